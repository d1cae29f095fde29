/*
 * Declares one accessor that yields a ProviderHandle.
 */
package unnamed;

public interface ProviderHolder {
    ProviderHandle getProvider();
}
