/*
 * Single-method object test, so a lambda can implement it.
 */
package predicates;

public interface ObjectPredicate {
    boolean test(Object obj);
}
