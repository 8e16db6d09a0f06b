// Stand-in for core's WindowInsetsCompat under its renamed name (androidx.core.view.u2_2): holds the served insets.
package androidx.core.view;

public class u2_2 {
    public final WindowInsetsCompat insets;

    public u2_2(WindowInsetsCompat insets) {
        this.insets = insets;
    }
}
