// Stand-in for recyclerview's GridLayoutManager.SpanSizeLookup under its renamed name (androidx.recyclerview.widget.w_2): c() is getSpanSize.
package androidx.recyclerview.widget;

public abstract class w_2 extends GridLayoutManager.SpanSizeLookup {
    public abstract int c(int position);

    @Override
    public int getSpanSize(int position) {
        return c(position);
    }
}
