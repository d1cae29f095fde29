/*
 * Wraps a held Bundle in an ExtrasSignal, built on the SignalExecutor, so the caller gets a future
 * instead of the value.
 */
package unnamed;

import android.os.Bundle;

public final class ExtrasSignalProvider implements SignalSource<ExtrasSignal> {
    public final SignalExecutor futures;
    public final Bundle extras;

    public ExtrasSignalProvider(SignalExecutor futures, Bundle extras) {
        this.futures = futures;
        this.extras = extras;
    }

    @Override
    public final SignalFuture<ExtrasSignal> getSignal() {
        // Each call submits a new task, so each future holds a fresh ExtrasSignal over the same
        // Bundle.
        return futures.submit(() -> new ExtrasSignal(extras));
    }
}
