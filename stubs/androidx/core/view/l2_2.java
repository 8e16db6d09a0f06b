// Stand-in for core's WindowInsetsCompat.BuilderImpl30 under its renamed name (androidx.core.view.l2_2).
package androidx.core.view;

public class l2_2 extends k2_2 {
    public l2_2() {
        super();
    }

    public l2_2(WindowInsetsCompat insets) {
        super(insets);
    }
}
