// Stand-in for the Facebook SDK's FacebookButtonBase (renamed s3.p_2): a button whose click goes to the app's
// listener (d) or else the button's own action (c); b names the click's analytics event.
package s3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public abstract class p_2 extends Button {
    public String b;
    public View.OnClickListener c;
    public View.OnClickListener d;

    protected p_2(Context context, AttributeSet attrs, String analyticsEvent) {
        super(context, attrs);
        this.b = analyticsEvent;
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener listener = d != null ? d : c;
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        d = listener;
    }
}
