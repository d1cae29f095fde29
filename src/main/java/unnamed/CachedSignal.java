/*
 * Pairs a signal future with an expiry time fixed once at construction from the given clock, so
 * later checks against that same clock tell when the cached result is stale.
 */
package unnamed;

/**
 * A signal future that expires once the clock reaches its creation time plus the TTL.
 */
public final class CachedSignal<S> {
    public final SignalFuture<S> future;
    public final long expiresAtMillis;
    public final TimeSource clock;

    public CachedSignal(SignalFuture<S> future, long ttlMillis, TimeSource clock) {
        this.future = future;
        this.clock = clock;
        this.expiresAtMillis = clock.currentTimeMillis() + ttlMillis;
    }

    public final boolean isExpired() {
        // Expiry is inclusive: created at 1000 with a TTL of 500, it counts as expired from 1500
        // on, and a TTL of zero is expired at once.
        return clock.currentTimeMillis() >= expiresAtMillis;
    }
}
