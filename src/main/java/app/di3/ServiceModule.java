package app.di3;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import app.serialization.Serializer;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import storage.ActivationContext;
import store.AlertDisplayer;
import store.DefaultStore;
import store.ContextStore;
import store.FormatServiceStore;
import store.SerializedFormatStore;
import store.SharedStore;

/**
 * Provides the app's store objects and the activation context. AlertDisplayer and SharedStore are
 * cached in fields, so one instance of each is shared per module, while every other provider
 * builds a new object on each call. The format stores combine a SignatureFormatService with an
 * ActivationContext, and the serialized variant adds the JSON serializer.
 */
@Module
public class ServiceModule {
    private AlertDisplayer alertDisplayer;
    private SharedStore sharedStore;

    @Provides
    @Singleton
    public AlertDisplayer provideAlertDisplayer() {

        // Created lazily and then reused, so all callers get the same displayer from this module.
        if (alertDisplayer == null) {
            alertDisplayer = new AlertDisplayer();
        }

        return alertDisplayer;
    }

    @Provides
    public DefaultStore provideDefaultStore() {
        return new DefaultStore();
    }

    /**
     * A new ContextStore per call, wrapping the injected Context.
     */
    @Provides
    public ContextStore provideContextStore(Context context) {
        return new ContextStore(context);
    }

    @Provides
    public FormatServiceStore provideFormatServiceStore(SignatureFormatService signatureFormatService, ActivationContext activationContext) {
        return new FormatServiceStore(signatureFormatService, activationContext);
    }

    @Provides
    public SerializedFormatStore provideSerializedFormatStore(@Named("SERIALIZER_JSON") Serializer serializer, SignatureFormatService signatureFormatService, ActivationContext activationContext) {
        return new SerializedFormatStore(serializer, signatureFormatService, activationContext);
    }

    @Provides
    @Singleton
    public SharedStore provideSharedStore() {

        // The same lazy pattern as the alert displayer: the first call creates the store and later
        // calls return it.
        if (sharedStore == null) {
            sharedStore = new SharedStore();
        }

        return sharedStore;
    }

    /**
     * Not cached: each call wraps the given Context in a new ActivationContext.
     */
    @Provides
    public ActivationContext provideActivationContext(Context context){ return new ActivationContext(context); }
}
