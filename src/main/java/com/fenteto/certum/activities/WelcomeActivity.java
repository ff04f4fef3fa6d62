/*
 * Screen with two buttons: one opens the login-from-another-device screen, the other the
 * authentication data screen. On creation it enables vector resources, inflates and binds the
 * layout, and styles the window. On Android 13 and later it also asks for the notification
 * permission if it is denied, and reports the answer in a short toast.
 */
package com.fenteto.certum.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.WindowStyleHelper;

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;

public class WelcomeActivity extends BaseSessionActivity {
    @BindView(R.id.sign_with_other_device)
    protected TextView signWithOtherDeviceTv;

    @BindView(R.id.activate_app_btn)
    protected AppCompatButton activateAppBTN;

    /**
     * Registration happens in a field initializer because the AndroidX result API requires it
     * before the activity reaches STARTED. Registering later, as in a click handler, throws.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new RequestPermission(), this::onNotificationPermissionResult);

    @OnClick(R.id.sign_with_other_device)
    void setSignWithOtherDeviceTvOnClick(View view) {
        startActivity(LoginUsingOtherDeviceActivity.createIntent(this));
    }

    @OnClick(R.id.activate_app_btn)
    void activateAppBtnOnClick(View view) {
        startActivity(AuthenticationDataActivity.createIntent(this));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is called before the layout is inflated, so it applies to vectors referenced from
        // activity_welcome.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        new WindowStyleHelper().applyActivityStyle(this);
        requestNotificationPermission();
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older
        // versions the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_DENIED) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * The launcher calls this with the user's choice, and it shows a granted or denied toast.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (isGranted) {
            Toast.makeText(this, R.string.notification_permission_granted, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.notification_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
