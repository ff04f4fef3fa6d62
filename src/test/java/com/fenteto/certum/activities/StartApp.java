/*
 * Resolves the package's launcher activity, builds it through Robolectric's activity controller
 * and then keeps replacing it with whatever activity it starts, idling the main looper before each
 * check. It stops when no explicit start is pending or after five hops. The final activity's decor
 * view is walked for visible texts and drawn into an ARGB bitmap. start() only brackets run() with
 * the server's lifetime.
 */
package com.fenteto.certum.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the app the way a user does, under Robolectric: runs the stand-in servers on their fixed
 * ports, starts the manifest's launcher activity, follows the screens it opens, prints the visible
 * texts of the screen the user ends on and saves it as target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is listening before any activity is created. Stopping it in finally releases
        // BASE_PORT even when run() throws.
        StandInServer server = StandInServer.start(StandInServer.BASE_PORT);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        // Restricting the query to this package keeps other apps' launcher entries out. The same
        // intent later gets the resolved class and becomes the start intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Failing here gives a readable message instead of an IndexOutOfBoundsException from
        // get(0).
        if (launchers.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
        // When the manifest declares several launcher activities, only the first match is started.
        String name = launchers.get(0).activityInfo.name;
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        // asSubclass throws ClassCastException if the class is not an Activity. setup() brings the
        // activity to resumed and visible before its pending starts are read.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        // Follow the screens each one starts, as the system would, until one stays.
        for (int hops = 0; hops < 5; hops++) {
            // Idling first runs posted work, so a start requested from a delayed runnable is
            // recorded before it is looked for. Example: launcher starts a second screen, which
            // starts a third, then nothing: two hops, then the loop breaks.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component and cannot be built here, so it ends the chain
            // like a missing start.
            if (next == null || next.getComponent() == null) break;
            // Passing the started intent keeps its extras visible to the next screen.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero size, and an unlaid decor view reports 0. Example: a 0 by 0
        // root is drawn into a 1080 by 1920 bitmap.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so texts under a hidden parent are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
