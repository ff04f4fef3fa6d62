/*
 * Exposes the Application held by ApplicationModule to the graph; the value is whatever was passed
 * to that module's constructor.
 */
package app.di3;

import android.app.Application;

import javax.inject.Provider;

import app.di.Preconditions;

public final class ApplicationFactory implements Provider<Application> {
    private final ApplicationModule module;

    public ApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        return provideApplication(this.module);
    }

    public static ApplicationFactory create(ApplicationModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * No new object is made here, so the module's constructor argument decides what every caller
     * receives; it passes through Preconditions.checkNonNullReturn on the way.
     */
    public static Application provideApplication(ApplicationModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideApplication());
    }
}
