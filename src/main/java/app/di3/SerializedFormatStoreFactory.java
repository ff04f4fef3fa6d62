/*
 * Builds a SerializedFormatStore through ServiceModule.provideSerializedFormatStore from a
 * serializer, a SignatureFormatService and an ActivationContext, each pulled from its provider
 * when get() runs. Unlike FormatServiceStoreFactory, it also supplies the JSON serializer. There
 * is no static create method.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import app.serialization.Serializer;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import storage.ActivationContext;
import store.SerializedFormatStore;

public final class SerializedFormatStoreFactory implements Provider<SerializedFormatStore> {
    private final ServiceModule module;

    private final Provider<Serializer> serializerProvider;

    private final Provider<SignatureFormatService> signatureFormatServiceProvider;

    private final Provider<ActivationContext> activationContextProvider;

    public SerializedFormatStoreFactory(ServiceModule module, Provider<Serializer> serializerProvider,
                                        Provider<SignatureFormatService> signatureFormatServiceProvider,
                                        Provider<ActivationContext> activationContextProvider) {
        this.module = module;
        this.serializerProvider = serializerProvider;
        this.signatureFormatServiceProvider = signatureFormatServiceProvider;
        this.activationContextProvider = activationContextProvider;
    }

    @Override
    public SerializedFormatStore get() {
        // All three providers are invoked on each call, in the order serializer, service, context.
        // The module makes a new store each time, so no store is reused.
        return provideSerializedFormatStore(module, serializerProvider.get(), signatureFormatServiceProvider.get(),
                activationContextProvider.get());
    }

    /**
     * The serializer is expected to be the SERIALIZER_JSON binding, as the qualifier on the module
     * method requires.
     */
    public static SerializedFormatStore provideSerializedFormatStore(ServiceModule module, Serializer serializer, SignatureFormatService signatureFormatService, ActivationContext activationContext) {
        return Preconditions.checkNonNullReturn(module.provideSerializedFormatStore(serializer, signatureFormatService, activationContext));
    }
}
