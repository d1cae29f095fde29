/*
 * One deferred call on a listener, reused unchanged for every listener in a set.
 */
package unnamed;

/**
 * One call to make on a listener; {@link ListenerSet#dispatch} applies it to each listener.
 */
public interface Notifier<T> {
    void apply(T listener);
}
