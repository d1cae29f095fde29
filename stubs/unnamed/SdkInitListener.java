package unnamed;

/**
 * Stand-in for the ads SDK: told once the SDK is initialised.
 */
public interface SdkInitListener {
    void onInitialized(SdkStatus status);
}
