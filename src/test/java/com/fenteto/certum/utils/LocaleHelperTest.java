package com.fenteto.certum.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    /**
     * Captured when the test object is made, so the restore puts back the JVM default from before
     * this test.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    /** The language chosen in the settings is the one applied when the app starts again. */
    @Test
    public void chosenLanguageIsAppliedAfterRestart() {
        Context app = RuntimeEnvironment.getApplication();
        LocaleHelper.setLocale(app, "pl");

        Locale.setDefault(Locale.ENGLISH); // a new process starts with the device language
        assertEquals("pl", LocaleHelper.getSavedLanguage(app));
        // Applying the saved language must both return a context in that language and change the
        // JVM default.
        Context applied = LocaleHelper.applySavedLocale(app);
        assertEquals("pl", applied.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("pl", Locale.getDefault().getLanguage());
    }
}
