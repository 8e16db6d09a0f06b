package tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the attribution id from the social app's content provider; null when that app is absent.
 */
public final class AttributionLookup {
    private static final Uri PROVIDER = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    private AttributionLookup() {
    }

    public static AttributionInfo lookup(Context context) {
        try (Cursor cursor = context.getContentResolver().query(PROVIDER, new String[]{"aid"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new AttributionInfo(cursor.getString(0));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
