// Stand-in for core's WindowInsetsCompat.BuilderImpl under its renamed name (androidx.core.view.m2_2): build() builds the insets.
package androidx.core.view;

public class m2_2 {
    public final WindowInsetsCompat.Builder builder;

    public m2_2() {
        this.builder = new WindowInsetsCompat.Builder();
    }

    public m2_2(WindowInsetsCompat insets) {
        this.builder = new WindowInsetsCompat.Builder(insets);
    }

    public WindowInsetsCompat build() {
        return builder.build();
    }
}
