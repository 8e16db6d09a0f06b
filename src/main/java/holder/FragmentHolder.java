package holder;

/**
 * Holds a fragment of either fragment library.
 */
public final class FragmentHolder {
    public final Object fragment;

    public FragmentHolder(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public String toString() {
        return String.valueOf(fragment);
    }
}
