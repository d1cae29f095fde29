package unnamed;

/**
 * Stand-in for the ads SDK's ad request; no ad server is here, so it carries no targeting.
 */
public class AdLoadRequest {
    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
