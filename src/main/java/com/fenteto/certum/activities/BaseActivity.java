package com.fenteto.certum.activities;

import android.widget.Toast;

/**
 * The app's base screen under the name the signing screens extend, with the helpers they call by
 * their own names.
 */
public class BaseActivity extends BaseSessionActivity {

    public void hideProgress() {
        setLoadingShown(false);
    }

    /**
     * The alert always carries the standard error title.
     */
    public void showAlert(int descriptionId) {
        showErrorMessageRes(descriptionId);
    }

    /**
     * duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showToast(int textResId, int duration) {
        Toast.makeText(this, textResId, duration).show();
    }

    public void verifySession() {
        // Leaves the screen only if the token has already run out.
        checkSessionExpiry();
    }
}
