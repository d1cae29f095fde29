/*
 * Captures one video handle so dispatch can report an error on that same video to every
 * VideoEvents listener.
 */
package unnamed;

/**
 * Calls onVideoError with the captured video.
 */
public final class VideoErrorNotifier implements Notifier<VideoEvents> {
    public final VideoHandle videoController;

    public VideoErrorNotifier(VideoHandle videoController) {
        this.videoController = videoController;
    }

    @Override
    public final void apply(VideoEvents listener) {
        listener.onVideoError(videoController);
    }
}
