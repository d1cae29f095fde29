package unnamed;

/**
 * A collected signal; T is the type of the value it carries.
 */
public interface Signal<T> {
}
