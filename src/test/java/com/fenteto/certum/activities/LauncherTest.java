/*
 * Checks which screen the manifest's only launcher activity opens for the stored activation and
 * lock state. The launcher helper finds that activity through the package manager, builds it by
 * reflection from its class name, and runs the main looper so the routing posted during start-up
 * takes place. With the app lock active, nothing is started until Robolectric's BiometricPrompt
 * session succeeds, and a failed prompt leaves a retry dialog. The last test turns the lock on
 * from the settings screen instead of the lock manager, to show that the switch reaches the
 * launcher.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.security.BiometricLockManager;
import com.fenteto.certum.utils.security.LockState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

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
        // Nothing is stored on a fresh install, so the launcher routes to the welcome screen.
        assertEquals("com.fenteto.certum.activities.WelcomeActivity", screenAfterLauncher());
    }

    @Test
    public void activatedTokenModeOpensOneTimeCodeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Token mode alone is set first, then one account is added from an otpauth URI; with both
        // stored, the launcher routes to the one-time-code screen.
        new ActivationService().setSlaveMode(new ActivationContext(context));
        new AccountStore(context).addAccount(OtpUriParser.getInstance()
                .parse("otpauth://totp/Certum:jan@example.com?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Certum"));
        assertEquals("com.fenteto.certum.activities.TokenActivity", screenAfterLauncher());
    }

    @Test
    public void withTheAppLockOnTheLauncherWaitsForTheUnlock() throws Exception {
        // The lock manager is a singleton, so the state is set before the launcher is built and
        // its start-up reads it.
        BiometricLockManager.getInstance().setState(LockState.Active);
        Activity launcher = launcher();
        // The device's prompt (Robolectric's stand-in) fails first: a dialog offers a retry.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many tries");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message joins the failure text, the reason prefix and the error code with its text;
        // BIOMETRIC_ERROR_LOCKOUT is 7, giving "7 Too many tries".
        assertEquals(launcher.getString(R.string.bio_auth_failed_prompt_message)
                        + launcher.getString(R.string.bio_auth_error_reason_prefix) + "7 Too many tries",
                shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The positive button retries: it shows a new prompt session, which the next call then
        // completes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was activated in this test, so after unlocking, the launcher routes as on a
        // fresh install.
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsLockSwitchMakesTheNextLauncherStartAskFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getAppSession().setIdentity(new Identity("jan@example.com", Issuer.CERTUM));
        // performIdentifierAction returns true only when the menu handled the settings item, which
        // starts the settings screen built next.
        assertTrue(((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_main_settings, 0));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.settings_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // The test relies on adapter position 11 holding the row whose switch turns on the app
        // lock; if the settings list is reordered, this click hits another row.
        rows.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.switch_settings).performClick();

        // A new launcher start now has to wait for the prompt, which shows that the switch turned
        // the lock on.
        Activity launcher = launcher();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private String screenAfterLauncher() throws Exception {
        Activity launcher = launcher();
        // Takes, and so consumes, the started intent; null means the launcher routed nowhere
        // during setup and the idle.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    private Activity launcher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher activity must be declared, or routing would depend on which of them
        // the system picked.
        assertEquals(1, launchers.size());
        String name = launchers.get(0).activityInfo.name;
        launch.setClassName(context, name);
        // Built from the manifest's class name through reflection, so the test follows whatever
        // class the manifest declares.
        Activity launcher = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }
}
