package unnamed;

/**
 * Stand-in for the ads SDK's banner listener.
 */
public interface BannerListener {
    void onClosed();

    void onFailedToLoad(AdLoadFailure failure);

    void onLoaded();

    void onClicked();

    void onOpened();
}
