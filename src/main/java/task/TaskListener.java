package task;

/**
 * Reads the weight and the flag of an item.
 */
public interface TaskListener {
    int getWeight(Object item);

    boolean isFlagged(Object item);
}
