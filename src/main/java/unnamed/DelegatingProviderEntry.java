/*
 * Wraps another ProviderEntry, fixed at construction; the static getDelegate reads the wrapped
 * entry back.
 */
package unnamed;

/**
 * A provider entry that stands for another entry, its delegate.
 */
public final class DelegatingProviderEntry extends ProviderEntry {
    public final ProviderEntry delegate;

    public DelegatingProviderEntry(ProviderEntry delegate) {
        this.delegate = delegate;
    }

    public static ProviderEntry getDelegate(DelegatingProviderEntry entry) {
        return entry.delegate;
    }
}
