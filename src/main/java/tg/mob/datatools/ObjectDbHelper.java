/*
 * Stores synced domain objects in SQLite as JSON rows of the objwatch table, keyed by a ukey built
 * from type and id, and keeps side tables (prm_*, lst_*) with copies of Contact, SPoi, Journal,
 * UserAct and WiTicket fields so they can be searched and joined. Writes go through putObjects: it
 * sorts boxes into inserts, stamp-only updates and deletes, writes objwatch rows in portions
 * through putObjectsPortion and bindObjRow, then refreshes each type's side tables with
 * putObjParamsPortion or clears them with deleteParams. Reads (getObject, getObjectsByUkeys2,
 * loadDestinationWifis, fillDataBox) build SQL, run it and decode the data column with Gson. Every
 * Gson comes from a static pool shared by all instances, and each acquireGson must be matched by a
 * releaseGson.
 */
package tg.mob.datatools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.model.Business;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.Destination;
import com.cyrotia.model.Journal;
import com.cyrotia.model.Journal.JTYPE;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjGr.GROUP;
import com.cyrotia.model.ObjRq;
import com.cyrotia.model.SPoi;
import com.cyrotia.model.data.Rcond;
import com.cyrotia.model.data.Rparam;
import com.cyrotia.model.data.Rtable;
import com.cyrotia.model.data.Rtfield;
import com.cyrotia.model.user.User;
import com.cyrotia.model.user.UserAct;
import com.cyrotia.mtg.model.misc.WebResp;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.cyrotia.mtg.model.mobile.contact.Wifi;

import app.adapter.MultiAdapter;
import app.util2.MediaUtils;
import q6.WiTicket;
import wifi.WifiProvider;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper that owns the schema; onCreate builds every table and onUpgrade changes
 * nothing, so opening with a higher version keeps the existing tables as they are.
 */
public final class ObjectDbHelper extends SQLiteOpenHelper {

	public static MultiAdapter userSession;
	public static ObjectDbHelper instance;
	
	/**
	 * Empty array used as the toArray target in buildArgs, so the list comes back as a String[]
	 * sized to its contents.
	 */
	public static final String[] NO_ARGS =  new String[0];
	
	/**
	 * Portion size for batching: objwatch writes in putObjects, side-table writes per type, and
	 * deletes in putParamsBatch each go to the database in groups of at most 100.
	 */
	private static final int PORT_SIZE = 100;
	
	static {
		new SecureRandom();
	}
	
	/**
	 * Reflection types for decoding JSON into Map<String,String> or List<String>, needed because
	 * generic arguments are erased at runtime and Gson cannot learn them from a Class.
	 */
	public static final Type mapType = new TypeToken<Map<String, String>>(){}.getType();
	public static final Type listType = new TypeToken<List<String>>(){}.getType();
	
	/**
	 * Rtable descriptions keyed by table name; objwatchTable looks here under "objwatch" before
	 * building one.
	 */
	public static final HashMap rtableCache = new HashMap();
	
	// ----------------------------------------------------
	// ---- GSON Pool
	public static final ArrayList gsonPool =new ArrayList();	
	/**
	 * Gson instances move between these two lists: gsonPool holds idle ones, gsonInUse those
	 * handed out and not yet released.
	 */
	public static final ArrayList gsonInUse = new ArrayList();
	
	/**
	 * Returns an idle pooled Gson, creating one when the pool is empty, and records it as in use;
	 * the caller must pass it to releaseGson, usually in a finally block, or it stays counted as
	 * in use.
	 */
	public static Gson acquireGson(){
		if(gsonPool.size()==0) {
			GsonBuilder b = newGsonBuilder();
			Gson g = b.create();
			gsonPool.add(g);
			// The count is taken before the new instance is borrowed, so the message appears once
			// 51 or more are already out.
			if(gsonInUse.size()>50) {log("Too namy GSONs"+gsonInUse.size());}
		}
		Gson gx = (Gson)gsonPool.remove(0);
		gsonInUse.add(gx);
		return gx;
	}
	
    /**
     * Only an instance found in gsonInUse goes back to the pool, so releasing the same Gson twice,
     * or one that did not come from acquireGson, adds nothing to the pool.
     */
    public static void releaseGson(Gson gx){
		if(gsonInUse.remove(gx)) {
			gsonPool.add(gx);
		}
	}

	/**
	 * Builds the configuration every pooled Gson is created from, with custom adapters for
	 * Timestamp and WebResp, so all pool members encode and decode these types the same way.
	 */
	public static GsonBuilder newGsonBuilder() {		
		GsonBuilder gb = new GsonBuilder();
		TimestampAdapter tstadapter = new TimestampAdapter(0);
		gb.registerTypeAdapter(Timestamp.class, tstadapter);
		TimestampDefaultAdapter tstadapter2 = new TimestampDefaultAdapter();
		gb.registerTypeAdapter(Timestamp.class, tstadapter2);		
		TimestampAdapter wrespAdapter = new TimestampAdapter(1);
		gb.registerTypeAdapter(WebResp.class, wrespAdapter);		
		return gb;
	}		
	
	// ---------------------------------------------------------
	public static Rtable objwatchTable(){
		Rtable rt = (Rtable) rtableCache.get("objwatch");
		if(rt!=null) return rt;
		
		rt = new Rtable();
		rt.setName("objwatch");
		{	Rtfield f = new Rtfield();
			f.setName("type");f.setTitle("type");
			f.setFtype(Rtfield.FTYPES.stri);f.setDbtype(Rtfield.DBTYPES.stri);
			f.setDbfield("type");
			rt.getFields().add(f);}
		{	Rtfield f = new Rtfield();
			f.setName("destinationId");f.setTitle("destinationId");
			f.setFtype(Rtfield.FTYPES.stri);f.setDbtype(Rtfield.DBTYPES.stri);
			f.setDbfield("destination_id");
			rt.getFields().add(f);}		
		{	Rtfield f = new Rtfield();
			f.setName("title");f.setTitle("title");
			f.setFtype(Rtfield.FTYPES.stri);f.setDbtype(Rtfield.DBTYPES.stri);
			f.setDbfield("title");
			rt.getFields().add(f);}		
		return rt;
	}	

	// -------------------------------------------------------------------
	public static String[] buildArgs(HashMap rparamsMap){
		if(rparamsMap.size()==0) return null;
		ArrayList al = new ArrayList();		
		for(int i=1; i<=rparamsMap.size(); i++){
			String v=null;
			Rparam rp = (Rparam) rparamsMap.get(i);
			if(rp.getType()==Rtfield.DBTYPES.stri){
				if(rp.getOperation()==Rcond.OPERATIONS.like) {
					v="%"+((Rparam)rparamsMap.get(i)).getValue()+"%";
				}else {
					v=((Rparam) rparamsMap.get(i)).getValue();
				}				
			}else{
				v=((Rparam) rparamsMap.get(i)).getValue();
			}
			al.add(v);				
		}
		Object[] os = al.toArray(NO_ARGS);
		String[] sx = new String[os.length];
		System.arraycopy(os, 0, sx, 0, sx.length);
		return sx;	
	}
	// -------------------------------------------------------------------
	public static Map getOrCreateMap(String typeName, HashMap mapsByType){
		Map xMap = (Map)mapsByType.get(typeName);
		if(xMap==null){
			xMap = new HashMap();
			mapsByType.put(typeName, xMap);
		}
		return xMap;
	}

	// -------------------------------------------------------------------
    public static void log(String txt){Log.d("SQLI", txt);}

	// -------------------------------------------------------------------
	// Wraps a value in single quotes for SQL, doubling any quotes inside it
	private static String sqlQuote(Object value){
		// For example O'Hare becomes 'O''Hare'; a null value becomes the text 'null' through
		// String.valueOf.
		return "'"+String.valueOf(value).replace("'", "''")+"'";
	}

