package unnamed;

/**
 * Stand-in for the ads SDK's show error: why a full-screen ad was not shown.
 */
public class AdShowError {
    public final String message;

    public AdShowError(String message) {
        this.message = message;
    }
}
