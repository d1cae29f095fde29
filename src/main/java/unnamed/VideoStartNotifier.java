/*
 * Captures one video handle so dispatch can report the start of that same video to every
 * VideoEvents listener.
 */
package unnamed;

/**
 * Calls onVideoStart with the captured video.
 */
public final class VideoStartNotifier implements Notifier<VideoEvents> {
    public final VideoHandle videoController;

    public VideoStartNotifier(VideoHandle videoController) {
        this.videoController = videoController;
    }

    @Override
    public final void apply(VideoEvents listener) {
        listener.onVideoStart(videoController);
    }
}
