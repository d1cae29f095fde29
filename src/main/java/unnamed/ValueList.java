package unnamed;

/**
 * A list of values.
 */
public interface ValueList<T> {
}
