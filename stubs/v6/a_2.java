// Stand-in for the Twitter SDK's AuthHandler (renamed v6.a_2): a sign-in in progress, its request code (a) and the
// callback (c) to tell.
package v6;

public class a_2 {
    public final int a;
    public final Object b;
    public final u6.c_2 c;

    public a_2(int requestCode, Object authConfig, u6.c_2 callback) {
        this.a = requestCode;
        this.b = authConfig;
        this.c = callback;
    }
}
