/*
 * Handles clicks on the action buttons of a POI sliding panel, and kind chooses the action. Kinds
 * 0 and 1 both dispatch a TransportPresenter for the POI on the shared EventBus. Kind 2 toggles
 * the POI as a favorite. Any other kind dispatches an ActionEvent carrying the POI id and the
 * clicked view's tag.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.vontobelcoaching.guide.R;

import app.adapter.EventBus;
import app.events.ActionEvent;
import app.guide.PoiItem;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;

public final class PoiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final PoiSlidingPanel holder;
    public final PoiItem poiItem;

    public PoiActionClickListener(PoiSlidingPanel holder, PoiItem poiItem, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.poiItem = poiItem;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                EventBus.getInstance().dispatch(new TransportPresenter(poiItem, 5));
                break;
            case 1:
                EventBus.getInstance().dispatch(new TransportPresenter(poiItem, 5));
                break;
            case 2:
                if (FavoritesHelper.isFavorite(poiItem.poi.getId())) {
                    FavoritesHelper.removeFavorite(poiItem.poi.getId());
                    // The icon switches to match the new state: the outline star after removal,
                    // the filled star after adding.
                    holder.favoriteButton.setImageResource(R.drawable.ic_star_border_24px_wrapper);
                } else {
                    FavoritesHelper.addFavorite(poiItem.poi.getId());
                    holder.favoriteButton.setImageResource(R.drawable.ic_star_24px_wrapper);
                }
                break;
            default:
                // POI id 17 and a view tagged share give 17:share; a view without a tag gives
                // 17:null.
                String actionEvent = poiItem.poi.getId() + ":" + v.getTag();

                holder.host.filterActive = true;
                EventBus.getInstance().dispatch(new ActionEvent(4, actionEvent));
                break;
        }
    }
}
