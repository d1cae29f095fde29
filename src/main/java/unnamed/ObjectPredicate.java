/*
 * Boolean test on any object, true when the element passes it.
 */
package unnamed;

/**
 * A test on an object.
 */
public interface ObjectPredicate {
    boolean apply(Object element);
}
