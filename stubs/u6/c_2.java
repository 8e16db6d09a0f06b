// Stand-in for the Twitter SDK's Callback (renamed u6.c_2): told of a sign-in's result (b) or failure (a).
package u6;

public abstract class c_2 {
    public abstract void a(j_2 exception);

    public abstract void b(Object result);
}
