package store;

import com.fenteto.certum.network.sfs.SignatureFormatService;

import app.serialization.Serializer;
import storage.ActivationContext;

/**
 * The signing tasks' access to the signature-format service, with the JSON serializer for their
 * requests.
 */
public class SerializedFormatStore {
    private final Serializer serializer;
    private final SignatureFormatService signatureFormatService;
    private final ActivationContext activationContext;

    public SerializedFormatStore(Serializer serializer, SignatureFormatService signatureFormatService, ActivationContext activationContext) {
        this.serializer = serializer;
        this.signatureFormatService = signatureFormatService;
        this.activationContext = activationContext;
    }
}
