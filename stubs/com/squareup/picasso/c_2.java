// Stand-in for Picasso's resource, contact-photo and asset hunters under a renamed name (com.squareup.picasso.c_2):
// kind 1 reads a drawable resource (or android.resource uri), kind 0 a contact photo, no kind an asset.
package com.squareup.picasso;

import android.content.Context;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class c_2 extends b_2 {
    private final Context context;
    private final int kind;

    public c_2(Context context, w_2 picasso, i_2 dispatcher, m_2 cache, b0_2 stats, l_2 action, int kind) {
        super(picasso, dispatcher, cache, stats, action);
        this.context = context;
        this.kind = kind;
    }

    public c_2(Context context, w_2 picasso, i_2 dispatcher, m_2 cache, b0_2 stats, l_2 action) {
        this(context, picasso, dispatcher, cache, stats, action, -1);
    }

    @Override
    protected InputStream open() throws IOException {
        z_2 request = action.b;
        if (kind == 1) {
            if (request.c != 0) {
                return context.getResources().openRawResource(request.c);
            }
            return context.getContentResolver().openInputStream(request.b);
        }
        if (kind == 0) {
            // Picasso's contact handler first resolves lookup uris and opens photo or
            // display-photo uris directly, while this stub passes every uri to
            // openContactPhotoInputStream as a contact uri.
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), request.b, true);
            if (in == null) {
                throw new IOException("No photo for " + request.b);
            }
            return in;
        }
        String path = request.b.getPath();
        return context.getAssets().open(path.substring("/android_asset/".length()));
    }
}
