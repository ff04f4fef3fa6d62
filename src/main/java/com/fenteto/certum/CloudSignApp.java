package com.fenteto.certum;

import android.app.Application;
import android.content.Context;

import com.fenteto.certum.utils.security.BiometricLockManager;
import com.fenteto.certum.utils.security.KeyStoreManager;
import com.fenteto.certum.utils.security.PreferenceStateStore;

import app.di2.AppComponent;
import app.di2.AppComponentImpl;
import app.di3.ApplicationModule;
import app.di3.PropertiesModule;

/**
 * The application: builds the dependency graph once on create and hands it, and the application
 * context, to code that has no other way to reach them; readies the app lock.
 */
public class CloudSignApp extends Application {
    private static CloudSignApp instance;

    private AppComponent appComponent;

    public static CloudSignApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // This throws before onCreate has run, because instance is still null then.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the graph is built, so anything created from here on can call getInstance.
        instance = this;
        appComponent = AppComponentImpl.builder()
                .setConfigModule(new ApplicationModule(this))
                .setSettingsModule(new PropertiesModule(this))
                .build();
        // Runs before the app lock is readied on the next line.
        KeyStoreManager.getInstance().cleanupLegacyKey(this);
        // The app lock reads its stored state and the device's biometrics and screen lock once.
        BiometricLockManager.getInstance().init(this, new PreferenceStateStore(this));
    }

    /**
     * Null until onCreate has run.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
