/*
 * Builds an ActivationContext from the current Context by calling
 * ServiceModule.provideActivationContext. Unlike most factories here it has no static create
 * method, so callers construct it directly.
 */
package app.di3;

import android.content.Context;

import javax.inject.Provider;

import app.di.Preconditions;
import storage.ActivationContext;

public final class ActivationContextFactory implements Provider<ActivationContext> {
    private final ServiceModule module;

    private final Provider<Context> contextProvider;

    public ActivationContextFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ActivationContext get() {
        // A context is fetched from contextProvider on every call, and the module creates a new
        // ActivationContext each time, so repeated get() calls never share an instance.
        return provideActivationContext(module, contextProvider.get());
    }

    public static ActivationContext provideActivationContext(ServiceModule module, Context context) {
        return Preconditions.checkNonNullReturn(module.provideActivationContext(context));
    }
}
