package predicates;

/**
 * Single-method check on any object; implementations decide which objects pass.
 */
public interface Predicate2 {
    boolean test(Object obj);
}
