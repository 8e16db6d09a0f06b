/*
 * Parses a sync web response with a Gson instance that has WebRespDeserializer and
 * ObjBoxDeserializer registered, then stores the resulting WebResp and its DataBox on the request.
 * The DataBox objects are written to the local database. When syncEnabled is set, the sync rows of
 * the requested groups are also moved forward to the newest object stamps received. The static
 * Type fields are shared with both deserializers: typeMap picks the payload type inside
 * ObjBoxDeserializer, and the single Types cover the named keys in WebRespDeserializer.
 */
package tg.mob.datatools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyrotia.model.Business;
import com.cyrotia.model.Comment;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.Destination;
import com.cyrotia.model.Journal;
import com.cyrotia.model.NodeTree;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjRq;
import com.cyrotia.model.SPoi;
import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.model.ads.AdsCampaign;
import com.cyrotia.model.ads.AdsNode;
import com.cyrotia.model.user.User;
import com.cyrotia.model.user.UserIdentification;
import com.cyrotia.mtg.model.misc.UserCoupon;
import com.cyrotia.mtg.model.misc.UserVotes;
import com.cyrotia.mtg.model.misc.WebResp;
import com.cyrotia.mtg.model.mobile.contact.Contact;

import q6.Contact2;
import q6.WiTicket;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SyncResponseParser extends ResponseParser {
	/**
	 * Maps a payload class to the Type that Gson converts it to. It is filled once during class
	 * initialisation, and a payload whose class is absent from this map is left unconverted.
	 */
	public static final HashMap<Class<?>,Type> typeMap;
	
	static {
		typeMap = new HashMap<Class<?>,Type>();
		typeMap.put(User.class, new TypeToken<User>(){}.getType());
		typeMap.put(SPoi.class, new TypeToken<SPoi>(){}.getType());
		typeMap.put(Destination.class, new TypeToken<Destination>(){}.getType());
		typeMap.put(Business.class, new TypeToken<Business>(){}.getType());
		typeMap.put(Journal.class, new TypeToken<Journal>(){}.getType());
		typeMap.put(Comment.class, new TypeToken<Comment>(){}.getType());
		typeMap.put(Contact.class, new TypeToken<Contact>(){}.getType());
		typeMap.put(NodeTree.class, new TypeToken<NodeTree>(){}.getType());
		typeMap.put(UserVotes.class, new TypeToken<UserVotes>(){}.getType());
		typeMap.put(WiTicket.class, new TypeToken<WiTicket>(){}.getType());
		typeMap.put(Contact2.class, new TypeToken<Contact2>(){}.getType());
		typeMap.put(UserCoupon.class, new TypeToken<UserCoupon>(){}.getType());
		typeMap.put(AdsCampaign.class, new TypeToken<AdsCampaign>(){}.getType());
		typeMap.put(AdsNode.class, new TypeToken<AdsNode>(){}.getType());
		typeMap.put(AdsAction.class, new TypeToken<AdsAction>(){}.getType());
	}

	/**
	 * Read by WebRespDeserializer to give fixed types to its named top-level keys.
	 */
	public final static Type dataBoxType = new TypeToken<DataBox>() {}.getType();
	public final static Type userIdentificationType = new TypeToken<UserIdentification>(){}.getType();
	public final static Type wiTicketType = new TypeToken<WiTicket>(){}.getType();
	public final static Type userType = new TypeToken<User>(){}.getType();
	public final static Type ferrType = new TypeToken<Map<String,String>>(){}.getType();
	public final static Type messagesType = new TypeToken<List<Msg>>(){}.getType();
	
	/**
	 * False by default, so the sync table is changed only when a caller sets this field.
	 */
	public boolean syncEnabled = false;
	
	public SyncResponseParser(int flags, Handler handler) {
		super(flags, handler);
	}
	
	@Override
	public boolean parse(DataRequest request, InputStream is) {
		// A new builder is made on each parse, and both deserializers receive this parser as their
		// owner.
		GsonBuilder gbld = ObjectDbHelper.newGsonBuilder();
		gbld.registerTypeAdapter(WebResp.class, new WebRespDeserializer(this));
		gbld.registerTypeAdapter(ObjBox.class, new ObjBoxDeserializer(this));
		// Date fields are read in year-month-day form, with no time part.
		gbld.setDateFormat("yyyy-MM-dd");
		WebResp wr = gbld.create().fromJson(new InputStreamReader(is), WebResp.class);
		request.webResp = wr;
		// This cast relies on WebRespDeserializer having already converted the "dataBox" key into
		// a DataBox.
		request.dataBox = (DataBox)wr.get("dataBox");

		//put each object from dataBox in the database
		if (request.dataBox != null) {
			ObjectDbHelper.instance.putObjects(request.dataBox.getObjects(), false);

			if (syncEnabled) {
				DataBox dataBox = request.dataBox;
				// Stamps are updated only when the box carries an object request and at least one
				// object.
				if (dataBox.getObjRequest() != null && dataBox.getObjects() != null && dataBox.getObjects().size() != 0) {
					ObjRq objRequest = dataBox.getObjRequest();
					if (objRequest.getGroups() != null && objRequest.getGroups().size() != 0
							&& objRequest.getCmd() != null) {
						//select the sync records of the requested groups
						List<String> args = new ArrayList<String>();
						// For example, two groups where the first has id "a" and the second has
						// none produce "SELECT * FROM sync WHERE (( ogroup=? and oid=?) or (
						// ogroup=? ))" with the args [group1, "a", group2]. The values are bound
						// as parameters and are not placed in the SQL text.
						String sql = "SELECT * FROM sync WHERE (";
						int n = 0;
						for (ObjGr gr : objRequest.getGroups()) {
							if (n > 0)
								sql += " or ";
							sql += "( ogroup=? ";
							args.add(String.valueOf(gr.getGroup()));
							if (gr.getId() != null && gr.getId().length() != 0) {
								sql += "and oid=?";
								args.add(gr.getId());
							}
							sql += ")";
							n++;
						}
						sql += ")";
						SQLiteDatabase db = ObjectDbHelper.instance.getReadableDatabase();
						Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
						HashMap<String, SyncRecord> records = new HashMap<String, SyncRecord>();
						try {
							while (cursor.moveToNext()) {
								SyncRecord rec = new SyncRecord();
								ObjectDbHelper.readSyncRecord(cursor, rec);
								// Rows are keyed as "group:oid", with a null oid written as "". A
								// later row with the same key replaces an earlier one.
								records.put(rec.group + ":" + (rec.oid == null ? "" : rec.oid), rec);
							}
						} finally {
							cursor.close();
						}
						//collect the records whose stamp is older than the received objects
						HashMap<SyncRecord, String> changed = new HashMap<SyncRecord, String>();
						for (ObjBox obx : dataBox.getObjects()) {
							// Objects with a stamp of zero or less never move a sync record
							// forward.
							if (obx.getStamp() <= 0L)
								continue;
							// The key follows the same "group:oid" form used for the rows. PRV and
							// CMN objects always look up "GROUP:" with an empty id, even when they
							// carry a groupId.
							String key = obx.getGroup().name() + ":";
							if (obx.getGroupId() != null && obx.getGroup() != ObjGr.GROUP.PRV
									&& obx.getGroup() != ObjGr.GROUP.CMN)
								key = key + obx.getGroupId();
							SyncRecord rec = records.get(key);
							if (rec == null)
								continue;
							// Stamps only move forward. If a record holds 100 and objects arrive
							// with 150 and then 120, the record ends at 150 and the 120 is
							// ignored.
							if (rec.stamp == 0L || rec.stamp < obx.getStamp()) {
								rec.stamp = obx.getStamp();
								// The map is used as a set, so a record that several objects
								// advance is updated only once, with its highest stamp.
								changed.put(rec, "");
							}
						}
						if (changed.size() > 0) {
							ObjectDbHelper.instance.getWritableDatabase();
							for (SyncRecord rec : changed.keySet()) {
								// A null oid is passed as "", the same form used in the record
								// key, and status is set to 2 next to the new stamp.
								db.execSQL("update sync set stamp=" + rec.stamp + ", status=2 where ogroup=? and oid=?",
										new String[] { rec.group, rec.oid == null ? "" : rec.oid });
							}
						}
					}
				}
			}
		}

		// Returns true whenever parsing completes. Exceptions from Gson or the database are not
		// caught here and reach the caller.
		return true;
	}
}
