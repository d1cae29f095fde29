/*
 * Application subclass holding process-wide state: a static instance set in onCreate, a status
 * string, a SharedPreferences handle, ad unit ids, and two preloaded interstitial ads. Activities
 * reach it through getInstance, which only works once onCreate has run; the splash screen reads
 * and clears secondInterstitialAd. Each load method starts an asynchronous request whose callback
 * stores the ad in its field, or sets the field to null on failure. resetStatusDelayed sets status
 * back to "true" 30 seconds after it is called.
 */
package com.solralor.tirupatibalaji;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;

import unnamed.AdLoadFailure;
import unnamed.AdLoadRequest;
import unnamed.AdsSdk;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdLoadCallback;
import unnamed.SdkInitListener;
import unnamed.SdkStatus;

public class TirupatiPreferences extends Application {

    /**
     * Android creates the Application and calls its onCreate before any activity starts, so
     * activities find this set.
     */
    public static TirupatiPreferences instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public String status;

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String firstInterstitialAdUnitId = "YOUR_FIRST_INTERSTITIAL_AD_UNIT_ID";
    public static String secondInterstitialAdUnitId = "YOUR_SECOND_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Null until the matching load succeeds, and set back to null after a failed load; callers
     * check for null before showing.
     */
    public FullScreenAd firstInterstitialAd;
    public FullScreenAd secondInterstitialAd;

    /**
     * Throws IllegalStateException while instance is still null, that is, before onCreate has run.
     */
    public static synchronized TirupatiPreferences getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TirupatiPreferences.class
                    .getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void onCreate() {
        super.onCreate();

        // Installs a VM policy built with no checks enabled, replacing whatever policy was set
        // before.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        TirupatiPreferences.instance = this;
        this.preferences = getSharedPreferences("balajiringtone", MODE_PRIVATE);
        this.editor = this.preferences.edit();
        this.editor.commit();

        // Initialize the Mobile Ads SDK.
        AdsSdk.initialize(this, new SdkInitListener() {
            @Override
            public void onInitialized(SdkStatus initializationStatus) {
                // This callback is called when the Google Mobile Ads SDK is initialized
            }
        });

        // Both loads start at process start, so an ad may be ready by the time the splash's
        // six-second delay ends.
        loadFirstInterstitial();
        loadSecondInterstitial();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    public void loadFirstInterstitial() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        FullScreenAd.load(
                this,
                firstInterstitialAdUnitId,
                adRequest,
                new FullScreenAdLoadCallback() {
                    @Override
                    public void onFailedToLoad(AdLoadFailure loadAdError) {
                        firstInterstitialAd = null;
                    }

                    @Override
                    public void onLoaded(FullScreenAd interstitialAd) {
                        firstInterstitialAd = interstitialAd;
                    }
                });
    }

    public void loadSecondInterstitial() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        FullScreenAd.load(
                this,
                secondInterstitialAdUnitId,
                adRequest,
                new FullScreenAdLoadCallback() {
                    @Override
                    public void onFailedToLoad(AdLoadFailure loadAdError) {
                        secondInterstitialAd = null;
                    }

                    @Override
                    public void onLoaded(FullScreenAd interstitialAd) {
                        secondInterstitialAd = interstitialAd;
                    }
                });
    }

    public void resetStatusDelayed() {
        // A Handler built without a looper binds to the calling thread's looper, so this must be
        // called from a thread that has one, such as the main thread; the task runs 30000 ms, or
        // 30 s, later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                TirupatiPreferences.instance.setStatus("true");
            }
        }, 30000);
    }
}
