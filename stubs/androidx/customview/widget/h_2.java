// Stand-in for customview's ViewDragHelper under its renamed name (androidx.customview.widget.h_2): setDragState() sets the drag state.
package androidx.customview.widget;

public class h_2 {
    public final ViewDragHelper helper;

    public h_2(ViewDragHelper helper) {
        this.helper = helper;
    }

    public void setDragState(int state) {
        helper.setDragState(state);
    }
}
