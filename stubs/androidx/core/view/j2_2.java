// Stand-in for core's WindowInsetsCompat.BuilderImpl20 under its renamed name (androidx.core.view.j2_2).
package androidx.core.view;

public class j2_2 extends m2_2 {
    public j2_2() {
        super();
    }

    public j2_2(WindowInsetsCompat insets) {
        super(insets);
    }
}
