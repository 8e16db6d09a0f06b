// Stand-in for core's WindowInsetsCompat.BuilderImpl29 under its renamed name (androidx.core.view.k2_2).
package androidx.core.view;

public class k2_2 extends m2_2 {
    public k2_2() {
        super();
    }

    public k2_2(WindowInsetsCompat insets) {
        super(insets);
    }
}
