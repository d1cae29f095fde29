/*
 * Robolectric tests of the launch path: the splash screen started from the package's launch
 * intent, its timed hand-off to the home screen with or without a held full-screen ad, and the
 * home screen's entries, hidden banner and back handling. The started() helper turns the next
 * started activity's component into a Class, so the assertions can compare classes directly.
 */
package com.solralor.tirupatibalaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Uses the manifest's launch intent rather than a bare one, so the splash is started the way
     * the launcher would start it.
     */
    private Activity_SplashScreen launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Activity_SplashScreen.class, intent).setup().get();
    }

    private static Class<?> started(android.app.Activity activity) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent it returns, so successive calls see
        // successive started activities.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeAfterSixSecondsWithoutAnAd() throws Exception {
        Activity_SplashScreen splash = launch();
        TirupatiPreferences prefs = TirupatiPreferences.getInstance();
        // Status is stored as a string, and the splash leaves it as "true".
        assertEquals("true", prefs.getStatus());
        // Nothing has started after five seconds, and one more second triggers the hand-off, so
        // the delay falls between five and six seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no ad held, the field is still null after the hand-off.
        assertNull(prefs.secondInterstitialAd);
        assertEquals(Open_activity.class, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeOnceTheHeldAdIsDismissed() throws Exception {
        Activity_SplashScreen splash = launch();
        ShadowLooper.idleMainLooper();
        TirupatiPreferences prefs = TirupatiPreferences.getInstance();
        // The ad is placed after setup but before the six-second delay runs out; by the time it
        // does, the field has been cleared and the home screen still opens.
        prefs.secondInterstitialAd = new FullScreenAd();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(prefs.secondInterstitialAd);
        assertEquals(Open_activity.class, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreensAndFailedBannerIsHidden() throws Exception {
        // Home is built on its own; after idling, the banner view must be GONE.
        Open_activity home = Robolectric.buildActivity(Open_activity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.adView.getVisibility());
        // Each entry starts its own screen without finishing home; only back finishes it.
        home.findViewById(R.id.layout_open).performClick();
        assertEquals(Listing_ringtones.class, started(home));
        home.findViewById(R.id.layout_walls).performClick();
        assertEquals(Tirupati_Wallpaper.class, started(home));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
