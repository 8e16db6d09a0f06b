package boxes;

/** Holds one value. */
public class Box {
    public final Object value;

    public Box(Object value) {
        this.value = value;
    }
}