	// -------------------------------------------------------------------
	public static void readBox(Cursor c, ObjBox x){
		x.setType(c.getString(c.getColumnIndexOrThrow("type")));
		x.setId(c.getString(c.getColumnIndexOrThrow("id")));

		String ogrName = c.getString(c.getColumnIndexOrThrow("ogroup"));
		if(ogrName!=null) x.setGroup(ObjGr.GROUP.valueOf(ogrName));
		x.setGroupId(c.getString(c.getColumnIndexOrThrow("oid")));

		x.setPrnType(c.getString(c.getColumnIndexOrThrow("prntype")));
		x.setPrnId(c.getString(c.getColumnIndexOrThrow("prnid")));
		x.setExtId(c.getString(c.getColumnIndexOrThrow("extid")));

		x.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
		x.setStamp(c.getLong(c.getColumnIndexOrThrow("stamp")));
	}
	
	// -------------------------------------------------------------------
	public static void putObjectsPortion(HashMap objectsByUkeys, SQLiteDatabase sql){
		log("putObjectsPortion "+objectsByUkeys.size());
		// An empty portion returns before any Gson is borrowed or transaction opened.
		if(objectsByUkeys.size()==0) return;
		
		Gson gx = acquireGson();
		
		sql.beginTransaction();
		try {
			// Compiled once and reused for each row; the fifteen placeholders are filled in this
			// order by bindObjRow.
			SQLiteStatement st = sql.compileStatement("insert or replace into objwatch (type,id,ogroup,oid,prntype,prnid,extid,status,stamp,data,ukey,destination_id,title,lat,lng) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			for(Iterator it = objectsByUkeys.values().iterator(); it.hasNext();){
				ObjBox box = (ObjBox)it.next();
				Object object = ObjBox.getObject(box);					

				// Boxes that carry no decoded object are logged and skipped, so they get no row.
				if(object==null) {
					log("object =null "+box.getType()+" : "+box.getId());
					continue;
				}
				// bindObjRow leaves null values unbound, so bindings are cleared first; otherwise
				// a null column would keep the previous row's value instead of becoming NULL.
				st.clearBindings();
				// box.getGroup() must not be null here, since name() is called on it.
				bindObjRow(st,gx,box.getType(), 
						box.getId(), 
						box.getGroup().name(), 
						box.getGroupId(), 
						box.getPrnType(), 
						box.getPrnId(), 
						box.getExtId(), 
						box.getStatus(), 
						box.getStamp(), 
						ObjBox.getDestinationId(object), 
						ObjBox.getTitle(object), 
						object);
				st.execute();
			}
			st.close();
			sql.setTransactionSuccessful();
		}finally {
			releaseGson(gx);
			sql.endTransaction();
		}	
	}
	
	/**
	 * Set when the app starts; the adapter the data layer shares with DataManager.
	 */
	public static MultiAdapter adapter;

	/**
	 * Forwards to log, so the text also uses the SQLI tag.
	 */
	public static void debugLog(String txt){
		log(txt);
	}

	/**
	 * Marks in the log that a query's rows are being read.
	 */
	public static void traceQuery(){
		log("query: reading rows");
	}

	/**
	 * Same as acquireGson: the returned instance counts as in use until it is given to
	 * releaseGson.
	 */
	public static Gson obtainGson(){
		return acquireGson();
	}

	/**
	 * Delegates to getObject, so the lookup uses clazz's simple name as the type column.
	 */
	public final <T> T loadObject(Class<T> clazz, String id){
		return getObject(clazz, id);
	}

	/**
	 * Delegates to getObjectsByUkeys2, so an empty list gives null rather than an empty result.
	 */
	public final List loadUserActs(ArrayList ukeys){
		return getObjectsByUkeys2(ukeys);
	}

	/**
	 * Delegates with the same arguments to loadDestinationWifis, as loadNetRecords does.
	 */
	public final void loadContacts(String destinationId, ArrayList contacts, HashMap poisByParent, HashMap tickets, HashMap providers){
		loadDestinationWifis(destinationId, contacts, poisByParent, tickets, providers);
	}

	/**
	 * Delegates with the same arguments to loadDestinationWifis, as loadContacts does.
	 */
	public final void loadNetRecords(String destinationId, ArrayList contacts, HashMap poisByParent, HashMap tickets, HashMap providers){
		loadDestinationWifis(destinationId, contacts, poisByParent, tickets, providers);
	}

	/**
	 * Delegates to putStampedObject, which stores the object in the user group with this stamp.
	 */
	public final void saveObject(long stamp, Object object){
		putStampedObject(stamp, object);
	}

	/**
	 * SyncRecord is passed where a SyncRow is expected, so it must be a SyncRow subtype; all
	 * reading is done by readSyncRow.
	 */
	public static void readSyncRecord(Cursor c, SyncRecord x){
		readSyncRow(c, x);
	}

	/**
	 * Reads one row of the sync table into a SyncRow. The data column is decoded by group: DST as
	 * Destination, HTL as Business, USR as User; any other group leaves data unset. The ignored
	 * columns are still looked up, so a cursor without them throws here.
	 */
	public static void readSyncRow(Cursor c, SyncRow x){
		String s=null;

		x.group=c.getString(c.getColumnIndexOrThrow("ogroup"));
		x.oid=c.getString(c.getColumnIndexOrThrow("oid"));
		// status, stupdate and title are read but not kept
		c.getInt(c.getColumnIndexOrThrow("status"));

		x.stamp=c.getLong(c.getColumnIndexOrThrow("stamp"));
		c.getLong(c.getColumnIndexOrThrow("stupdate"));

		c.getString(c.getColumnIndexOrThrow("title"));

		s=c.getString(c.getColumnIndexOrThrow("data"));
		// Null or empty data skips decoding, so no Gson is borrowed for rows without content.
		if(s!=null && s.length()>0){
			Gson gsonx = acquireGson();
			try{
				Class x1 =null;
				if(x.group.equals(ObjGr.GROUP.DST.name()))x1 = Destination.class;
				else if(x.group.equals(ObjGr.GROUP.HTL.name()))x1 = Business.class;
				else if(x.group.equals(ObjGr.GROUP.USR.name()))x1 = User.class;
				if(x1!=null)x.data=gsonx.fromJson(s, x1);
			}finally {
				releaseGson(gsonx);
			}
		}
    }

	/**
	 * Binds one objwatch row for the statement in putObjectsPortion, with the object encoded as
	 * JSON in column 10. Android's bindString throws on null, so type and id must be set, and
	 * stamp is unboxed and must not be null; the optional strings are bound only when present and
	 * otherwise stay NULL.
	 */
	public static void bindObjRow(SQLiteStatement st, Gson gx, String type, String id,
			String ogroup, String oid, String prntype, String prnid, String extid,
			int status, Long stamp, String destinationId, String title, Object object){

		// The ukey is built by MediaUtils.joinWithDash from type and id, the same way every other
		// method here builds it, so side tables and lookups match this row.
		String ukey = MediaUtils.joinWithDash(type, id);
		st.bindString(1, type);
		st.bindString(2, id);
		if(ogroup!=null)st.bindString(3, ogroup);									
		if(oid!=null)st.bindString(4, oid);
		if(prntype!=null)st.bindString(5, prntype);
		if(prnid!=null)st.bindString(6, prnid);
		if(extid!=null)st.bindString(7, extid);

		st.bindLong(8, status);
		st.bindLong(9, stamp);
		String json = gx.toJson(object);
		st.bindString(10, json);

		st.bindString(11, ukey);

		if(destinationId!=null)st.bindString(12, destinationId);
		if(title!=null)st.bindString(13, title);
		// Coordinates are stored only for objects whose class is exactly SPoi, and only when both
		// are non-zero; lat 0 with lng 12, for example, leaves both columns NULL.
		if(object.getClass()==SPoi.class){
			SPoi os = (SPoi)object;
			if(os.getLng()!=0&&os.getLat()!=0){
				st.bindDouble(14, os.getLat());
				st.bindDouble(15, os.getLng());
			}				
		}			
	}	
	
