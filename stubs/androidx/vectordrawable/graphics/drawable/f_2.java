// Stand-in for vectordrawable's AnimatedVectorDrawableCompat under its renamed name (androidx.vectordrawable.graphics.drawable.f_2): an animatable drawable.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;

public interface f_2 extends Animatable {
}
