/*
 * Holds a fixed, unmodifiable map from flag name to on or off value, and flags() returns that same
 * instance on every call.
 */
package unnamed;

import java.util.Map;

/**
 * The ad configuration. Both hardware acceleration flags are on by default.
 */
public final class AdConfig {
    /**
     * Map.of builds an unmodifiable map and would throw at class load if the two flag names were
     * ever equal.
     */
    private static final Map<String, Boolean> FLAGS = Map.of(
            AdFlags.bannerHardwareAcceleration, true,
            AdFlags.nativeHardwareAcceleration, true);

    private AdConfig() {
    }

    /**
     * Returns the flag values by flag name.
     */
    public static Map<String, Boolean> flags() {
        return FLAGS;
    }
}
