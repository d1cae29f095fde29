/*
 * Wraps a Callable in a SignalFuture, hands it to the executor and returns the future at once, so
 * callers block only when they call get().
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Runs signal tasks on an executor.
 */
public final class SignalExecutor {
    public final Executor executor;

    public SignalExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * Runs the task on the executor and returns the future of its signal.
     */
    public final <S> SignalFuture<S> submit(Callable<S> task) {
        SignalFuture<S> future = new SignalFuture<>(task);
        // When the task runs is up to the executor; a direct executor finishes it before submit
        // returns.
        executor.execute(future);
        return future;
    }
}
