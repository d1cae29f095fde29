package unnamed;

/**
 * The namespace a {@link ConfigEntry} belongs to.
 */
public final class ConfigNamespace {
}
