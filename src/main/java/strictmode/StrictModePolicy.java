package strictmode;

import java.util.Collections;
import java.util.Set;

/**
 * Which strict mode checks run and what a breach does; the default checks nothing.
 */
public final class StrictModePolicy {
    public final Set<String> flags;

    public StrictModePolicy(Set<String> flags) {
        this.flags = flags;
    }

    public StrictModePolicy() {
        this(Collections.<String>emptySet());
    }
}
