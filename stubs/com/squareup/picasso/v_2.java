// Stand-in for Picasso's RequestTransformer under its renamed name (com.squareup.picasso.v_2): h is the transformer
// that leaves every request as it is.
package com.squareup.picasso;

public abstract class v_2 {
    public static final v_2 h = new v_2() {
        @Override
        public z_2 transform(z_2 request) {
            return request;
        }
    };

    public abstract z_2 transform(z_2 request);
}
