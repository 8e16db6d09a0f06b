package typeface;

/** Reads the weight and the italic flag of a font entry. */
public interface CallJoinAction {
    int getWeight(Object item);

    boolean isFlagged(Object item);
}
