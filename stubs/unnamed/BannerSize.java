package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size: an adaptive banner is as wide as asked.
 */
public class BannerSize {
    public final int widthDp;

    public BannerSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static BannerSize adaptiveForWidth(Context context, int widthDp) {
        return new BannerSize(widthDp);
    }
}
