/*
 * Carries out each VideoEvents callback by wrapping its argument (a controller, a mute flag or a
 * physical-click flag) in a notifier object and passing that notifier to the dispatch inherited
 * from ListenerSet.
 */
package unnamed;

import java.util.Set;

public final class VideoEventListener extends ListenerSet<VideoEvents> implements VideoEvents {
    public VideoEventListener(Set<ListenerEntry<VideoEvents>> set) {
        super(set);
    }

    @Override
    public final void onVideoStart(VideoHandle videoController) {
        dispatch(new VideoStartNotifier(videoController));
    }

    @Override
    public final void onVideoEnd(VideoHandle videoController) {
        dispatch(new VideoEndNotifier(videoController));
    }

    @Override
    public final void onVideoReset() {
        // Reset has no argument, so a method reference serves as the notifier and no wrapper class
        // is needed.
        dispatch(VideoEvents::onVideoReset);
    }

    @Override
    public final void onVideoMute(boolean isMuted) {
        dispatch(new VideoMuteNotifier(isMuted));
    }

    @Override
    public final void onVideoError(VideoHandle videoController) {
        dispatch(new VideoErrorNotifier(videoController));
    }

    @Override
    public final void onVideoPause(boolean isPhysicalClick) {
        dispatch(new VideoPauseNotifier(isPhysicalClick));
    }
}
