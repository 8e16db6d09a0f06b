// Stand-in for a renamed result holder (z5.f_2): a result's data (a) and the response it came with (b).
package z5;

public class f_2 {
    public final int kind;
    public final Object a;
    public final Object b;

    public f_2(int kind, Object data, Object response) {
        this.kind = kind;
        this.a = data;
        this.b = response;
    }
}
