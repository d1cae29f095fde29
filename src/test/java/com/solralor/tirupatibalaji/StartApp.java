/*
 * Runs the app under Robolectric with native graphics as one JUnit method rather than as a check.
 * start resolves the launcher intent and opens it. It then advances the main looper's clock so the
 * splash's delayed work runs, and reads back the activity the splash asked to start. open builds
 * each screen and settles its looper. texts walks the screen's view tree. Robolectric only records
 * started activities instead of launching them, so every screen after the first must be opened by
 * hand in this order.
 */
package com.solralor.tirupatibalaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (not a test: surefire runs it only when named, see README): does the host's part.
 * It opens the manifest's launcher activity, lets the splash's 6 s pass, opens the screen that the
 * splash started, and prints and saves (target/*.png) what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The cast throws ClassCastException at once if the manifest's application class is not
        // TirupatiPreferences.
        TirupatiPreferences app = (TirupatiPreferences) RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the package has no launcher activity, and open
        // would then fail with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // Moving the clock on 6 seconds runs every task the splash posted with a delay of up to 6
        // seconds, including the one that starts the next screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // getNextStartedActivity is null if the splash started nothing in those 6 seconds, and
        // open then throws.
        open(shadowOf(splash).getNextStartedActivity());
    }

    private Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component. asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the decor view is attached and laid
        // out with a real size before it is drawn.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the screen posted during setup, such as the ad stubs' load failures, so the
        // texts and picture show the settled screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        texts(root, shown);
        System.out.println(screen.getSimpleName() + " [" + activity.getTitle() + "]" + shown);
        // createBitmap throws for a width or height of 0, so this relies on setup having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + screen.getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    /**
     * Walks the tree depth first in child order. It adds " | " and the text of each TextView
     * (buttons included) whose own and ancestors' visibility lets it show.
     */
    private static void texts(View view, StringBuilder shown) {
        if (view instanceof TextView && view.isShown()) {
            shown.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
