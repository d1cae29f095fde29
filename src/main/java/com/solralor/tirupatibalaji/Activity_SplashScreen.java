/*
 * Shows a full-screen splash layout and sets the shared status to "true". After a six-second delay
 * on the main looper, it either shows the second interstitial ad held by TirupatiPreferences or
 * goes straight to Open_activity. When an ad is shown, navigation waits for the ad to be dismissed
 * or to fail to show, and the splash then finishes itself. onDestroy drops the pending delayed
 * task.
 */
package com.solralor.tirupatibalaji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AdShowError;
import unnamed.FullScreenAdCallback;

public class Activity_SplashScreen extends AppCompatActivity {

    public TirupatiPreferences preferences;

    public Intent launchIntent;

    /**
     * Bound to the main looper so the delayed runnable runs on the UI thread, which starting an
     * activity and showing an ad both need.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting them after content
        // is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        preferences = TirupatiPreferences.getInstance();
        preferences.setStatus("true");

        launchIntent = new Intent(getApplicationContext(), Open_activity.class);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null when the load failed, has not finished yet, or an earlier show already
                // cleared it in onAdShown; in each of these cases the splash goes straight on.
                if (preferences.secondInterstitialAd != null) {
                    preferences.secondInterstitialAd.show(Activity_SplashScreen.this);
                    preferences.secondInterstitialAd.setFullScreenAdCallback(new FullScreenAdCallback() {
                        @Override
                        public void onAdDismissed() {
                            startActivity(launchIntent);
                            finish();
                        }

                        @Override
                        public void onAdFailedToShow(AdShowError adError) {
                            // Starts a fresh load only when the slot is empty; the navigation
                            // below does not wait for that load to finish.
                            if (preferences.secondInterstitialAd == null) {
                                preferences.loadSecondInterstitial();
                            }
                            startActivity(launchIntent);
                            finish();
                        }

                        @Override
                        public void onAdShown() {
                            // Once shown, the slot stays empty until loadSecondInterstitial fills
                            // it again; this class requests no reload after a successful show.
                            preferences.secondInterstitialAd = null;
                        }
                    });
                } else {
                    startActivity(launchIntent);
                    finish();
                }
            }
        }, 6000);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its 6 s opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
