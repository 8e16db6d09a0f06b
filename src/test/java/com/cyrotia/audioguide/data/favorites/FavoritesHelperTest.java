/*
 * Checks that FavoritesHelper keeps favourites per destination, the one named in AppPreferences. A
 * user POI, a guide POI id, two routes and the distance POI are added, then loadFavoritesContainer
 * rereads them. Switching destination and reloading gives an empty set. Switching back and adding
 * a route before reloading must not overwrite what the first destination already had.
 */
package com.cyrotia.audioguide.data.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotia.mtg.model.mobile.favorites.UserRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guide.PoiItem;
import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class FavoritesHelperTest {
    @Test
    public void favouritesAreSavedPerDestinationAndReadBack() {
        // The destination id picks where favourites are saved, so it is set before any save.
        AppPreferences.sInstance.setDestinationId("d1");
        // createAGPoi gives the point an id, read back below through mine.poi.
        PoiItem mine = FavoritesHelper.createAGPoi(46.5, 7.25, "Hut");
        FavoritesHelper.saveFavoritePoi(mine);
        FavoritesHelper.addFavorite("600f1d4b0c0ab3a3829ae017");
        UserRoute route = new UserRoute();
        route.setId("r1");
        FavoritesHelper.addFavoriteRoute(route);
        UserRoute plus = new UserRoute();
        // An id of this form is added like any route but is not reported as a user route after the
        // reload.
        plus.setId("x_plusRoute");
        FavoritesHelper.addFavoriteRoute(plus);
        // Marks the same point as the distance POI; it too comes back after the reload.
        FavoritesHelper.setDistancePoi(mine);

        // the caches are dropped and refilled from the destination's file
        FavoritesHelper.loadFavoritesContainer();
        String id = mine.poi.getId();
        assertTrue(FavoritesHelper.isUserFavorite(id));
        assertEquals("Hut", FavoritesHelper.getUserFavorite(id).poi.getTitle());
        assertEquals(46.5, FavoritesHelper.getUserFavorite(id).location.getLat(), 1e-9);
        assertTrue(FavoritesHelper.isFavorite("600f1d4b0c0ab3a3829ae017"));
        assertTrue(FavoritesHelper.isUserRoute("r1"));
        assertFalse(FavoritesHelper.isUserRoute("x_plusRoute"));
        assertEquals(id, FavoritesHelper.getDistancePoi().poi.getId());

        // Removal is saved: the reload below no longer finds the id.
        FavoritesHelper.removeFavorite("600f1d4b0c0ab3a3829ae017");
        FavoritesHelper.loadFavoritesContainer();
        assertFalse(FavoritesHelper.isFavorite("600f1d4b0c0ab3a3829ae017"));

        // another destination has its own, still empty, favourites
        AppPreferences.sInstance.setDestinationId("d2");
        FavoritesHelper.loadFavoritesContainer();
        assertFalse(FavoritesHelper.isUserFavorite(id));
        // d1's routes are not listed under d2.
        assertTrue(FavoritesHelper.getFavoriteRoutes().isEmpty());

        // back in the first destination, a route added before its file is read keeps the rest
        AppPreferences.sInstance.setDestinationId("d1");
        // No reload has run since switching back, so this add happens before d1's file is read;
        // the assert after the reload shows the user POI survived it.
        FavoritesHelper.addFavoriteRoute(route);
        FavoritesHelper.loadFavoritesContainer();
        assertTrue(FavoritesHelper.isUserFavorite(id));
    }
}
