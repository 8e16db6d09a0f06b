/*
 * Shows a one-column grid of coupons built from AdsAction objects. Each one is wrapped in
 * ActionWrapper and rendered by LabelledImageAdapter. The constructor attaches an adapter over the
 * shared coupons list. setCoupons refills that list, attaches a fresh adapter and grid manager,
 * and shows the container. The context must be an Activity, because each adapter is built from it
 * with a cast.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.json.ActionWrapper;
import com.cyrotia.model.ads.AdsAction;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.LabelledImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponView extends LinearLayout {

    public LinearLayout container;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * One list instance, reused by every adapter created here; it holds ActionWrapper objects.
     */
    public final ArrayList coupons = new ArrayList();

    public CouponView(Context context, AttributeSet assetSet) {
        super(context, assetSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_coupon_view, this);

        if (isInEditMode() )
            return;

        container = (LinearLayout) findViewById(R.id.couponLayout);
        TextView header = (TextView) findViewById(R.id.couponTitle);
        recyclerView = (RecyclerView) findViewById(R.id.couponGridView);
        layoutManager = new GridLayoutManager(getContext(), 1);
        Activity activity = (Activity)getContext();
        LabelledImageAdapter adapter = new LabelledImageAdapter(activity, coupons);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCoupons(List<AdsAction> coupons) {
        // Null or empty input keeps the previous coupons and the container's visibility.
        if (coupons == null || coupons.isEmpty())
            return;

        // Cleared before refilling, so calls replace rather than append: 3 actions after 5 leave
        // 3.
        this.coupons.clear();
        for(AdsAction action : coupons){
            this.coupons.add(new ActionWrapper(action));
        }

        recyclerView = (RecyclerView) findViewById(R.id.couponGridView);
        layoutManager = new GridLayoutManager(getContext(), 1);
        Activity activity = (Activity)getContext();
        LabelledImageAdapter adapter = new LabelledImageAdapter(activity, this.coupons);
        // A new adapter makes the RecyclerView rebind every item from the refilled list.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // The container is shown only once coupons exist; until then its visibility comes from the
        // layout.
        container.setVisibility(VISIBLE);
    }
}
