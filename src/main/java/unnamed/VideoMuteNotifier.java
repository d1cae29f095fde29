/*
 * Captures one mute flag so dispatch can pass that same value to onVideoMute on every VideoEvents
 * listener.
 */
package unnamed;

/**
 * Calls onVideoMute with the captured flag.
 */
public final class VideoMuteNotifier implements Notifier<VideoEvents> {
    public final boolean isMuted;

    public VideoMuteNotifier(boolean isMuted) {
        this.isMuted = isMuted;
    }

    @Override
    public final void apply(VideoEvents listener) {
        listener.onVideoMute(isMuted);
    }
}
