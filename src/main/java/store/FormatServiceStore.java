package store;

import com.fenteto.certum.network.sfs.SignatureFormatService;

import storage.ActivationContext;

/**
 * The signing screens' access to the signature-format service with the device's settings.
 */
public class FormatServiceStore {
    private final SignatureFormatService signatureFormatService;
    private final ActivationContext activationContext;

    /**
     * Both are kept as passed; neither is checked for null.
     */
    public FormatServiceStore(SignatureFormatService signatureFormatService, ActivationContext activationContext) {
        this.signatureFormatService = signatureFormatService;
        this.activationContext = activationContext;
    }
}
