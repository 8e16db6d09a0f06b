// Stand-in for appcompat's AppCompatSpinner.DropdownPopup under its renamed name (androidx.appcompat.widget.x0_2):
// R is the spinner, O the adapter of the drop-down list.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListAdapter;

public class x0_2 extends ListPopupWindow {
    public final AppCompatSpinner R;
    public ListAdapter O;

    public x0_2(Context context, AppCompatSpinner spinner) {
        super(context);
        this.R = spinner;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        O = adapter;
    }
}
