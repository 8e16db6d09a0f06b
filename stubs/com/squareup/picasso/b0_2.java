// Stand-in for Picasso's Stats under its renamed name (com.squareup.picasso.b0_2): b counts the downloads.
package com.squareup.picasso;

public class b0_2 {
    public long b;
}
