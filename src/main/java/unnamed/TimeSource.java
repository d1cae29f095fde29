/*
 * Clock abstraction, so expiry logic such as CachedSignal can run against an injected time.
 */
package unnamed;

/**
 * Gives the current time in milliseconds.
 */
public interface TimeSource {
    long currentTimeMillis();
}
