/*
 * Declares a class-keyed lookup of ClassAdapter objects, with a separate presence check.
 */
package unnamed;

public interface AdapterRegistry {

    ClassAdapter getAdapter(Class<?> clazz);

    boolean hasAdapter(Class<?> clazz);

}
