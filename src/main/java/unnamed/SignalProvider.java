/*
 * Reports whether hardware acceleration applies to the ad surface, working it out on the
 * SignalExecutor. The banner check comes first: with its flag on, a root view and the banner
 * format, the root view's own state is the answer. If that check does not apply, the native flag,
 * the native format and an Activity context lead to the activity's window or manifest setting. In
 * all other cases the signal carries null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Set;

public final class SignalProvider implements SignalSource<HardwareAccelerationSignal> {

    public final SignalExecutor futures;
    public final Context context;
    public final ViewGroup root;
    public final Set<String> formats;

    public SignalProvider(SignalExecutor futures, ViewGroup root, Context context, Set<String> formats) {
        this.futures = futures;
        this.formats = formats;
        this.root = root;
        this.context = context;
    }

    /**
     * Gives TRUE from the window flags, or else the manifest flag for the activity. It gives null
     * when the package manager cannot find the activity.
     */
    public static Boolean isActivityHardwareAccelerated(Activity activity) {
        Window window = activity.getWindow();
        // A null window or a cleared window flag falls through to the manifest check.
        if (window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            return Boolean.TRUE;
        }

        // Otherwise fall back to the flag declared for the activity in the manifest
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public final SignalFuture<HardwareAccelerationSignal> getSignal() {
        return futures.submit(() -> {
            if (AdConfig.flags().get(AdFlags.bannerHardwareAcceleration)) {
                // A null root or a missing banner format falls through to the native check, so
                // banner wins only when both formats are present.
                if (root != null && formats.contains("banner")) {
                    return new HardwareAccelerationSignal(root.isHardwareAccelerated());
                }
            }
            if (AdConfig.flags().get(AdFlags.nativeHardwareAcceleration) && formats.contains("native")) {
                if (context instanceof Activity) {
                    return new HardwareAccelerationSignal(isActivityHardwareAccelerated((Activity) context));
                }
            }
            // For example, a native request made with an Application context ends here with null.
            return new HardwareAccelerationSignal(null);
        });
    }
}
