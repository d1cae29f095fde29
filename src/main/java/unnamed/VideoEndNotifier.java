/*
 * Captures one video handle so dispatch can report the end of that same video to every VideoEvents
 * listener.
 */
package unnamed;

/**
 * Calls onVideoEnd with the captured video.
 */
public final class VideoEndNotifier implements Notifier<VideoEvents> {
    public final VideoHandle videoController;

    public VideoEndNotifier(VideoHandle videoController) {
        this.videoController = videoController;
    }

    @Override
    public final void apply(VideoEvents listener) {
        listener.onVideoEnd(videoController);
    }
}
