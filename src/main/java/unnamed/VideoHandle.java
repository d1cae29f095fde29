package unnamed;

/**
 * The video a {@link VideoEvents} call is about.
 */
public final class VideoHandle {
}
