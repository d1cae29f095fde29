package unnamed;

/**
 * The provider a {@link ProviderHolder} exposes.
 */
public interface ProviderHandle {
}
