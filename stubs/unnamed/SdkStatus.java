package unnamed;

/**
 * Stand-in for the ads SDK's initialisation status; it carries nothing, as no ad server is here.
 */
public class SdkStatus {
}
