package unnamed;

/**
 * Stand-in for the ads SDK's load error: why an ad did not load.
 */
public class AdLoadFailure {
    public final String message;

    public AdLoadFailure(String message) {
        this.message = message;
    }
}