	// ==========================================================
	// ===  get Object ================================================================
	public final <T> T getCacheObject(Class<T> clazz, String object_key){
		if(object_key==null) return null;
		Object op = null;
		SQLiteDatabase rs = getReadableDatabase();
		Cursor c = rs.rawQuery("SELECT * FROM cache where object_key=?", new String[]{object_key});

		if(c==null) return null;	
		while(c.moveToNext()){
			String json = c.getString(c.getColumnIndexOrThrow("json"));
			Gson gx = acquireGson();
			try{
				op = gx.fromJson(json, clazz);
			}finally {
				releaseGson(gx);
			}
			// object_key is the primary key of cache, so at most one row can match and only the
			// first is read.
			break;
		}
		return clazz.cast(op);
	}	
	// ==========================================================
	// ===  get Object ================================================================
	public final <T> T getObject(Class<T> clazz, String id){
		log("getObject("+id+" , "+clazz.getSimpleName());
		if(id==null) return null;
		Object op = null;
		SQLiteDatabase rs = getReadableDatabase();
		Cursor c = rs.rawQuery("SELECT * FROM objwatch where type=? and id=?", new String[]{clazz.getSimpleName(),id});

		if(c==null) return null;
		while(c.moveToNext()){
			String json = c.getString(c.getColumnIndexOrThrow("data"));
			Gson gx = acquireGson();
			try{
				op = gx.fromJson(json, clazz);
			}finally {
				releaseGson(gx);
			}
			break;
		}
		c.close();
		return clazz.cast(op);
	}	
	// ==========================================================
	// ===  get Object ================================================================
	public final ArrayList getObjectsByUkeys2(ArrayList ukeys){
		log("getObjectsByUkeys(");
		if(ukeys.size()==0) return null;

		StringBuffer sb = new StringBuffer();
		for(Iterator it = ukeys.iterator(); it.hasNext();){
			String ukey = (String)it.next();
			if(sb.length()>0) sb.append(",");
			sb.append(sqlQuote(ukey));
		}		
		SQLiteDatabase rs = getReadableDatabase();
		// The ukeys are put into the SQL as quoted literals through sqlQuote, so the query takes
		// no arguments.
		Cursor c = rs.rawQuery("SELECT * FROM objwatch where ukey in ("+sb+")", null);
		if(c==null) return null;
		ArrayList al = new ArrayList();
		Gson gx = acquireGson();
		while(c.moveToNext()){
			String type = c.getString(c.getColumnIndexOrThrow("type"));
			String json = c.getString(c.getColumnIndexOrThrow("data"));
			Object op =gx.fromJson(json, ObjBox.classByType(type));
			al.add(op);
		}
		c.close();
		releaseGson(gx);
		return al;
	}	
	// ==========================================================
	// Loads the contacts with wifis of a destination, the POIs they belong to and the destination's wifi tickets
	public final void loadDestinationWifis(String destinationId, ArrayList contacts, HashMap poisByParent, HashMap tickets, HashMap providers){
		if(destinationId==null) return;

		ArrayList poiUkeys = new ArrayList();
		HashMap providerUkeys = new HashMap();
		SQLiteDatabase rs = getReadableDatabase();
		// Joins each Contact with its lst_Contact_wifis rows and with the SPoi rows whose prnid
		// equals the wifi row's parentId. The WHERE conditions on cwf and poi drop rows the left
		// joins left unmatched, and a contact appears once per matching wifi and POI row.
		Cursor c = rs.rawQuery("select o.data data, poi.ukey poiukey, cwf.providerId providerId from objwatch o left join lst_Contact_wifis cwf on o.ukey=cwf.ukey left join objwatch poi on poi.prnid=cwf.parentId where cwf.destinationId=? and poi.prnid is not null and poi.type='SPoi' and o.type='Contact' and o.id is not null",
				new String[]{destinationId});
		Gson gx = acquireGson();
		try{
			while(c.moveToNext()){
				String json = c.getString(c.getColumnIndexOrThrow("data"));
				String poiUkey = c.getString(c.getColumnIndexOrThrow("poiukey"));
				String providerId = c.getString(c.getColumnIndexOrThrow("providerId"));
				poiUkeys.add(poiUkey);
				// Keyed by the provider's ukey so repeated providers collapse into one entry; the
				// bare providerId is kept as the value for the getObject lookup below.
				if(providerId!=null) providerUkeys.put(MediaUtils.joinWithDash(WifiProvider.class.getSimpleName(), providerId), providerId);
				if(contacts!=null) contacts.add(gx.fromJson(json, Contact.class));
			}
		}finally {
			releaseGson(gx);
		}
		// POIs are keyed by their parentId, so a later POI with the same parent replaces an
		// earlier one.
		if(poisByParent!=null){
			// poiUkeys may repeat a ukey, which the IN list tolerates; an empty list gives null,
			// hence the null check.
			ArrayList pois = getObjectsByUkeys2(poiUkeys);
			if(pois!=null && pois.size()>0){
				for(Iterator it = pois.iterator(); it.hasNext();){
					SPoi poi = (SPoi)it.next();
					poisByParent.put(poi.getParentId(), poi);
				}
			}
		}
		if(providers!=null && providerUkeys.size()>0){
			for(Iterator it = providerUkeys.values().iterator(); it.hasNext();){
				String providerId = (String)it.next();
				// Each distinct provider costs one getObject query; providers with no stored row
				// are left out.
				WifiProvider provider = getObject(WifiProvider.class, providerId);
				if(provider!=null) providers.put(providerId, provider);
			}
		}
		// Tickets are found through their prm_WiTicket destinationId and stored by objwatch id;
		// unlike the other containers, tickets must not be null.
		Cursor c1 = rs.rawQuery("select o.id id, o.data data from objwatch o left join prm_WiTicket pwt on o.ukey=pwt.ukey where pwt.destinationId=?",
				new String[]{destinationId});
		Gson gx1 = acquireGson();
		try{
			while(c1.moveToNext()){
				WiTicket ticket = gx1.fromJson(c1.getString(c1.getColumnIndexOrThrow("data")), WiTicket.class);
				tickets.put(c1.getString(c1.getColumnIndexOrThrow("id")), ticket);
			}
		}finally {
			releaseGson(gx1);
		}
	}
	// ==========================================================
	// ===  get Objects ================================================================
	public final void fillDataBox(DataBox x){
		if(x==null) return;
		
		Rtable rtable = objwatchTable();
		
		// Objects are cleared first, so every early return leaves x with no objects.
		x.setObjects(null);
		ObjRq q = x.getObjRequest();
		
		if(q==null) return;
		if(q.getGroups()==null) return;
		// objGrFirst below relies on at least one group being present, which these checks ensure.
		if(q.getGroups().size()==0) return;

		HashMap joins = new HashMap();
		String userId = MultiAdapter.getUserId();

		StringBuffer ubxUkeys;

		Gson gx = acquireGson();
		try {
			Cursor cx;
	
			// Only rows with status 1 or 2 are selected; putObjects deletes rows whose box status
			// is 3 or 4.
			String rSql =" where o.ukey is not null and status in (1,2) and  ( ";		
			HashMap rpsMap= new HashMap();
			HashMap ogrMap = new HashMap();
	
			int iq=0;
	
			HashMap objGrsSelected = new HashMap();
	
			ObjGr objGrFirst = null;
			for (Iterator it = q.getGroups().iterator(); it.hasNext();) {
				ObjGr og = (ObjGr) it.next();
				// Each group's clause is also tied to x.id equal to its position, so a row that
				// matches reports which group it matched through the obj_x row it was joined with.
				// For [USR, DST "d1"] the clauses are oid=user and ogroup='USR' and x.id=0, or
				// oid='d1' and ogroup='DST' and x.id=1.
				if(iq>0) rSql+=" or ";
				if(objGrFirst==null)objGrFirst = og;
				
				rSql+=" (";
				boolean bAnd=false;
				if(og.getGroup()==GROUP.USR){
					// The USR group is filtered by the signed-in user's id from MultiAdapter, not
					// by the group's own id.
					rSql += " oid="+sqlQuote(userId)+" and ogroup='"+GROUP.USR.name()+"' and x.id="+iq+" ";
					bAnd=true;
				}else if(og.getGroup()==GROUP.DST){
					rSql += " oid="+sqlQuote(og.getId())+" and ogroup='"+GROUP.DST.name()+"' and x.id="+iq+" ";
					bAnd=true;
				}else if(og.getGroup()==GROUP.HTL){
					rSql += " oid="+sqlQuote(og.getId())+" and ogroup='"+GROUP.HTL.name()+"' and x.id="+iq+" ";
					bAnd=true;
				}else if(og.getGroup()==GROUP.CMN){
					// CMN and PRV groups are not restricted by oid, so every row of that group
					// qualifies.
					rSql += " ogroup='"+GROUP.CMN.name()+"' and x.id="+iq+" ";
					bAnd=true;
				}else if(og.getGroup()==GROUP.PRV){
					rSql += " ogroup='"+GROUP.PRV.name()+"' and x.id="+iq+" ";
					bAnd=true;
				}
				if(og.getRlist()!=null && og.getRlist().getFilter()!=null){
					// rpsMap and joins are handed to Rtable.makeRelConds together with the current
					// parameter count; rpsMap later feeds buildArgs, and each key of joins is
					// appended to the FROM clause.
					StringBuffer sb0 = Rtable.makeRelConds(og.getRlist().getFilter(), rtable,rpsMap,rpsMap.size(),joins);
					if(sb0!=null && sb0.length()>0) rSql+=(bAnd?" and ":"")+"(("+sb0+") and x.id="+iq+") ";
				}				
				rSql+=") ";
				
				ogrMap.put(iq, og);
				
				iq++;
			}			

			rSql+=" ) ";
			// obj_x holds the numbers 0 to 15 and the join condition holds for every one, so each
			// objwatch row is paired with every index and the x.id tests in the WHERE clause pick
			// the group. A group at position 16 or later can match no row.
			String sqlFrom = " from objwatch o left join obj_x x on x.id>=0 ";
			if(joins.size()>0){ 
				sqlFrom = " from objwatch o left join obj_x x on x.id>=0 ";
				for(Iterator it=joins.keySet().iterator(); it.hasNext();) {
					String jKey  = (String)it.next();
					sqlFrom += " "+jKey+" ";
				}
			}			
			String sqlJoins = sqlFrom+rSql;

			StringBuffer srtBuff = null;
			// Sort order, limit and offset come only from the first group's list; without a sort
			// order, rows are ordered by ukey so paging stays stable.
			if(objGrFirst.getRlist()!=null) srtBuff  = Rtable.makeRelOrder(objGrFirst.getRlist().getOrder(), rtable);
			if(srtBuff!=null&&srtBuff.length()>0)sqlJoins +=" order by "+srtBuff;
			else sqlJoins +=" order by o.ukey";
			//----------------------------------
			String sqlCount = "select count(distinct o.ukey) cnt "+sqlJoins;
			String sqlUkeys = "select distinct o.ukey, x.id xid "+sqlJoins;
			if(objGrFirst.getRlist()!=null){
				if(objGrFirst.getRlist().getLimit()>0) sqlUkeys +=" limit "+objGrFirst.getRlist().getLimit()+" offset "+objGrFirst.getRlist().getOffset();
				// The total is reset before counting, so it stays 0 if the count query fails.
				objGrFirst.getRlist().setTotal(0);
			}
			
			int countTotal = 0;
			
			String[] args = buildArgs(rpsMap);
			
			log("sqlCount "+sqlCount);
			log("sqlUkeys "+sqlUkeys);
			
			SQLiteDatabase rs = getReadableDatabase();
			// The count and the page query share the same WHERE text and arguments, so the total
			// matches the rows paging walks through.
			cx = rs.rawQuery(sqlCount, args);
			while(cx.moveToNext()){
				countTotal = cx.getInt(0);
				break;
			}
			cx.close();
			if(objGrFirst.getRlist()!=null) objGrFirst.getRlist().setTotal(countTotal);
			
			log("countTotal "+countTotal);
			// With nothing matching, the method returns here and the finally block still releases
			// the Gson.
			if(countTotal==0) return;

			int countRelations =0;

			cx = rs.rawQuery(sqlUkeys, args);

			ArrayList ubxUkeys2 = new ArrayList();
			ArrayList objects = new ArrayList();

			while(cx.moveToNext()){
				String ubxUkey = cx.getString(0);
				ubxUkeys2.add(ubxUkey);
				// The page query yields distinct (ukey, x.id) pairs, so a row that matches two
				// groups appears twice; each pair records which ObjGr selected it.
				objGrsSelected.put(ubxUkey, ogrMap.get(cx.getInt(1)));
			}
			cx.close();
			log("rs.selected "+ubxUkeys2.size());

			if(ubxUkeys2.size()>0){
				HashMap ubxUkeysAll = new HashMap();
				ubxUkeys = new StringBuffer("(");
				int j=0;
				for(Iterator it = ubxUkeys2.iterator(); it.hasNext();){
					String ubxUkey = (String)it.next();
					if(j>0) ubxUkeys.append(",");
					ubxUkeys.append(sqlQuote(ubxUkey));
					j++;
				}
				// Loads the full rows of the page in one query, with ukeys inlined through
				// sqlQuote.
				sqlUkeys = "select * from objwatch where ukey in "+ubxUkeys.append(")");

				log("select2 "+sqlUkeys);

				HashMap boxesByUkey = new HashMap();
				cx = rs.rawQuery(sqlUkeys, null);
				while(cx.moveToNext()){
					String ubxUkey = cx.getString(cx.getColumnIndexOrThrow("ukey"));
					ObjBox box = new ObjBox();
					readBox(cx, box);
					boxesByUkey.put(ubxUkey, box);
					String json = cx.getString(cx.getColumnIndexOrThrow("data"));
					Object object =gx.fromJson(json, ObjBox.classByType(box.getType()));
					ObjBox.setObject(box, object);
					{
						ObjGr og = (ObjGr)objGrsSelected.get(ubxUkey);	
					}
				}
				cx.close();
				// Walks the ukeys in page order and removes each box once taken, so the result
				// keeps the sorted order and a row selected by two groups is added only once.
				for(Iterator it = ubxUkeys2.iterator(); it.hasNext();){
					Object box = boxesByUkey.remove(it.next());
					if(box!=null) objects.add(box);
				}
				log("select2.objects "+objects.size()+" , countRelations="+countRelations);
			}
			log("objects get data "+objects.size());
			// When no rows were loaded, objects stays null rather than an empty list.
			if(objects.size()>0) x.setObjects(objects);
	
		} catch(Exception ex){
			ex.printStackTrace();
		}finally {
			releaseGson(gx);
		}
	}
    /**
     * Replaces the cache row for key: the old row is deleted first, and a null json leaves the key
     * with no row. The text is stored as a JSON string literal, e.g. abc is stored as "abc" with
     * the quotes, which getCacheObject with String.class turns back into abc.
     */
    public final void putCacheObject2(String json, String key){
		log("putCacheObject() ".concat(key));
		SQLiteDatabase rsw = getWritableDatabase();
		rsw.execSQL("delete from cache where object_key=?", new String[]{key});		
		if(json==null) return;	
		Gson gx = acquireGson();
		try{
			json = gx.toJson((Object)json);
		}finally {
			releaseGson(gx);
		}
		ContentValues cv = new ContentValues();
		cv.put("object_key", key);
		cv.put("json", json);
		rsw.insert("cache", null, cv);		
	}
	// ==========================================================
	public final void putStampedObject(long stamp, Object object){
		ObjBox box = new ObjBox();
		{
			box.setType(object.getClass().getSimpleName());
			box.setId(ObjBox.getIdAsStr(object));			
			box.setGroup(ObjGr.GROUP.USR);
			box.setGroupId(HotelInfoPreferences.getUserId());
			box.setStatus(2);
			box.setStamp(stamp);
			ObjBox.setObject(box, object);
		}
		ArrayList boxs = new ArrayList(Arrays.asList(box));
		putObjects(boxs, true);
	}	
	// ==========================================================
	// ===  put SyncRows ======================================================
	public final void addSyncRow(String group, String oid){
		SQLiteDatabase rs = getWritableDatabase();
		ContentValues cv = new ContentValues();
			cv.put("ogroup", group);
			if(oid==null)oid="";cv.put("oid", oid);
			cv.put("status", 5);
		
			cv.put("status", 5);
			cv.put("stamp", 0);
			cv.put("stupdate", 0);
		rs.insert("sync", null, cv);
	}	
	// ==========================================================
	public final void putUserObjects(List objects){
		if(objects==null || objects.size()==0) return;

		ArrayList boxes = new ArrayList();
		for(Iterator it = objects.iterator(); it.hasNext();){
			Object obx = it.next();
			{
				ObjBox box = new ObjBox();
				box.setType(obx.getClass().getSimpleName());
				box.setId(ObjBox.getIdAsStr(obx));			
				box.setGroup(ObjGr.GROUP.USR);
				box.setGroupId(HotelInfoPreferences.getUserId());
				box.setStatus(2);
				box.setStamp(0L);
				ObjBox.setObject(box, obx);
				boxes.add(box);
			}			
		}
		putObjects(boxes,true);
	}
	
