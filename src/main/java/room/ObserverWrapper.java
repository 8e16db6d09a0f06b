package room;

import java.util.Set;

/**
 * An observer of some tables: runs its callback when any of its table ids was invalidated.
 */
public final class ObserverWrapper {
    private final int[] tableIds;
    private final Runnable onChange;

    public ObserverWrapper(int[] tableIds, Runnable onChange) {
        this.tableIds = tableIds;
        this.onChange = onChange;
    }

    public void notifyTables(Set<Integer> invalidatedIds) {
        for (int id : tableIds) {
            if (invalidatedIds.contains(id)) {
                onChange.run();
                return;
            }
        }
    }
}
