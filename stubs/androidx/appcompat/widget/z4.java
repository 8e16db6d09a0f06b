// Stand-in for appcompat's VectorEnabledTintResources under its renamed name (androidx.appcompat.widget.z4):
// a is the highest API level on which vector drawables need the tint-resources wrapper.
package androidx.appcompat.widget;

public final class z4 {
    public static final int a = 20;

    private z4() {
    }
}
