// Stand-in for cardview's CardViewDelegate under its renamed name (androidx.cardview.widget.c_2).
package androidx.cardview.widget;

public interface c_2 {
}
