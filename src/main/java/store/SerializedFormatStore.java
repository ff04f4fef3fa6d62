package store;

import com.fenteto.certum.network.sfs.SignatureFormatService;

import com.fenteto.certum.network.sfs.models.SignatureTemplate;
import com.fenteto.certum.utils.serializers.DeserializationException;

import java.nio.charset.StandardCharsets;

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

    /**
     * The template kept under its id, or null when none was kept or it can't be read.
     */
    public SignatureTemplate findById(String id) {
        // Stored as a string in the default preferences; id "42" is read from "template_42", a
        // null id from "template_null".
        String json = activationContext.get("template_" + id, null, String.class);
        // No template kept under this id.
        if (json == null) {
            return null;
        }
        try {
            // The serializer takes bytes, so the stored JSON is encoded as UTF-8 first.
            return serializer.deserialize(json.getBytes(StandardCharsets.UTF_8), SignatureTemplate.class);
        } catch (DeserializationException e) {
            // An unreadable template looks the same as a missing one to the caller.
            return null;
        }
    }
}
