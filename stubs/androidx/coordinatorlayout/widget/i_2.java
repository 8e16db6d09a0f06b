// Stand-in for a renamed comparator (androidx.coordinatorlayout.widget.i_2): orders points by x (kind 3) or y (kind 4).
package androidx.coordinatorlayout.widget;

import java.util.Comparator;

import app.geometry.Point2;

public class i_2 implements Comparator<Object> {
    private final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Point2 a = (Point2) first;
        Point2 b = (Point2) second;
        return kind == 4 ? Double.compare(a.getY(), b.getY()) : Double.compare(a.getX(), b.getX());
    }
}
