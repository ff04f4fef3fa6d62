/*
 * Each test opens SignatureOptionActivity in a mode on the browse screen and drives its views by
 * clicks. It then reads the result back from SettingsRepository or LocalizationProvider rather
 * than from the screen. open() ensures a settings row exists for the user and sets the session
 * identity after create but before the rest of the lifecycle. Tests that need particular options
 * write the row first through store().
 */
package com.fenteto.certum.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.activities.SignatureOptionActivity;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.simplysign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.db.LocalizationProvider;
import app.db.SettingsRepository;
import app.model.UserSettings;

/** The signature's appearance chosen on the option screens and kept in the user's settings and rows. */
@RunWith(RobolectricTestRunner.class)
public class SignatureAppearanceTest {

    /**
     * Settings rows here are looked up by USER.hashCode(), so all tests of the class read and
     * write one row.
     */
    private static final String USER = "ewa@example.com";

    private ActivityController<SignatureOptionActivity> controller;

    private SignatureOptionActivity open(int mode) {
        // A row left by an earlier test is reused unchanged. Only a missing row is inserted with
        // just the mail set.
        if (new SettingsRepository().findByHash(USER.hashCode()) == null) {
            UserSettings settings = new UserSettings(USER.hashCode());
            settings.setMail(USER);
            new SettingsRepository().insert(settings);
        }
        controller = Robolectric.buildActivity(SignatureOptionActivity.class,
                SignatureOptionActivity.createIntent(RuntimeEnvironment.getApplication(), mode, SignatureOptionActivity.SCREEN_BROWSE));
        // The activity is only created here. The identity is placed on its session before start
        // and resume, so the later lifecycle steps find a signed-in user.
        controller.create();
        controller.get().getAppSession().setIdentity(new Identity(USER, Issuer.CERTUM));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void reasonAddedAndMadeDefaultIsTheOneTheNextSignatureTakes() {
        SignatureOptionActivity activity = open(100);
        // After this first click a value field is filled in, and the same button is clicked again
        // to add the entry.
        activity.findViewById(R.id.add_new_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.value_et)).setText("Approval");
        activity.findViewById(R.id.add_new_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view_checkable);
        UserSettings settings = new SettingsRepository().findByHash(USER.hashCode());
        // Adding an entry does not make it the default; only the row click below does.
        assertNull(new LocalizationProvider().findDefault(settings));
        // findText returns the list's direct child row, so the click reaches the row's own handler
        // rather than its inner label.
        View row = findText(list, "Approval");
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // PrepareSignBaseActivity.createSignatureDetails puts this default into the sign request's reason
        assertEquals("Approval", new LocalizationProvider().findDefault(settings).getName());
    }

    @Test
    public void textOnlyOptionStaysOnWhenTheDescriptionScreenComesBack() {
        UserSettings textOnly = new UserSettings(USER.hashCode());
        textOnly.setMail(USER);
        // Predefined description and text-only are both on before the screen opens, so the resume
        // must not clear them.
        textOnly.setPredefinedDescription(true);
        textOnly.setDisplayTextOnly(true);
        store(textOnly);
        open(104);
        // Pausing and resuming replays the screen coming back. Both the stored flag and the
        // checkbox must still be on afterwards.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new SettingsRepository().findByHash(USER.hashCode()).isDisplayTextOnly());
        assertTrue(((CheckBox) controller.get().findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void chosenTextAlignmentIsStored() {
        SignatureOptionActivity activity = open(SignatureOptionActivity.MODE_ALIGN);
        activity.findViewById(R.id.selected_text_align_option).performClick();
        ViewGroup grid = activity.findViewById(R.id.text_align_grid);
        // The alignment is stored synchronously on this click, as nothing is idled before the
        // repository is read.
        grid.getChildAt(8).performClick();

        UserSettings.Alignment stored = new SettingsRepository().findByHash(USER.hashCode()).getTextAlignment();
        assertEquals("BOTTOM", stored.getVertical());
        assertEquals("RIGHT", stored.getHorizontal());
    }

    @Test
    public void fontScreenStoresTheChosenFontSizeAndColour() {
        UserSettings noFont = new UserSettings(USER.hashCode());
        noFont.setMail(USER);
        // An empty font means none is preselected, so the Arial row click is what sets it.
        noFont.setFont("");
        store(noFont);
        SignatureOptionActivity activity = open(SignatureOptionActivity.MODE_FONT);
        findText(activity.findViewById(R.id.recycler_view_checkable), "Arial").performClick();
        ((Spinner) activity.findViewById(R.id.font_size_spinner)).setSelection(3);
        // The spinner reports a selection through a posted message, so the size is stored only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.selected_font_color_preview).performClick();
        ViewGroup palette = activity.findViewById(R.id.color_palette);
        // The palette's rows are read only after this measure, which gives an exact width of 1000
        // pixels. A height spec of 0 is UNSPECIFIED.
        palette.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        // The palette's first row: the swatches black, blue, red, green.
        ((ViewGroup) palette.getChildAt(0)).getChildAt(2).performClick();

        UserSettings stored = new SettingsRepository().findByHash(USER.hashCode());
        assertEquals("ARIAL", stored.getFont());
        assertEquals(14, stored.getFontSize());
        assertEquals("D32F2F", stored.getFontColor());
    }

    /** The settings row is shared by the tests of this class, as the database stays open between them. */
    private static void store(UserSettings settings) {
        // insert returning false means the row already exists. The update then overwrites it, so
        // each test starts from the values it built.
        if (!new SettingsRepository().insert(settings)) {
            new SettingsRepository().update(settings);
        }
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string, or
     * null when none does. Callers click the result directly, so a missing text fails with a
     * NullPointerException.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // Inside a RecyclerView, the item view holding the match is returned instead
                    // of the label, so clicks hit the item's listener. Deeper nesting returns the
                    // RecyclerView's child, not an outer ancestor.
                    return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
                }
            }
        }
        return null;
    }
}
