/*
 * Listener contract for video playback; start, end, error, mute and pause each have a Notifier
 * that captures the argument for dispatch.
 */
package unnamed;

/**
 * Receives video playback events.
 */
public interface VideoEvents {
    void onVideoStart(VideoHandle videoController);

    void onVideoEnd(VideoHandle videoController);

    void onVideoReset();

    void onVideoMute(boolean isMuted);

    void onVideoError(VideoHandle videoController);

    void onVideoPause(boolean isPhysicalClick);
}
