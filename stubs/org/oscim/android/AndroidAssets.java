// Stand-in for vtm-android's org.oscim.android.AndroidAssets: vtm's assets (render themes, textures, symbols) read from the app's assets, or, as the app's package would hold them, from the assets/ folder of vtm's jars.
package org.oscim.android;

import android.content.Context;

import org.oscim.backend.AssetAdapter;

import java.io.IOException;
import java.io.InputStream;

public class AndroidAssets extends AssetAdapter {
    private final Context context;

    private AndroidAssets(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        AssetAdapter.init(new AndroidAssets(context));
    }

    @Override
    protected InputStream openFileAsStream(String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return AndroidAssets.class.getClassLoader().getResourceAsStream("assets/" + fileName);
        }
    }
}
