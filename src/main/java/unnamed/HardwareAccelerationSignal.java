/*
 * Boolean signal whose boxed value may be true, false or null, so callers must check for null
 * before unboxing.
 */
package unnamed;

/**
 * A signal telling whether hardware acceleration is on; null means unknown.
 */
public final class HardwareAccelerationSignal implements Signal<Boolean> {
    public final Boolean isHardwareAccelerated;

    public HardwareAccelerationSignal(Boolean isHardwareAccelerated) {
        this.isHardwareAccelerated = isHardwareAccelerated;
    }
}
