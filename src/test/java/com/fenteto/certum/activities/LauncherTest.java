package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import account.AccountStore;
import app.json.OtpUriParser;
import appmode.ActivationService;
import storage.ActivationContext;

/**
 * The manifest's launcher routes by the stored activation state. The screens are named by class
 * name, as the system starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void freshInstallOpensWelcome() throws Exception {
        assertEquals("com.fenteto.certum.activities.WelcomeActivity", screenAfterLauncher());
    }

    @Test
    public void activatedTokenModeOpensOneTimeCodeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new ActivationService().setSlaveMode(new ActivationContext(context));
        new AccountStore(context).addAccount(OtpUriParser.getInstance()
                .parse("otpauth://totp/Certum:jan@example.com?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Certum"));
        assertEquals("com.fenteto.certum.activities.TokenActivity", screenAfterLauncher());
    }

    private String screenAfterLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        String name = launchers.get(0).activityInfo.name;
        launch.setClassName(context, name);
        Activity launcher = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }
}