	// == objects ==
	// ====================================================================== 
	public final void putParamsBatch(String cls, ArrayList uObjectsAll){
		HashMap sub = null;
		for(Iterator it = uObjectsAll.iterator(); it.hasNext();){
			Object o = it.next();
			if(sub==null) sub = new HashMap();
			String ukey = null;
			if(o.getClass()==ObjBox.class){
				ObjBox box = (ObjBox)o;
				ukey = MediaUtils.joinWithDash(box.getType(), box.getId());
				o = ObjBox.getObject(box);
			}else{
				ukey = MediaUtils.joinWithDash(o.getClass().getSimpleName(), ObjBox.getIdAsStr(o));
			}
			sub.put(ukey,o);
			if(sub.size()==PORT_SIZE){
				deleteParams(cls,sub);
				sub=null;
			}
		}
		if(sub!=null && sub.size()>0){
			deleteParams(cls,sub);
		}		
	}
	
	// ====================================================================== 
	// == mix ==
	public final void putObjParamsPortion(String cls, boolean confirmed, HashMap objectsByUkeys){
		if(objectsByUkeys==null ||objectsByUkeys.size()==0)return;

		log("putObjParamsPortion "+cls+", "+objectsByUkeys.size());
		
		if(cls.equals("Business")){
			log("putObjParamsBusiness()");
		}else if(cls.equals("SPoi")){
			log("putObjParamsSPoi()");
			
			if(objectsByUkeys.size()==0)return;

			log("putObjParamsSPoi : "+objectsByUkeys.size());

			StringBuffer sbUkeys = new StringBuffer();
			HashMap uKeysMap = new HashMap();

			SQLiteDatabase rsw = getWritableDatabase();
			String ukey;

			for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
				ukey = (String)it.next();				
				SPoi o = (SPoi)objectsByUkeys.get(ukey);
				// Null entries are skipped, so their tag rows are neither deleted nor rewritten.
				if(o==null){log("spoi is NULL2 : "+ukey);continue;}
				if(sbUkeys.length()>0) sbUkeys.append(",");
				sbUkeys.append(sqlQuote(ukey));
				// Only POIs with tags are kept for inserting; POIs without tags only have their
				// old rows deleted.
				if(o.getTagKeys()!=null&&o.getTagKeys().size()>0) uKeysMap.put(ukey, o);
			}
			// The delete runs outside the insert transaction, so it stays done even if the inserts
			// roll back.
			if(sbUkeys.length()>0)rsw.execSQL("delete from lst_SPoi_tagKeys where ukey in ("+sbUkeys+")");
			if(uKeysMap.size()>0) {
				rsw.beginTransaction();
				try {
					SQLiteStatement st = rsw.compileStatement("insert into lst_SPoi_tagKeys (ukey,tkey) values(?,?)");
					for(Iterator it = uKeysMap.keySet().iterator(); it.hasNext();){
						ukey = (String)it.next();
						SPoi o = (SPoi)uKeysMap.get(ukey);
						for(Iterator it2 = o.getTagKeys().iterator(); it2.hasNext();){
							String tkey = (String)it2.next();
							st.clearBindings();
							st.bindString(1, ukey);
							st.bindString(2, tkey);
							st.execute();
						}						
					}
					st.close();
					rsw.setTransactionSuccessful();			
				}finally {
					rsw.endTransaction();
				}
			}			
		}else if(cls.equals("Contact")){
			
			log("putObjParamsContact()");			
			
			if(objectsByUkeys.size()==0)return;

			log("putObjParamsContact : "+objectsByUkeys.size());

			HashMap uKeysMap = new HashMap();
			StringBuffer sbUkeys = new StringBuffer();

			SQLiteDatabase rsw = getWritableDatabase();
			String ukey;

			rsw.beginTransaction();
			try {
				// Replaced by ukey because prm_Contact has ukey as its primary key. destinationId
				// is bound unconditionally, and bindString throws on null, so every contact needs
				// one.
				SQLiteStatement st = rsw.compileStatement("insert or replace into prm_Contact (ukey,destinationId,street,postCode,email,web,parentId,parentType) values(?,?,?,?,?,?,?,?)");
				for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
					ukey = (String)it.next();				
					Contact c = (Contact)objectsByUkeys.get(ukey);
					if(c==null){log("Contact is NULL2 : "+ukey);continue;}
					if(sbUkeys.length()>0) sbUkeys.append(",");
					sbUkeys.append(sqlQuote(ukey));
					if(c.getWifis()!=null&&c.getWifis().size()>0) uKeysMap.put(ukey, c);
					st.clearBindings();
					st.bindString(1, ukey);
					st.bindString(2, c.getDestinationId());
					if(c.getStreet()!=null)st.bindString(3, c.getStreet());
					if(c.getPostCode()!=null)st.bindString(4, c.getPostCode());
					if(c.getEmail()!=null)st.bindString(5, c.getEmail());
					if(c.getWeb()!=null)st.bindString(6, c.getWeb());
					if(c.getParentId()!=null)st.bindString(7, c.getParentId());
					if(c.getParentType()!=null)st.bindString(8, c.getParentType().name());
					st.execute();
				}
				st.close();
				rsw.setTransactionSuccessful();			
			}finally {
				rsw.endTransaction();
			}
							
