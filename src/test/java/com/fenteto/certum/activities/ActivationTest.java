/*
 * Runs activation against the server on its fixed base port. It checks what each path leaves
 * behind: the AccountStore, the ActivationState read through ActivationService, the fragment in
 * the container, or the message of the dialog on screen. Helpers type the e-mail, lay out the
 * form's RecyclerView so every row has a holder, and fill rows by each item's required field type.
 * The e-Delivery path is played by hand: a browser package is installed and the sign-in address is
 * read from the authIntent extra. The test signs in over HTTP, checks that the redirect resolves
 * to AuthenticationDataActivity, and delivers it as a new intent.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.fragments.AuthenticationDataEmailFragment;
import com.fenteto.certum.fragments.AuthenticationDataPaperlessFragment;
import com.fenteto.certum.fragments.AuthenticationDataSummaryFragment;
import com.fenteto.certum.fragments.DeviceFunctionFragment;
import com.fenteto.certum.simplysign.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.Map;

import account.AccountStore;
import app.adapter.PaperlessFormAdapter;
import appmode.ActivationService;
import appmode.ActivationState;
import standin.Await;
import standin.StandInServer;
import storage.ActivationContext;

/**
 * Activation as a new user goes through it: the welcome screen, the e-mail step, the identity
 * check (or the e-Delivery login) and the choice of the device function.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        Await.deviceOnline();
    }

    @After
    public void stopServer() {
        // Runs ButterKnife's posted re-enabling of clicks, a static flag later tests share.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void emailAndIdentityCheckStoreTheAccountAndTheChosenMode() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.activate_app_btn).performClick();
        // The screen is built from the intent the welcome button started, so it gets whatever the
        // welcome path passes.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        AuthenticationDataActivity screen = Robolectric.buildActivity(AuthenticationDataActivity.class, next)
                .setup().get();

        enterEmail(screen, "jan.kowalski@example.com");
        // The form replaces the e-mail step only after the server answers; shownIn idles the
        // looper on every poll.
        Await.until(() -> shownIn(screen) instanceof AuthenticationDataPaperlessFragment);
        // "Help center" shows how to fill in the form.
        screen.findViewById(R.id.help_center_btn).performClick();
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup helpContainer = help.findViewById(R.id.container);
        assertEquals(help.getString(R.string.help_center_text),
                ((TextView) helpContainer.getChildAt(0)).getText().toString());
        // The keys are the required field type values the form's items carry.
        fillForm(screen, Map.of("FIRST_NAME", "Jan", "SURNAME", "Kowalski", "BIRTH_DATE", "1980-01-01"));
        screen.findViewById(R.id.next_step_btn).performClick();
        // The account is stored as soon as the identity check passes, before any mode is chosen.
        Await.until(() -> shownIn(screen) instanceof DeviceFunctionFragment);
        assertTrue(new AccountStore(screen).hasAccounts());

        // "Activate app" waits for a mode to be chosen.
        assertFalse(screen.findViewById(R.id.activate_app_btn).isEnabled());
        screen.findViewById(R.id.radioButton_token_mode).performClick();
        // Lets the radio button's change enable the activate button before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.activate_app_btn).isEnabled());
        screen.findViewById(R.id.activate_app_btn).performClick();
        // shownIn idles first, so the fragment the click put up is in place when checked.
        assertTrue(shownIn(screen) instanceof AuthenticationDataSummaryFragment);
        // Token mode is saved as ActivationState.SLAVE, read back through a fresh
        // ActivationContext on the application.
        assertEquals(ActivationState.SLAVE, new ActivationService()
                .getActivationState(new ActivationContext(RuntimeEnvironment.getApplication())));
        screen.findViewById(R.id.show_proper_view_btn).performClick();
        assertEquals(TokenActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedIdentityCheckIsShownAndStoresNothing() throws Exception {
        AuthenticationDataActivity screen = Robolectric.buildActivity(AuthenticationDataActivity.class).setup().get();
        enterEmail(screen, "jan.kowalski@example.com");
        Await.until(() -> shownIn(screen) instanceof AuthenticationDataPaperlessFragment);
        // A surname that does not match this user's data, so the server refuses the check.
        fillForm(screen, Map.of("FIRST_NAME", "Jan", "SURNAME", "Nowak", "BIRTH_DATE", "1980-01-01"));
        // A row's holder bound to another field, as when the list recycles it, leaves the first answer.
        RecyclerView rows = screen.findViewById(R.id.verification_questions_container_rv);
        PaperlessFormAdapter adapter = (PaperlessFormAdapter) rows.getAdapter();
        String first = adapter.getItems().get(0).getValue();
        // Binding holder 0 to item 1 would change item 0's value if the row still wrote its text
        // into the old item; the value must stay as typed.
        adapter.onBindViewHolder((PaperlessFormAdapter.FormViewHolder) rows.findViewHolderForAdapterPosition(0), 1);
        assertEquals(first, adapter.getItems().get(0).getValue());
        screen.findViewById(R.id.next_step_btn).performClick();
        String refused = screen.getString(R.string.service_paperless_verification_data_is_not_correctly);
        // shownAlert returns null until a dialog is showing, so this wait covers the request and
        // the refusal alert.
        Await.until(() -> refused.equals(shownAlert()));
        assertTrue(shownIn(screen) instanceof AuthenticationDataPaperlessFragment);
        assertFalse(new AccountStore(screen).hasAccounts());
    }

    @Test
    public void eDeliveryLoginRedirectLeadsToAStoredAccount() throws Exception {
        AuthenticationDataActivity screen = eDeliveryForm();
        // The demo user signed in on the page, whose form this is.
        fillForm(screen, Map.of("FIRST_NAME", "Jan", "SURNAME", "Kowalski", "BIRTH_DATE", "1980-01-01"));
        screen.findViewById(R.id.next_step_btn).performClick();
        Await.until(() -> shownIn(screen) instanceof DeviceFunctionFragment);
        assertTrue(new AccountStore(screen).hasAccounts());
    }

    @Test
    public void eDeliveryFormSentWithoutAConnectionShowsAnError() throws Exception {
        AuthenticationDataActivity screen = eDeliveryForm();
        fillForm(screen, Map.of("FIRST_NAME", "Jan", "SURNAME", "Kowalski", "BIRTH_DATE", "1980-01-01"));
        // Stopped after the form is filled, so only sending it fails; the screen reports this with
        // the internal-error dialog.
        server.stop();
        screen.findViewById(R.id.next_step_btn).performClick();
        String error = screen.getString(R.string.dialog_message_internal_error);
        Await.until(() -> error.equals(shownAlert()));
    }

    @Test
    public void invalidEmailStaysOnTheFirstStep() throws Exception {
        AuthenticationDataActivity screen = Robolectric.buildActivity(AuthenticationDataActivity.class).setup().get();
        // No dot after the @, so the next button stays disabled and the click leaves the e-mail
        // step in place.
        enterEmail(screen, "jan.kowalski@example");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.next_step_btn).isEnabled());
        assertTrue(shownIn(screen) instanceof AuthenticationDataEmailFragment);
    }

    /** Signs in on the e-Delivery page; the form of the user who signed in shows. */
    private static AuthenticationDataActivity eDeliveryForm() throws Exception {
        // Installed before the e-mail step, which is what starts the sign-in.
        installBrowser();
        ActivityController<AuthenticationDataActivity> controller =
                Robolectric.buildActivity(AuthenticationDataActivity.class).setup();
        AuthenticationDataActivity screen = controller.get();
        // This address takes the e-Delivery sign-in instead of the form; the start comes
        // asynchronously, hence the wait for a started activity.
        enterEmail(screen, "anna.nowak@example.com");
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        // The started activity carries the sign-in intent in its authIntent extra, whose data is
        // the sign-in page address.
        Uri page = ((Intent) login.getParcelableExtra("authIntent")).getData();
        // A wrong password gets the sign-in page again, and no code.
        HttpURLConnection refused = signIn(page, "jan.kowalski@example.com", "999999");
        assertEquals(200, refused.getResponseCode());
        assertNull(refused.getHeaderField("Location"));
        // The matching password answers 302, and its Location is the redirect meant for the app.
        HttpURLConnection signedIn = signIn(page, "jan.kowalski@example.com", "123456");
        assertEquals(302, signedIn.getResponseCode());
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(signedIn.getHeaderField("Location")));
        // Resolving through the package manager confirms the app's intent filter routes the
        // redirect to AuthenticationDataActivity.
        ResolveInfo target = screen.getPackageManager().resolveActivity(redirect, 0);
        assertEquals(AuthenticationDataActivity.class.getName(), target.activityInfo.name);
        // Delivers the redirect to the running activity as a new intent, as a return from the
        // browser would.
        controller.newIntent(redirect);
        Await.until(() -> shownIn(screen) instanceof AuthenticationDataPaperlessFragment);
        return screen;
    }

    /** A browser the sign-in may open (the allowed one of the app's browser filter). */
    private static void installBrowser() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.huawei.browser";
        browser.versionName = "12.0.0.300";
        browser.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // Registers an activity with a VIEW filter for http and https marked BROWSABLE and
        // DEFAULT, so web intents resolve to this package.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "com.huawei.browser.Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * What the browser does: opens the sign-in page and posts its e-mail and password fields back,
     * which redirects to the app when they match a user.
     */
    private static HttpURLConnection signIn(Uri page, String email, String password) throws Exception {
        // The GET only confirms the page is a sign-in form with email and password fields; the
        // POST below opens a second connection.
        HttpURLConnection form = (HttpURLConnection) new URL(page.toString()).openConnection();
        String html = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("name=\"email\"") && html.contains("name=\"password\""));
        HttpURLConnection post = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the caller reads the 302 and its Location itself.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // Writing a body turns the request into a POST of URL-encoded form fields; nothing is sent
        // until the caller asks for the response code.
        post.getOutputStream().write(("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        return post;
    }

    private static void enterEmail(AuthenticationDataActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.email_value_et)).setText(email);
        screen.findViewById(R.id.next_step_btn).performClick();
    }

    /** Types each answer into the row the form shows for its field. */
    private static void fillForm(AuthenticationDataActivity screen, Map<String, String> answers) {
        RecyclerView rows = screen.findViewById(R.id.verification_questions_container_rv);
        // A 1000x4000 layout gives every row a holder, so findViewHolderForAdapterPosition returns
        // none as null for rows that would be off screen.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        PaperlessFormAdapter adapter = (PaperlessFormAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A field that is not in the map gets null as its text.
            String field = adapter.getItems().get(i).getRequiredFieldType().getValue();
            PaperlessFormAdapter.FormViewHolder row =
                    (PaperlessFormAdapter.FormViewHolder) rows.findViewHolderForAdapterPosition(i);
            row.getValueField().setText(answers.get(field));
        }
    }

    private static Fragment shownIn(AuthenticationDataActivity screen) {
        // Idling first commits pending fragment transactions before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String shownAlert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so a dialog that is not showing counts as
        // none.
        if (alert == null || !alert.isShowing()) {
            return null;
        }
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }
}
