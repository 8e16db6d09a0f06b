// Stand-in for appcompat's MenuBuilder under its renamed name (androidx.appcompat.view.menu.o_2).
package androidx.appcompat.view.menu;

import android.content.Context;

public class o_2 extends MenuBuilder {
    public o_2(Context context) {
        super(context);
    }
}
