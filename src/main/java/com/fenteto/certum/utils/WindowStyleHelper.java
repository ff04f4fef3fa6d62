/*
 * Applies window and widget styling for activities and form fields. applyActivityStyle picks full
 * screen for the splash activity, styles the system bars only when a navigation bar is detected,
 * and sets the shared background on other activities. Bar colors depend on the app's night mode.
 * The navigation bar check runs once per process and is cached in static fields. The error and
 * normal styles recolor a label, mark it through its tag and restyle the linked edit field.
 */
package com.fenteto.certum.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.SplashActivity;
import com.fenteto.certum.simplysign.R;

import app.res.attrs.TextViewStyleFactory;

/**
 * Mozliwosci ustawienia okna od poziomu Helpera
 */
public class WindowStyleHelper {

    /**
     * Static, so the first result is shared by all instances until the process ends.
     */
    private static boolean navBarChecked = false;
    private static boolean navBarPresent = false;

    private void applyWindowStyle(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        View view = window.getDecorView();

        if (fullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Hides both the navigation and status bars on the decor view.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Non-full-screen windows get the app bar color on the navigation bar and a status bar
            // matched to night mode.
            window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.colorAppBar));

            int visibility = view.getSystemUiVisibility();
            if (isNightMode()) {
                window.setStatusBarColor(Color.BLACK);
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                // The light status bar flag asks for dark status icons on the transparent bar;
                // night mode clears it for the black bar.
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            view.setSystemUiVisibility(visibility);
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasNavigationBar(Context context) {
        if (!navBarChecked) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            int realHeight = realMetrics.heightPixels;
            int realWidth = realMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // The real size includes system bars and the metrics size excludes them, e.g. real
            // height 2340 against 2214 means a bar takes 126 pixels, so the result is true.
            navBarPresent = (realWidth > displayWidth) || (realHeight > displayHeight);
            navBarChecked = true;
        }

        return navBarPresent;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isNightMode() {

        Configuration configuration = CloudSignApp.getAppContext().getResources().getConfiguration();
        // The mask keeps only the night bits of uiMode, so other mode bits do not affect the
        // check.
        int nightModeFlags = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;

    }

    private void setBackground(Activity activity, @DrawableRes int background) {
        RelativeLayout container = activity.findViewById(R.id.background);
        // Only layouts with the background container change; its image view is assumed to be
        // present.
        if (container != null) {
            ImageView image = container.findViewById(R.id.background_image);
            image.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), background));
        }
    }

    public static int dpToPx(float dp) {
        // Scales by screen density and rounds, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * CloudSignApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public void applyActivityStyle(Activity activity) {

        boolean fullScreen = activity instanceof SplashActivity;
        // Without a detected navigation bar the window flags and bar colors are left untouched.
        if (hasNavigationBar(activity)) {
            applyWindowStyle(activity, fullScreen);
        }
        if (!fullScreen) {
            setBackground(activity, R.drawable.activity_background);
        }


    }

    public void setErrorStyle(TextView element, AppCompatEditText widget) {

        element.setTextColor(Color.RED);
        // The tag records validity: false after an error, true in setNormalStyle.
        element.setTag(false);
        TextViewStyleFactory
                .create(widget)
                .apply(R.style.EditTextStyleError);

    }

    public void setNormalStyle(TextView element, AppCompatEditText widget) {

        element.setTextColor(element.getResources().getColor(R.color.colorTextNormal));
        element.setTag(true);
        TextViewStyleFactory
                .create(widget)
                .apply(R.style.EditTextStyle);

    }

}
