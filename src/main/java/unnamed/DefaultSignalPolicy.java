/*
 * Declares a final SignalPolicy subclass that adds no members of its own.
 */
package unnamed;

public final class DefaultSignalPolicy extends SignalPolicy {
}
