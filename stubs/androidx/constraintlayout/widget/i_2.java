// Stand-in for constraintlayout's ConstraintWidgetContainer measurer under its renamed name
// (androidx.constraintlayout.widget.i_2): a() measures a widget into the given measurement.
package androidx.constraintlayout.widget;

public interface i_2 {
    void a(Object widget, Object measurement);
}
