package store;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a plain alert with a title, a message and an OK button.
 */
public class AlertDisplayer {

    public void showAlert(Context context, int titleId, int descriptionId) {
        // Both resource ids are resolved with the given context.
        showAlert(context, context.getString(titleId), context.getString(descriptionId));
    }

    public void showAlert(Context context, String title, String description) {
        // The context must be able to show a window, such as an Activity; the OK button just
        // dismisses.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
