/*
 * Builds a FormatServiceStore through ServiceModule.provideFormatServiceStore from a
 * SignatureFormatService and an ActivationContext, both pulled from providers when get() runs. It
 * has no static create method.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import storage.ActivationContext;
import store.FormatServiceStore;

public final class FormatServiceStoreFactory implements Provider<FormatServiceStore> {
    private final ServiceModule module;

    private final Provider<SignatureFormatService> signatureFormatServiceProvider;

    private final Provider<ActivationContext> activationContextProvider;

    public FormatServiceStoreFactory(ServiceModule module, Provider<SignatureFormatService> signatureFormatServiceProvider,
                                     Provider<ActivationContext> activationContextProvider) {
        this.module = module;
        this.signatureFormatServiceProvider = signatureFormatServiceProvider;
        this.activationContextProvider = activationContextProvider;
    }

    @Override
    public FormatServiceStore get() {
        // Both providers are called on every get(). If they are the plain factories in this
        // package, each store gets its own SFS client, its own HTTP client beneath it, and its own
        // ActivationContext.
        return provideFormatServiceStore(module, signatureFormatServiceProvider.get(), activationContextProvider.get());
    }

    /**
     * The module always creates a new store, so nothing is shared between calls here.
     */
    public static FormatServiceStore provideFormatServiceStore(ServiceModule module, SignatureFormatService signatureFormatService, ActivationContext activationContext) {
        return Preconditions.checkNonNullReturn(module.provideFormatServiceStore(signatureFormatService, activationContext));
    }
}
