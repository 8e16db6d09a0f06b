package app.slideshow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrotia.audioguide.data.SpecialOffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists special offers, one row each: the title, and below it the discount.
 */
public final class OffersAdapter extends ArrayAdapter<SpecialOffer> {
    /** Starts empty; the caller adds the offers to show. */
    public OffersAdapter(Context context, List<SpecialOffer> offers, int mode) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<SpecialOffer>());
    }

    /** A null list (no offers loaded) adds none. */
    @Override
    public void addAll(Collection<? extends SpecialOffer> offers) {
        if (offers != null) {
            super.addAll(offers);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        SpecialOffer offer = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(offer.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(offer.getDiscout() > 0 ? "-" + offer.getDiscout() + "%" : "");
        return view;
    }
}
