/*
 * One shared immutable empty set, for callers that need a set without elements.
 */
package collections;

import java.util.Collections;
import java.util.Set;

public final class EmptySet {
    public static final Set INSTANCE = Collections.emptySet();

    private EmptySet() {
    }
}
