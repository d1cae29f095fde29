package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import unnamed.AdLoadFailure;
import unnamed.AdLoadRequest;
import unnamed.BannerListener;
import unnamed.BannerSize;

/**
 * Stand-in for the ads SDK's banner view: no ad server is here, so every load fails. The failure
 * is posted to the main looper, as the screens set their listener just after loadAd.
 */
public class AdView extends View {
    public String adUnitId;
    public BannerSize adSize;
    public BannerListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdLoadRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailedToLoad(new AdLoadFailure("No ad server"));
            }
        });
    }

    /**
     * Here destroy only clears the listener, so a failure still queued is dropped. The SDK's
     * destroy also tears down the ad.
     */
    public void destroy() {
        listener = null;
    }
}
