package unnamed;

/**
 * A registered provider.
 */
public class ProviderEntry {
}
