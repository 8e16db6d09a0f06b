// Stand-in for recyclerview's RecyclerView.ViewHolder under its renamed name (androidx.recyclerview.widget.r1_2).
package androidx.recyclerview.widget;

import android.view.View;

public abstract class r1_2 extends RecyclerView.ViewHolder {
    public r1_2(View itemView) {
        super(itemView);
    }
}
