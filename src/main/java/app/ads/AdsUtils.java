/*
 * Creates random codes and works out which ad actions the current user has not used yet. The used
 * actions come from UserCoupon records stored as JSON in the object database and filtered by the
 * current user id. Every action of every loaded campaign whose id is not among them is returned.
 */
package app.ads;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.mtg.model.misc.UserCoupon;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tg.mob.datatools.ObjectDbHelper;

/**
 * ads utilities
 *
 */
public final class AdsUtils {

	/**
	 * Shared by every randomCode call.
	 */
	public static final SecureRandom random = new SecureRandom();
	public static AdsUtils instance = null;

	/**
	 * return static instance of AdsUtils
	 */
	public static AdsUtils getInstance() {
		if (instance == null) {
			instance = new AdsUtils();
		}
		return instance;
	}

	/**
	 * Each character is drawn uniformly from the 35-character alphabet below; for example, size 6
	 * gives a 6-character code, and a size of 0 or less gives an empty string.
	 */
	public static String randomCode(int size) {
		StringBuffer buffer = new StringBuffer();

		final char[] chars = "0123456789abcdefghiklmnopqrstuvwxyz".toCharArray();
		for (int i = 0; i < size; i++) {
			buffer.append(chars[random.nextInt(chars.length)]);
		}

		return buffer.toString();
 	}

	 public static ArrayList getAvailableAdsActions() {
		ArrayList availableActions = new ArrayList();

		// read all stored user coupons from the object database
		SQLiteOpenHelper openHelper = ObjectDbHelper.instance;
		ObjectDbHelper.log("getObjects(".concat("UserCoupon"));
		// Reads the rows of type "UserCoupon"; the "data" column of each row holds one coupon as
		// JSON.
		Cursor cursor = openHelper.getReadableDatabase()
				.rawQuery("SELECT * FROM objwatch where type=?", new String[]{"UserCoupon"});
		List<UserCoupon> adsActionsFromUser;
		if (cursor == null) {
			adsActionsFromUser = null;
		} else {
			adsActionsFromUser = new ArrayList<>();
			Gson gson = ObjectDbHelper.acquireGson();
			// The finally block closes the cursor even if parsing a row throws.
			try {
				while (cursor.moveToNext()) {
					adsActionsFromUser.add(gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("data")), UserCoupon.class));
				}
			} finally {
				cursor.close();
			}
			ObjectDbHelper.releaseGson(gson);
		}

		// make a list adsactionsids, which the user already has been used
		List adsActionIdsFromUser = new ArrayList();
		// Only coupons whose user id equals the current user's count as used.
		for (UserCoupon userAdsAction : adsActionsFromUser) {
			if (userAdsAction.getUserId().equals(HotelInfoPreferences.getUserId())) {
				adsActionIdsFromUser.add(userAdsAction.getAdsActionId());
			}
		}

		// getInstance loads the campaigns if that has not happened yet, before the static list is
		// read.
		Iterator it = AdsManager.getInstance().ads.iterator();
		while (it.hasNext()) {
			AdCampaign ad = (AdCampaign) it.next();
			Iterator it2 = ad.actions.iterator();

			while (it2.hasNext()) {
				AdsAction adsAction = (AdsAction) it2.next();

				// An action that appears in two campaigns is added once for each campaign.
				if (!adsActionIdsFromUser.contains(adsAction.getId())) {
					availableActions.add(adsAction);
				}
			}
		}

		return availableActions;
	 }
}
