/*
 * Handles clicks on an EditPanel, and actionId picks the behaviour. 0 hides the menu. 1 toggles
 * the menu and, on a FastMapActivity with a POI, adds or drops a base-point item. Any other value
 * saves the typed text as the name of the user POI or route point being edited. The listener reads
 * and changes the panel through its public fields. The edited POI, the route point and the base
 * (distance) POI all come from the AppData singleton.
 */
package app.filter;

import app.ui.BasePointClickListener;
import app.guide.PoiItem;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.EditPanel;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.vontobelcoaching.guide.R;

public final class EditPanelClickListener implements View.OnClickListener {

    public final EditPanel editPanel;
    /**
     * 0 hides the menu, 1 toggles it, and any other value runs the save branch.
     */
    public final int actionId;

    public EditPanelClickListener(EditPanel editPanel, int actionId) {
        this.actionId = actionId;
        this.editPanel = editPanel;
    }

    @Override
    public final void onClick(View view) {
        int visibility;
        switch (actionId) {
            case 0: {
                editPanel.hideMenu();
                break;
            }
            case 1: {
                visibility = editPanel.menuLayout.getVisibility();
                LinearLayout menuLayout = editPanel.menuLayout;
                // This branch closes an open menu.
                if (visibility == View.VISIBLE) {
                    editPanel.hideMenu();
                    Activity activity = editPanel.activity;
                    if (activity != null && (activity instanceof FastMapActivity)) {
                        if (editPanel.poi != null) {
                            try {
                                menuLayout.removeViewAt(menuLayout.getChildCount() - 1);
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    // Opening shows the blackout view together with the menu layout.
                    editPanel.blackout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    Activity activity = editPanel.activity;
                    if (activity != null && (activity instanceof FastMapActivity)) {
                        PoiItem poi = editPanel.poi;
                        if (poi != null) {
                            FastMapActivity fastMapActivity = (FastMapActivity) activity;
                            // The choice depends on whether this POI is already the distance
                            // (base) point. If it is, the item shows the delete-pin icon and the
                            // "don't use as base point" label. If not, it offers "use as base
                            // point". The flag is also passed to the listener.
                            boolean equals = poi.equals(AppData.getInstance().getDistancePoi());
                            fastMapActivity.pointEditPanel.addMenuItem(equals ? R.drawable.ic_person_pin_delete_wrapper : R.drawable.ic_person_pin_wrapper, equals ? R.string.dont_use_as_base_point : R.string.use_as_base_point, new BasePointClickListener(fastMapActivity, equals, poi));
                        }
                    }
                }
                break;
            }
            default: {
                // Precondition: an edited user POI must be set in AppData, because its poi is
                // dereferenced straight away. The favourite is then looked up again by that id.
                PoiItem poiItem1 = AppData.getInstance().getEditedUserPoi();
                String id = poiItem1.poi.getId();
                PoiItem poiItem = FavoritesHelper.getUserFavorite(id);
                if (poiItem != null) {
                    // Blank or whitespace-only input such as "  " falls back to the default label.
                    // Any other input is stored as typed, without trimming.
                    boolean equals = editPanel.editText.getText().toString().trim().isEmpty();
                    Poi poi = poiItem.poi;
                    if (equals) {
                        poi.setTitle(editPanel.getResources().getString(R.string.user_poi_default_label));
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(editPanel.editText.getText());
                        poi.setTitle(stringBuilder.toString());
                    }
                    String title = poi.getTitle();
                    editPanel.editTextView.setText(title);
                    FavoritesHelper.saveFavoritePoi(poiItem);
                    // The edited POI is fetched again from the favourites after saving, so AppData
                    // holds the stored instance.
                    AppData.getInstance().setEditedUserPoi(FavoritesHelper.getUserFavorite(id));
                    editPanel.setEditMode(false);
                    poiItem1 = AppData.getInstance().getDistancePoi();
                    // If no base point is chosen yet, the activity offers to use the renamed POI
                    // as one. This cast assumes the panel's context is a FastMapActivity.
                    if (poiItem1 == null) {
                        ((FastMapActivity) editPanel.getContext()).showBasePointDialog(poiItem);
                    }
                } else {
                    // When the edited POI is not a user favourite, the text names the edited route
                    // point instead. The whole edited route is then saved again.
                    Point point = AppData.getInstance().getEditedRoutePoint();
                    if (point != null) {
                        boolean equals = editPanel.editText.getText().toString().trim().isEmpty();
                        String string;
                        if (equals) {
                            string = editPanel.getResources().getString(R.string.user_poi_default_label);
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(editPanel.editText.getText());
                            string = stringBuilder.toString();
                        }
                        point.setName(string);
                        String name = point.getName();
                        editPanel.editTextView.setText(name);
                        FavoritesHelper.addFavoriteRoute(AppData.getInstance().getEditedUserRoute());
                        editPanel.setEditMode(false);
                    }
                }
                // Both save paths reach this step, so the panel's context must be a
                // FastMapActivity. The map POIs are redrawn only when a map area exists, so new
                // names appear on the map.
                FastMapActivity fastMapActivity2 = (FastMapActivity) editPanel.getContext();
                if (fastMapActivity2.mapArea != null) {
                    fastMapActivity2.showPois(fastMapActivity2.mapPois);
                }
                break;
            }
        }
    }
}
