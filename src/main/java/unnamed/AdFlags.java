/*
 * Constant string keys that name the two hardware acceleration entries in the AdConfig flag map.
 */
package unnamed;

/**
 * Names of the flags in {@link AdConfig#flags()}.
 */
public final class AdFlags {
    public static final String bannerHardwareAcceleration = "banner_hardware_acceleration";
    public static final String nativeHardwareAcceleration = "native_hardware_acceleration";

    private AdFlags() {
    }
}
