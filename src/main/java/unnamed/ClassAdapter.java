package unnamed;

/**
 * The adapter {@link AdapterRegistry} holds for a class.
 */
public interface ClassAdapter {
}
