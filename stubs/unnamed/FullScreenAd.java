package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's interstitial: no ad server is here, so load always reports failure
 * and the app keeps its no-ad paths. An ad made directly (as a test does) is shown, then
 * dismissed; both are reported on the main looper to the callback set after show().
 */
public class FullScreenAd {
    public FullScreenAdCallback callback;

    public static void load(Context context, String adUnitId, AdLoadRequest request, FullScreenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onFailedToLoad(new AdLoadFailure("No ad server")));
    }

    public void show(Activity activity) {
        // onAdFailedToShow is never called here and nothing is drawn, whereas the SDK shows the ad
        // full screen first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShown();
                callback.onAdDismissed();
            }
        });
    }

    public void setFullScreenAdCallback(FullScreenAdCallback callback) {
        this.callback = callback;
    }
}
