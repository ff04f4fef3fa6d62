/*
 * Wraps the Application passed in at construction and serves both it and its application-level
 * Context.
 */
package app.di3;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Context provideContext(){
        // Returns getApplicationContext() rather than the Application itself, so Context consumers
        // receive the application-scoped context the platform reports.
        return application.getApplicationContext();
    }
}
