package tasks;

import android.app.Activity;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;

import java.util.TimerTask;

import app.ui.UiTaskRunner;

/**
 * A repeating timer task of a screen, chosen by kind: 4 refreshes the partners list (their
 * download state), 5 redraws a map view, 10 rebinds the city panel of the hotel-and-city screen.
 */
public final class HotelCityEnterHolder extends TimerTask {
    public final Object activity;
    public final int kind;

    public HotelCityEnterHolder(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                HotelInfoPartnersHistoryActivity partners = (HotelInfoPartnersHistoryActivity) activity;
                partners.runOnUiThread(() -> {
                    if (partners.partnersAdapter != null) {
                        partners.partnersAdapter.notifyDataSetChanged();
                    }
                });
                return;
            }
            case 5: {
                View map = (View) activity;
                map.post(map::invalidate);
                return;
            }
            default:
                ((Activity) activity).runOnUiThread(new UiTaskRunner(this, 10));
        }
    }
}
