/*
 * Captures whether the pause came from a physical click, so dispatch can pass that value to
 * onVideoPause on every listener.
 */
package unnamed;

/**
 * Calls onVideoPause with the captured flag.
 */
public final class VideoPauseNotifier implements Notifier<VideoEvents> {
    public final boolean isPhysicalClick;

    public VideoPauseNotifier(boolean isPhysicalClick) {
        this.isPhysicalClick = isPhysicalClick;
    }

    @Override
    public final void apply(VideoEvents listener) {
        listener.onVideoPause(isPhysicalClick);
    }
}
