package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's entry point: no ad server is here, so initialising only reports a
 * status to the listener.
 */
public final class AdsSdk {
    public static void initialize(Context context, SdkInitListener listener) {
        listener.onInitialized(new SdkStatus());
    }
}
