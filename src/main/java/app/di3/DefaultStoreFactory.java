/*
 * Supplies a DefaultStore from ServiceModule. The module creates a new one on every call, so each
 * get() returns a distinct store; there is no static create method.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import store.DefaultStore;

public final class DefaultStoreFactory implements Provider<DefaultStore> {
    private final ServiceModule module;

    public DefaultStoreFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public DefaultStore get() {
        return provideDefaultStore(module);
    }

    public static DefaultStore provideDefaultStore(ServiceModule module) {
        return Preconditions.checkNonNullReturn(module.provideDefaultStore());
    }
}
