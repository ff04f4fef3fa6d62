/*
 * Provides the AlertDisplayer held by ServiceModule. The module caches it in a field, so every
 * get() through the same module returns one shared instance.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import store.AlertDisplayer;

public final class AlertDisplayerFactory implements Provider<AlertDisplayer> {
    private final ServiceModule module;

    public AlertDisplayerFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public AlertDisplayer get() {
        return provideAlertDisplayer(this.module);
    }

    public static AlertDisplayerFactory create(ServiceModule module) {
        return new AlertDisplayerFactory(module);
    }

    /**
     * Static form used without a factory object; the module's result passes through
     * Preconditions.checkNonNullReturn.
     */
    public static AlertDisplayer provideAlertDisplayer(ServiceModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideAlertDisplayer());
    }
}
