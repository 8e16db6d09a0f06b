package callback;

/** Something that can drop what it holds. */
public interface Callback {
    void reset();
}
