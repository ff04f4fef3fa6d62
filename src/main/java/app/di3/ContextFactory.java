/*
 * Provides the application Context by delegating to ApplicationModule.provideContext.
 */
package app.di3;

import android.content.Context;

import javax.inject.Provider;

import app.di.Preconditions;

public final class ContextFactory implements Provider<Context> {
    private final ApplicationModule module;

    public ContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(this.module);
    }

    public static ContextFactory create(ApplicationModule module) {
        return new ContextFactory(module);
    }

    /**
     * Static form for callers without a factory instance; the context comes from the Application
     * the module was built with and passes through Preconditions.checkNonNullReturn.
     */
    public static Context provideContext(ApplicationModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideContext());
    }
}
