// Stand-in for a renamed holder class (com.squareup.picasso.t_2): three values handed on together (c is the screen).
package com.squareup.picasso;

public class t_2 {
    public final Object a;
    public final Object b;
    public final Object c;

    public t_2(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
