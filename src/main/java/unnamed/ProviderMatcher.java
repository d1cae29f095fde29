/*
 * Matches an element only when it is a DelegatingProviderEntry whose delegate equals the target;
 * any other ProviderEntry gives false.
 */
package unnamed;

public final class ProviderMatcher implements ObjectPredicate {
    public final ProviderEntry target;

    public ProviderMatcher(ProviderEntry target) {
        this.target = target;
    }

    @Override
    public final boolean apply(Object element) {
        // A non-ProviderEntry element throws ClassCastException here, while null passes the cast,
        // fails instanceof and gives false.
        ProviderEntry provider = (ProviderEntry) element;
        if (provider instanceof DelegatingProviderEntry) {
            return DelegatingProviderEntry.getDelegate((DelegatingProviderEntry) provider).equals(this.target);
        }
        return false;
    }
}