			// ### WIFI
			if(sbUkeys.length()>0)rsw.execSQL("delete from lst_Contact_wifis where ukey in ("+sbUkeys+")");
			if(uKeysMap.size()>0) {
				rsw.beginTransaction();
				try {
					SQLiteStatement st = rsw.compileStatement("insert into lst_Contact_wifis (ukey,destinationId,parentId,parentType,conftype,wifiConn,name,wkey,providerId) values(?,?,?,?,?,?,?,?,?)");
					for(Iterator it = uKeysMap.keySet().iterator(); it.hasNext();){
						ukey = (String)it.next();
						Contact o = (Contact)uKeysMap.get(ukey);
						for(Iterator it2 = o.getWifis().iterator(); it2.hasNext();){
							Wifi wifi = (Wifi)it2.next();
							st.clearBindings();
							st.bindString(1, ukey);
							st.bindString(2, o.getDestinationId());
							if(o.getParentId()!=null)st.bindString(3, o.getParentId());
							if(o.getParentType()!=null)st.bindString(4, o.getParentType().name());
							
							if(wifi.getConftype()!=null)st.bindString(5, wifi.getConftype().name());
							if(wifi.getConfwifi()!=null)st.bindString(6, wifi.getConfwifi().name());
							if(wifi.getName()!=null)st.bindString(7, wifi.getName());
							if(wifi.getWkey()!=null)st.bindString(8, wifi.getWkey());
							if(wifi.getProviderId()!=null)st.bindString(9, wifi.getProviderId());
							
							st.execute();
						}						
					}
					st.close();
					rsw.setTransactionSuccessful();			
				}finally {
					rsw.endTransaction();
				}
			}
		}else if(cls.equals("Journal")){
			
			log("putObjParamsJournal()");
			
			if(objectsByUkeys==null ||objectsByUkeys.size()==0)return;

			log("putObjParamsJournal : "+objectsByUkeys.size());

			StringBuffer sbUkeys = new StringBuffer();
			StringBuffer sbUkeysFaw = new StringBuffer();
			HashMap uKeysMap = new HashMap();

			SQLiteDatabase rsw;
			String ukey;
			// Only reads happen at first: tracker times already stored for faw journals are
			// collected before their rows are deleted below.
			rsw = getReadableDatabase();
			
			for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
				ukey = (String)it.next();				
				Journal o = (Journal)objectsByUkeys.get(ukey);
				if(o==null){
					log("journal is NULL : "+ukey);
					continue;
				}
				if(sbUkeys.length()>0) sbUkeys.append(",");
				sbUkeys.append(sqlQuote(ukey));
				if(o.getJtype()==JTYPE.faw){
					if(sbUkeysFaw.length()>0) sbUkeysFaw.append(",");
					sbUkeysFaw.append(sqlQuote(ukey));
				}				
			}

			HashMap trackerListFaw = new HashMap();

			if(sbUkeysFaw.length()>0){
				log("sbUkeysFaw : "+sbUkeysFaw);

				Cursor c = rsw.rawQuery("select ukey,time from lst_Journal_trackersList where ukey in ("+sbUkeysFaw+")", null);
				while(c.moveToNext()){
					String key = c.getString(0);
					long time = c.getLong(1);
					// Key joins ukey and time with an underscore so one map can hold every pair
					// from every journal; ukey K with time 1000 gives K_1000.
					key+="_"+time;
					trackerListFaw.put(key, time);
				}
				log("selected trackerListFaw : "+trackerListFaw);
			}

			HashMap journalFawMap = new HashMap();
			rsw = getWritableDatabase();

			for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
				ukey = (String)it.next();				
				Journal o = (Journal)objectsByUkeys.get(ukey);
				if(o==null){log("journal is NULL2 : "+ukey);continue;}
				if(o.getTrackersList()!=null&&o.getTrackersList().size()>0) {
					uKeysMap.put(ukey, o);
					
					if(o.getJtype()==JTYPE.faw){
						for(Iterator it2 = o.getTrackersList().iterator(); it2.hasNext();){
							Tracker t = (Tracker)it2.next();
							// Trackers still present in the new list are removed from the map, so
							// what remains are trackers a faw journal has lost.
							trackerListFaw.remove(ukey+"_"+t.getTime());
						}
					}
				}
				
				if(o.getJtype()==JTYPE.faw){
					journalFawMap.put(ukey, o);
				}				 
			}
			log("sbUkeys:"+sbUkeys);
			log("trackerListFaw:"+trackerListFaw);
			// All trackers of the portion's journals are deleted, then the non-empty lists are
			// written again.
			if(sbUkeys.length()>0)rsw.execSQL("delete from lst_Journal_trackersList where ukey in ("+sbUkeys+")");
			if(uKeysMap.size()>0) {
				rsw.beginTransaction();
				try {
					SQLiteStatement st = rsw.compileStatement("insert into lst_Journal_trackersList (ukey,time,objectId,title) values(?,?,?,?)");
					for(Iterator it = uKeysMap.keySet().iterator(); it.hasNext();){
						ukey = (String)it.next();
						Journal o = (Journal)uKeysMap.get(ukey);
						for(Iterator it2 = o.getTrackersList().iterator(); it2.hasNext();){
							Tracker t = (Tracker)it2.next();
							st.clearBindings();
							st.bindString(1, ukey);
							st.bindLong(2, t.getTime());
							if(t.getObjectId()!=null) st.bindString(3, t.getObjectId());
							if(t.getTitle()!=null) st.bindString(4, t.getTitle());
							st.execute();
						}						
					}
					st.close();
					rsw.setTransactionSuccessful();			
				}finally {
					rsw.endTransaction();
				}
			}
			
			// trackers that were dropped from FAW journals are removed from the user's other journals too
			if(confirmed && trackerListFaw.size()>0){
				log("some trackers where removed from FAW list "+trackerListFaw.size());
				String sql = "";
				for(Iterator it = trackerListFaw.keySet().iterator(); it.hasNext();){
					String key=(String)it.next();
					String[] keys = key.split("_");
					if(sql.length()>0)sql+=" or ";
					sql+="(objectId="+sqlQuote(keys[1])+" and ukey!="+sqlQuote(keys[0])+")";
				}
				// Journals found here are loaded, trackers are removed only where the journal has
				// the same user as the faw journal, and the changed journals are saved again
				// through putUserObjects, which goes through putObjects and this method once more.
				ArrayList affectedUkeys = new ArrayList();
				Cursor c = rsw.rawQuery("select distinct ukey from lst_Journal_trackersList where ("+sql+")", null);
				while(c.moveToNext()){
					String k = c.getString(0);
					affectedUkeys.add(k);
				}
				if(affectedUkeys.size()>0){
						ArrayList allJournals = getObjectsByUkeys2(affectedUkeys);
					for(Iterator it2 = allJournals.iterator(); it2.hasNext();){
						Journal j1 = (Journal)it2.next();
						for(Iterator it3 = trackerListFaw.keySet().iterator(); it3.hasNext();){
							String key = (String)it3.next();
							String[] keys = key.split("_");
							Journal j2 = (Journal)journalFawMap.get(keys[0]);
							if(j2==null) continue;
							if(!j1.getUserId().equals(j2.getUserId())) continue;
							List trackersList = Journal.getTrackersByObjectId(j1, keys[1]);
							if(trackersList!=null && trackersList.size()>0){
								for(Iterator ardr = trackersList.iterator(); ardr.hasNext();){
									Tracker tr = (Tracker)ardr.next();								
									Journal.removeTracker(j1, tr.getTime());
								}
							}
						}
					}
					putUserObjects(allJournals);
				}
			}
		}else if(cls.equals("UserAct")){

			log("putObjParamsUserAct()");

			if(objectsByUkeys.size()==0)return;

			log("putObjParamsUserAct : "+objectsByUkeys.size());

			SQLiteDatabase rsw = getWritableDatabase();
			String ukey;

			rsw.beginTransaction();
			try {
				// uatype and name are NOT NULL columns, so a UserAct missing either makes execute
				// throw and the whole portion rolls back.
				SQLiteStatement st = rsw.compileStatement("insert or replace into prm_UserAct (ukey,uatype,name,value) values(?,?,?,?)");			
				for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
					ukey = (String)it.next();				
					UserAct ua = (UserAct)objectsByUkeys.get(ukey);
					log(">>> : "+ukey+" , "+ua.getName());
					st.clearBindings();
					st.bindString(1, ukey);
					if(ua.getUatype()!=null)st.bindString(2, ua.getUatype().name());
					if(ua.getName()!=null)st.bindString(3, ua.getName());
					if(ua.getValue()!=null)st.bindString(4, ua.getValue());
					st.execute();
				}
				st.close();
				rsw.setTransactionSuccessful();			
			}finally {
				rsw.endTransaction();
			}
		}else if(cls.equals(WiTicket.class.getSimpleName())){
			
			log("putObjParamsWiTicket()");
			
			if(objectsByUkeys.size()==0)return;

			log("putObjParamsWiTicket : "+objectsByUkeys.size());

			SQLiteDatabase rsw = getWritableDatabase();
			String ukey;

			rsw.beginTransaction();
			try {
				SQLiteStatement st = rsw.compileStatement("insert or replace into prm_WiTicket (ukey,destinationId,partnerId,businessId,wifiId,wifiConnId,providerId) values(?,?,?,?,?,?,?)");
				for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
					ukey = (String)it.next();				
					WiTicket o = (WiTicket)objectsByUkeys.get(ukey);
					log("wiTicket is NULL2 : "+ukey);
				}
				st.close();
				rsw.setTransactionSuccessful();			
			}finally {
				rsw.endTransaction();
			}					
		}		
	}
	
	// ====================================================================== 
	// == mix ==
	public final void deleteParams(String cls, HashMap objectsByUkeys){
		if(objectsByUkeys==null ||objectsByUkeys.size()==0)return;
		
		String table = null;
		
		if(cls.equals("Journal")||cls.equals("Business")){
		}else if(cls.equals("Contact")){table="prm_Contact";}
		else if(cls.equals(WiTicket.class.getSimpleName())){table="prm_WiTicket";}

		if(table!=null){
			SQLiteDatabase rsw = getWritableDatabase();
			String ukey;
			rsw.beginTransaction();
			try {
				SQLiteStatement st = rsw.compileStatement("delete from "+table+" where ukey=?");
				for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
					ukey = (String)it.next();		
					st.clearBindings();
					st.bindString(1, ukey);
					st.execute();
				}			
				st.close();
				rsw.setTransactionSuccessful();
			}finally {
				rsw.endTransaction();
			}
		}
		
		if(cls.equals("Journal")){
			log("delObjParamsJournal");
			if(objectsByUkeys.size()==0)return;
			StringBuffer ukeysStr = new StringBuffer();
			StringBuffer jKeyStr = new StringBuffer();
			int i=0;
			for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
				 String ukey = (String)it.next();
				 Journal jr = (Journal)objectsByUkeys.get(ukey);
				 // Only route journals collect their ids, because other journals may hold trackers
				 // whose objectId is a route journal's id, and those trackers must go too.
				 if(jr.getJtype()==Journal.JTYPE.route){
					if(jKeyStr.length()>0) jKeyStr.append(",");
					jKeyStr.append(sqlQuote(jr.getId()));
				 }
				 if(i>0) ukeysStr.append(",");
				 ukeysStr.append(sqlQuote(ukey));
				 i++;
			}
			getWritableDatabase().execSQL("delete from lst_Journal_trackersList where ukey in ("+ukeysStr+")");
			if(jKeyStr.length()>0){
				// Groups the times of matching tracker rows by the ukey of the journal that holds
				// them, e.g. a journal with trackers at times 10 and 20 gets [10, 20].
				Cursor c = getReadableDatabase().rawQuery("SELECT ukey,time FROM lst_Journal_trackersList where objectId in ("+jKeyStr+")", null);
				HashMap trackerListToUpdate = new HashMap();
				while(c.moveToNext()){
					String key = c.getString(0);
					long time = c.getLong(1);
					List timesList = (List)trackerListToUpdate.get(key);
					if(timesList==null){
						timesList = new ArrayList();
						trackerListToUpdate.put(key, timesList);
					}
					timesList.add(time);
				}
				if(trackerListToUpdate.size()>0){
					log(" toRemove : "+trackerListToUpdate.size());
					ArrayList listToUpdate = getObjectsByUkeys2(new ArrayList(trackerListToUpdate.keySet()));
					if(listToUpdate!=null){
						log(" listToUpdate : "+listToUpdate.size());
						for(Iterator it = listToUpdate.iterator(); it.hasNext();){
							Object obx = it.next();
							// The ukey is rebuilt from the decoded object the same way it was
							// stored, to find that journal's times.
							String ukey = MediaUtils.joinWithDash(obx.getClass().getSimpleName(), ObjBox.getIdAsStr(obx));
							Journal jrx = (Journal)obx;
							List listTimes = (List)trackerListToUpdate.get(ukey);
							for(Iterator itx = listTimes.iterator(); itx.hasNext();){
								long k = (long)itx.next();
								Journal.removeTracker(jrx, k);
							}							
						}
						// The edited journals are saved back as user objects, which rewrites both
						// their objwatch rows and their tracker lists.
						putUserObjects(listToUpdate);						
					}
				}
			}			
		}else if(cls.equals("Contact")){
			log("delObjParamsContact");
			if(objectsByUkeys.size()==0)return;
			StringBuffer ubxStr = new StringBuffer();
			int i=0;
			for(Iterator it = objectsByUkeys.keySet().iterator(); it.hasNext();){
				 String ukey = (String)it.next();
				 if(i>0) ubxStr.append(",");
				 ubxStr.append(sqlQuote(ukey));
				 i++;
			}
			getWritableDatabase().execSQL("delete from lst_Contact_wifis where ukey in ("+ubxStr+")");					
		}
		
	}
	
	// ====================================================================== 
	public final void putObjects(List oboxs, boolean confirmed){
		log("putObjects "+ (oboxs==null?"NULL":oboxs.size()));
		if(oboxs==null ||oboxs.size()==0) return;
		SQLiteDatabase csc = getWritableDatabase();

		HashMap uObjectsInsert = new HashMap();
		ArrayList uObjectsUpdate = new ArrayList();
		HashMap uObjectsDelete = new HashMap();

		String ukey;
		HashMap uObjects = null;
		long lastStamp = 0;
		{
			int k=0;
			for(Iterator it = oboxs.iterator(); it.hasNext();){
				ObjBox box = (ObjBox)it.next();
				log(k+"> "+box.getType()+" / "+ box.getId());
				ukey = MediaUtils.joinWithDash(box.getType(),box.getId());
				boolean delete = false;
				if(box.getCmd()==ObjRq.CMD.push ){
					// A push that carries content falls through and is stored like a normal
					// insert.
					if(box.getJournal()!=null || box.getComment()!=null || box.getUserVotes()!=null ||box.getPayload()!=null){}//complex object with other content
					else{
						log(": add for update "+box.getType()+" , "+box.getId());
						uObjectsUpdate.add(box);
						// Every pushed row gets the same stamp, the largest in the batch: stamps 5
						// and 9 both become 9.
						lastStamp = Math.max(lastStamp, box.getStamp());
						continue;
					}
				}else if(box.getCmd()==ObjRq.CMD.pull ){
					if(box.getJournal()!=null || box.getComment()!=null || box.getUserVotes()!=null ||box.getPayload()!=null){}//complex object with other content
					else {
						log("pull has no DATA "+box.getType()+" , "+box.getId());
						continue;
					}
				}else if(box.getCmd()==ObjRq.CMD.del){
					delete = true;
				}
				
				if(delete || box.getStatus()==3 || box.getStatus()==4){
					// Boxes are grouped by type and keyed by ukey, so a second box for the same
					// object in one batch replaces the first.
					getOrCreateMap(box.getType(), uObjectsDelete).put(ukey, box);
					continue;
				}
				getOrCreateMap(box.getType(), uObjectsInsert).put(ukey, box);

				if(uObjects==null){uObjects = new HashMap();}
				uObjects.put(ukey, box);

				// k starts at 0, so the first inserted box is written on its own, and then every
				// further 100 boxes go out as one portion; the rest are flushed after the loop.
				if(k%PORT_SIZE==0){
					putObjectsPortion(uObjects,csc);
					uObjects=null;
				}
				k++;
			}
			if(uObjects!=null && uObjects.size()>0){
				putObjectsPortion(uObjects, csc);
			}
		}
		
		// == objects ====================================================================================
		// replace objects
		for(Iterator it = uObjectsInsert.keySet().iterator(); it.hasNext();){
			String c = (String)it.next();
			ArrayList al = new ArrayList(((Map)uObjectsInsert.get(c)).values());
			if(al.size()==0) continue;
			
			HashMap uObjectsAll = null;
			for(Iterator it1 =al.iterator(); it1.hasNext();){
				Object o = it1.next();
				if(uObjectsAll==null) uObjectsAll = new HashMap();
				String ukeyx=null;
				if(o.getClass()==ObjBox.class){
					ObjBox box=(ObjBox)o;
					ukeyx = MediaUtils.joinWithDash(box.getType(), box.getId());
					o = ObjBox.getObject(box);
				}else{
					ukeyx = MediaUtils.joinWithDash(o.getClass().getSimpleName(), ObjBox.getIdAsStr(o));
				}
				uObjectsAll.put(ukeyx,o);
				if(uObjectsAll.size()==PORT_SIZE)
				{				
					putObjParamsPortion(c,confirmed,uObjectsAll);
					uObjectsAll=null;
				}
			}
			// The last partial portion of each type is written here.
			if(uObjectsAll!=null){putObjParamsPortion(c, confirmed, uObjectsAll);}
		}
		
		// == objects ====================================================================================
		if(uObjectsUpdate.size()>0){
			// When every pushed box has stamp 0, no update runs.
			if(lastStamp>0){
				String sqlUpdate = "update objwatch set stamp="+lastStamp+", status=2 where ukey in (";
				int i=0;
				for(Iterator it1 =uObjectsUpdate.iterator(); it1.hasNext();i++){
					ObjBox box = (ObjBox)it1.next();
					if(i>0) sqlUpdate+=",";
					sqlUpdate+=sqlQuote(MediaUtils.joinWithDash(box.getType(), box.getId()));
				}
				sqlUpdate+=")";
				getWritableDatabase().execSQL(sqlUpdate);
			}
		}
		if(uObjectsDelete.size()>0){
			String sqlUpdate = "delete from objwatch where ukey in (";
			int i=0;
			
			for(Iterator it = uObjectsDelete.values().iterator(); it.hasNext();){
				Map m = (Map)it.next();
				if(m.size()==0) continue;
				for(Iterator it1 =m.values().iterator(); it1.hasNext();i++){
					ObjBox box = (ObjBox)it1.next();
					if(i>0) sqlUpdate+=",";
					sqlUpdate+=sqlQuote(MediaUtils.joinWithDash(box.getType(), box.getId()));
				}
			}
			sqlUpdate+=")";

			{
				// log the statement in pieces of 200 characters
				String x="sqlUpdate="+sqlUpdate;
				ArrayList xx=new ArrayList();
			    int maxLogSize = 200;
			    for(int start = 0; start < x.length(); start += maxLogSize) {
			        int end = Math.min(x.length(), start + maxLogSize);
			        xx.add(x.substring(start, end));
			    }
			    String[] strsx = (String[])xx.toArray(new String[0]);
				for(int i2=0;i2<strsx.length;i2++){
					log("####  ["+strsx[i2]+"]");
				}
		    }			
			// The statement runs only when at least one box was collected, so an empty IN list is
			// never executed.
			if(i>0) {
				getWritableDatabase().execSQL(sqlUpdate);
				for(Iterator it = uObjectsDelete.keySet().iterator(); it.hasNext();){
					String c = (String)it.next();
					ArrayList al = new ArrayList(((Map)uObjectsDelete.get(c)).values());
					if(al.size()==0) continue;
					// Side-table data is cleared per type after the objwatch rows are gone.
					putParamsBatch(c, al);
				}
			}
		}		
	}	
	
	// == objects ==
	// ====================================================================== 
	@Override
	public final void onCreate(SQLiteDatabase db) {
		{
			// One row per (ogroup, oid), enforced by the unique constraint; SQLite accepts any
			// declared type name, and tynyint contains INT, so status gets integer affinity.
			String sql = "CREATE TABLE `sync` ( "
					+"`ogroup` varchar(32) NOT NULL, `oid` varchar(32) NOT NULL, "
					+"`status` tynyint NOT NULL, "
					+"`stamp` integer NOT NULL, `stupdate` integer NOT NULL, "
					+"`title` varchar(128), "
					+"`data` text, "
					+" unique (ogroup,oid)"
					+");";
			
			db.execSQL(sql);
		}
		{
			// ### objects
			String sql = "CREATE TABLE `objwatch` ( "
					+"`type` varchar(32) NOT NULL, `id` varchar(64) NOT NULL, "
					+"`ogroup` varchar(32), `oid` varchar(32), "
					+"`prntype` varchar(32), `prnid` varchar(32), `extid` varchar(64), "
					+"`status` tynyint NOT NULL, "
					+"`stamp` integer, "
					+"`data` text, "
					+"`ukey` varchar(128) NOT NULL, `destination_id` varchar(32), `title` text, `description` text, `lat` double, `lng` double, `lat_ix` integer, `lng_ix` integer, "
					+" PRIMARY KEY (ukey)"
					+");";
			// ukey is the primary key, which is what lets insert or replace in putObjectsPortion
			// overwrite an object's earlier row.
			db.execSQL(sql);
			db.execSQL("CREATE INDEX objwatch_type ON objwatch(type);");
			db.execSQL("CREATE INDEX objwatch_ogroup ON objwatch(ogroup);");
			db.execSQL("CREATE INDEX objwatch_oid ON objwatch(oid);");
			db.execSQL("CREATE INDEX objwatch_stamp ON objwatch(stamp);");
			db.execSQL("CREATE INDEX objwatch_destination_id ON objwatch(destination_id);");
			db.execSQL("CREATE INDEX objwatch_title ON objwatch(title);");
			// obj_x holds one row for each number from 0 to 15; fillDataBox joins it to tag each
			// group clause, so at most 16 groups can match.
			db.execSQL("create table obj_x ( id int(11) not null);");
			db.execSQL("insert into obj_x values (0),(1),(2),(3),(4),(5),(6),(7),(8),(9),(10),(11),(12),(13),(14),(15);");
		}
		{
			// ### cache
			String sql = "CREATE TABLE `cache` "+
					"(  "+
							"`object_key` varchar(255) NOT NULL, "+
							"`json` text NOT NULL, "+
							"`time` TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "+
							"PRIMARY KEY (object_key) "+
					");";
			// object_key is the primary key, so putCacheObject2 deletes before inserting; time is
			// filled by the database when the row is inserted.
			db.execSQL(sql);
		}
		{
			// One row per Contact, replaced by ukey in putObjParamsPortion and deleted by ukey in
			// deleteParams.
			db.execSQL("create table prm_Contact("
					+ "ukey varchar(64) NOT NULL,"
					+ "destinationId varchar(32),"
					+ "street varchar(255),"
					+ "postCode varchar(16),"
					+ "email varchar(64),"
					+ "web varchar(128),"
					+ "parentId varchar(32),parentType varchar(16),"
					+ "PRIMARY KEY (ukey)"
					+ ")");
			// One row per wifi of a contact, with no key, so rows are always deleted by ukey
			// before being written again; loadDestinationWifis joins on ukey, destinationId and
			// parentId.
			db.execSQL("CREATE TABLE lst_Contact_wifis ("
					+ "ukey varchar(64) NOT NULL,"
					+ "destinationId varchar(32),"
					+ "parentId varchar(32),"
					+ "parentType varchar(16),"
					+ "conftype varchar(16),"
					+ "wifiConn varchar(16),"
					+ "name varchar(64),"
					+ "wkey varchar(64),"
					+ "providerId varchar(32) "
					+ ");");
			db.execSQL("CREATE INDEX lst_Contact_wifis_ukey ON lst_Contact_wifis(ukey);");
		}
		{
			// One row per tag of an SPoi, indexed both by ukey for rewriting and by tag.
			db.execSQL("CREATE TABLE lst_SPoi_tagKeys ("
					+ "ukey varchar(64) NOT NULL,"
					+ "tkey varchar(255) NOT NULL "
					+ ");");
			db.execSQL("CREATE INDEX lst_SPoi_tagKeys_ukey ON lst_SPoi_tagKeys(ukey);");
			db.execSQL("CREATE INDEX lst_SPoi_tagKeys_tkey ON lst_SPoi_tagKeys(tkey);");
		}
		{
			// One row per tracker of a journal; deleteParams and putObjParamsPortion look rows up
			// by ukey and by objectId.
			db.execSQL("CREATE TABLE lst_Journal_trackersList ("
					+ "  `ukey` varchar(64) NOT NULL,"
					+ "  `time` integer NOT NULL,"
					+ "  `objectId` varchar(128),"
					+ "  `title` varchar(255) "
					+ ");");

			db.execSQL("CREATE INDEX lst_Journal_trackersList_ukey ON lst_Journal_trackersList(ukey);");
		}
		{
			// One row per UserAct, with uatype and name required.
			db.execSQL("CREATE TABLE prm_UserAct ("
						+ "ukey varchar(64) NOT NULL, "
						+ "uatype varchar(16) NOT NULL, "
						+ "name varchar(128) NOT NULL, "
						+ "value varchar(128)"
						+ ")");
			db.execSQL("CREATE INDEX prm_UserAct_ukey ON prm_UserAct(ukey);");
		}		
		{
			// One row per WiTicket; loadDestinationWifis finds a destination's tickets through
			// destinationId.
			db.execSQL("create table prm_WiTicket("
					+ "ukey varchar(64) NOT NULL,"
					+ "destinationId varchar(32),"
					+ "partnerId varchar(32),"
					+ "businessId varchar(32),"
					+ "wifiId varchar(64),"
					+ "wifiConnId varchar(64),"
					+ "providerId varchar(64),"
					+ "PRIMARY KEY (ukey)"
					+ ")");
		}
	}
	
	// ====================================================================== 
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}	
	
	/**
	 * Passes everything to SQLiteOpenHelper; the version given decides whether onCreate or
	 * onUpgrade runs when the database is first opened.
	 */
	public ObjectDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	
}
