package unnamed;

/**
 * Stand-in for the ads SDK: told what became of a full-screen ad that was shown.
 */
public interface FullScreenAdCallback {
    void onAdDismissed();

    void onAdFailedToShow(AdShowError error);

    void onAdShown();
}
