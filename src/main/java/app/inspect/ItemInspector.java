package app.inspect;

/** Reads the flag and the width of an item. */
public interface ItemInspector {
    boolean isValid(Object item);

    int getBorderWidth(Object item);
}
