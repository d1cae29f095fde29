/*
 * Signal whose value is a Bundle of extras, kept exactly as passed to the constructor.
 */
package unnamed;

import android.os.Bundle;

/**
 * A signal carrying the extras Bundle.
 */
public final class ExtrasSignal implements Signal<Bundle> {
    public final Bundle extras;

    public ExtrasSignal(Bundle extras) {
        this.extras = extras;
    }
}
