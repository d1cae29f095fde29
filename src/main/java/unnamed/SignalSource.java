/*
 * Returns a future that will hold one signal of type S.
 */
package unnamed;

/**
 * Produces a signal asynchronously.
 */
public interface SignalSource<S extends Signal<?>> {
    SignalFuture<S> getSignal();
}
