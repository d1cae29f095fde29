package unnamed;

/**
 * A policy for collecting signals.
 */
public class SignalPolicy {
}
