package keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens the soft keyboard on a field (the PIN screens call it once the field is shown).
 */
public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    public static void show(EditText field, Activity activity) {
        // Without an activity nothing is done, not even focusing the field.
        if (activity == null) {
            return;
        }
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may turn down, leaving the keyboard closed.
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
