// Stand-in for a renamed holder class (androidx.appcompat.widget.y4_2): the seven parts (a to g) that a load job is
// made from (its executors, listeners and pool).
package androidx.appcompat.widget;

public class y4_2 {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;

    public y4_2(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }
}
