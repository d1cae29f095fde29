/*
 * Wraps a caller-supplied set of listener entries and delivers a single Notifier to each of them.
 */
package unnamed;

import java.util.Set;

/**
 * A set of registered listeners that dispatch applies a notifier to.
 */
public class ListenerSet<T> {
    public final Set<ListenerEntry<T>> listeners;

    public ListenerSet(Set<ListenerEntry<T>> listeners) {
        this.listeners = listeners;
    }

    /**
     * Applies the notifier to every registered listener.
     */
    public final void dispatch(Notifier<T> notifier) {
        // The field is iterated directly with no copy, in the set's own order, and an exception
        // from one listener stops delivery to the rest.
        for (ListenerEntry<T> entry : listeners) {
            notifier.apply(entry.listener);
        }
    }
}
