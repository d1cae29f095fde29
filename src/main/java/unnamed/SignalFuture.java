/*
 * FutureTask typed for signals; running it computes the value once, and get() blocks until that
 * value or its exception is ready.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A signal that is being computed; get() waits for it.
 */
public final class SignalFuture<S> extends FutureTask<S> {
    public SignalFuture(Callable<S> task) {
        super(task);
    }
}
