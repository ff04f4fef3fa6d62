/*
 * Puts the app into token mode with one TOTP account before each test, then drives settings
 * screens through Robolectric. The tests click rows of the settings RecyclerView and check which
 * activity and extras each row starts, confirm a factory reset, pick a language and restart, open
 * the about screen's licence items, and remove accounts. Started activities are read and consumed
 * from Robolectric shadows, so each check takes the next start in order. The default Locale is
 * saved when the test instance is built and restored after every test, because the language test
 * changes it.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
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

import java.util.Locale;

import account.AccountStore;
import app.json.OtpUriParser;
import appmode.ActivationService;
import storage.ActivationContext;

/** The token-mode settings, the full-mode settings of the main screen's menu, and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTokenActivityTest {

    /**
     * Read when JUnit creates the instance, which it does for each test, so it holds the locale as
     * it was before that test changed anything.
     */
    private final Locale deviceLocale = Locale.getDefault();
    private Context context;

    @Before
    public void activateTokenMode() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Token mode comes from setSlaveMode; the factory-reset test later checks that this state
        // is gone.
        new ActivationService().setSlaveMode(new ActivationContext(context));
        new AccountStore(context).addAccount(OtpUriParser.getInstance()
                .parse("otpauth://totp/Certum:jan@example.com?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Certum"));
        // setSelectedAccount is called on the class, so the choice is not tied to the store
        // instance made above.
        AccountStore.setSelectedAccount(0);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsTokenActivity settings = Robolectric.buildActivity(SettingsTokenActivity.class,
                SettingsTokenActivity.createIntent(context)).setup().get();
        RecyclerView rows = rows(settings);
        // device function, factory reset, time sync, language, accounts, about (each followed by a divider)
        assertEquals(12, rows.getAdapter().getItemCount());
        // Rows sit at even positions with dividers between them: 0 device function, 2 factory
        // reset, 4 time sync (not clicked here), 6 language, 8 accounts and 10 about.
        assertEquals(DeviceFunctionActivity.class.getName(), click(settings, rows, 0).getComponent().getClassName());
        assertEquals(FactoryResetActivity.class.getName(), click(settings, rows, 2).getComponent().getClassName());
        Intent language = click(settings, rows, 6);
        assertEquals(SignatureOptionActivity.class.getName(), language.getComponent().getClassName());
        assertEquals(AccountManagementActivity.class.getName(), click(settings, rows, 8).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(settings, rows, 10).getComponent().getClassName());
    }

    @Test
    public void fullModeSettingsFromTheMainMenuOpenEachPart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(context)).setup().get();
        main.getAppSession().setIdentity(new Identity("jan@example.com", Issuer.CERTUM));
        // performIdentifierAction returns true only when the menu item was found and handled, so a
        // missing settings item fails here.
        assertTrue(((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_main_settings, 0));
        // The SettingsActivity is built from the exact intent the main screen started, so its
        // extras are kept.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = rows(settings);
        // signature header, type, six option screens; application header, folder, push and lock switches
        assertEquals(12, rows.getAdapter().getItemCount());
        // Positions are 0 signature header, 1 type, 2 to 7 the six option screens, 8 application
        // header, 9 folder, and 10 and 11 the switches; headers and switches are not clicked.
        Intent type = click(settings, rows, 1);
        assertEquals(MultiFragmentActivity.class.getName(), type.getComponent().getClassName());
        assertEquals(6, type.getIntExtra("fragment_to_be_shown", -1));
        // The mode expected for each option row in order, with row 2 + i carrying modes[i]; for
        // example, row 4 must pass 104.
        int[] modes = {100, 101, 104, 200, 201, 203};
        for (int i = 0; i < modes.length; i++) {
            Intent option = click(settings, rows, 2 + i);
            assertEquals(SignatureOptionActivity.class.getName(), option.getComponent().getClassName());
            assertEquals(modes[i], option.getIntExtra("signature_option_mode", -1));
        }
        Intent folder = click(settings, rows, 9);
        assertEquals(MultiFragmentActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(7, folder.getIntExtra("fragment_to_be_shown", -1));
    }

    @Test
    public void factoryResetClearsTheAppAndReturnsToWelcome() {
        FactoryResetActivity reset = Robolectric.buildActivity(FactoryResetActivity.class,
                FactoryResetActivity.createIntent(context)).setup().get();
        // The reset asks for confirmation; the positive button of the latest dialog carries it
        // out, and idling the looper runs what was posted after it.
        reset.findViewById(R.id.factory_reset_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new AccountStore(context).hasAccounts());
        // After the reset the activation state may be any value except SLAVE.
        assertFalse(new ActivationService().getActivationState(new ActivationContext(context)) == appmode.ActivationState.SLAVE);
    }

    @Test
    public void chosenLanguageIsUsedAfterRestart() {
        ActivityController<SignatureOptionActivity> languages = Robolectric.buildActivity(SignatureOptionActivity.class,
                SignatureOptionActivity.createIntent(context, 102, 1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String polish = context.getString(R.string.settings_change_language_polish);
        RecyclerView list = languageList(languages.get());
        // The Polish row is found by its label from the app's resources rather than by position,
        // so the order of the list does not matter.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_view);
            if (row.getText().toString().equals(polish)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Choosing a language recreates the activity; idling runs that, and languages.get() then
        // returns the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen recreated in Polish lists the languages again, Polish chosen.
        assertEquals("Język", ((TextView) languages.get().findViewById(R.id.title)).getText().toString());
        list = languageList(languages.get());
        String checked = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((android.widget.RadioButton) row.findViewById(R.id.radio_button)).isChecked()) {
                checked = ((TextView) row.findViewById(R.id.text_view)).getText().toString();
            }
        }
        assertEquals("Polski", checked);

        Locale.setDefault(deviceLocale); // a new process starts in the device language
        // Both the default locale and the resource qualifiers are set back to US English, so a
        // Polish configuration on the restarted screen can only come from the stored choice.
        RuntimeEnvironment.setQualifiers("en-rUS");
        Activity restarted = Robolectric.buildActivity(SettingsTokenActivity.class,
                SettingsTokenActivity.createIntent(context)).setup().get();
        assertEquals("pl", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // rows() lays the new screen's list out so the first row's view holder exists.
        TextView firstRow = rows(restarted).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_settings);
        // The device function row of the restarted screen is shown in Polish.
        assertEquals("Funkcja urządzenia", firstRow.getText().toString());
    }

    @Test
    public void aboutShowsTheLicencesAndTheAppLicence() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AboutActivity.createIntent(context)).setup().get();
        android.view.ViewGroup items = about.findViewById(R.id.about_wrapper_list);
        // Child 2 of the about list opens the licences fragment, whose text must not be empty.
        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView licences = about.getSupportFragmentManager().findFragmentByTag("LicensesFragment")
                .requireView().findViewById(R.id.licenses_text);
        assertFalse(licences.getText().toString().isEmpty());

        // Popping the back stack at once returns to the list before the next item is clicked; the
        // list is looked up again afterwards.
        about.getSupportFragmentManager().popBackStackImmediate();
        ((android.view.ViewGroup) about.findViewById(R.id.about_wrapper_list)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(about.getSupportFragmentManager().findFragmentByTag("AppLicenseFragment"));
        assertEquals(null, ShadowDialog.getLatestDialog()); // the licence PDF opened, no error dialog
    }

    @Test
    public void removingAccountsKeepsOthersAndTheLastOneReturnsToWelcome() throws Exception {
        // A second account is added after the one from setUp, giving two rows.
        new AccountStore(context).addAccount(OtpUriParser.getInstance()
                .parse("otpauth://totp/Certum:ewa@example.com?secret=JBMRJ6EKCWZR0FQOGWITP2VPTILP1DCI&issuer=Certum"));
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class,
                AccountManagementActivity.createIntent(context)).setup().get();
        android.widget.ListView list = accounts.findViewById(R.id.user_management_list);
        // Showing a row leaves the list's data unchanged, so the list is not laid out over and over.
        boolean[] changed = {false};
        // The observer sets the flag on any data-change notification, including one made from
        // inside getView.
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        list.getAdapter().getView(0, null, list);
        assertFalse(changed[0]);
        // Position 1 holds the account added in this test; deleting it leaves only the one from
        // setUp and starts no screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.user_mgmt_delete_item_image).performClick();
        assertEquals(java.util.Collections.singletonList("jan@example.com"), new AccountStore(context).getAccounts());
        assertEquals(null, shadowOf(accounts).getNextStartedActivity());

        // Deleting the last account empties the store and sends the user to WelcomeActivity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.user_mgmt_delete_item_image).performClick();
        assertFalse(new AccountStore(context).hasAccounts());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A RecyclerView makes its view holders only when laid out, so the list is measured and laid
     * out in a 1000 by 2000 box; findViewHolderForAdapterPosition returns null for rows that were
     * not bound.
     */
    private static RecyclerView languageList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_checkable);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * The 4000-pixel height gives room for all twelve settings rows and dividers to be bound.
     */
    private static RecyclerView rows(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.settings_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows;
    }

    /**
     * Clicks the row's view_text child, not the row itself, and returns the next activity started,
     * consuming it so the next call sees the following start.
     */
    private static Intent click(Activity activity, RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_text).performClick();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
