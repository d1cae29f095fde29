package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A source that calls {@link SignalSource#getSignal} on the delegate the first
 * time {@link #getSignal()} is called and after that returns the cached result
 * until the cached entry has expired.
 */
public final class ExpiringSupplier<S extends Signal<?>> implements SignalSource<S> {
    public final SignalSource<S> delegate;
    public final AtomicReference<CachedSignal<S>> cached = new AtomicReference<>();
    public final long ttlMillis;
    public final TimeSource clock;


    public ExpiringSupplier(SignalSource<S> delegate, long ttlMillis, TimeSource clock) {
        this.clock = clock;
        this.delegate = delegate;
        this.ttlMillis = ttlMillis;
    }

    @Override
    public final SignalFuture<S> getSignal() {
        CachedSignal<S> cached = this.cached.get();
        // A missing or expired entry triggers a fresh delegate call. The get and set are separate
        // steps, so concurrent callers may each call the delegate, and the last set wins.
        if (cached == null || cached.isExpired()) {
            cached = new CachedSignal<>(delegate.getSignal(), ttlMillis, clock);
            this.cached.set(cached);
        }
        return cached.future;
    }
}
