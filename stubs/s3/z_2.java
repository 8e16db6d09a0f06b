// Stand-in for the Facebook SDK's FacebookSdk (renamed s3.z_2): k() initialises it with the app context.
package s3;

import android.content.Context;

public final class z_2 {
    private static volatile Context applicationContext;

    private z_2() {
    }

    public static void k(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
