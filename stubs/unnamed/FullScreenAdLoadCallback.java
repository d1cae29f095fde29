package unnamed;

/**
 * Stand-in for the ads SDK: told whether a full-screen ad loaded.
 */
public interface FullScreenAdLoadCallback {
    void onFailedToLoad(AdLoadFailure failure);

    void onLoaded(FullScreenAd ad);
}
