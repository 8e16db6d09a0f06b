/*
 * Builds an ObjBox from one JSON object by walking its fields and converting each known key
 * through the Gson context, using Type tokens cached per instance. The "payload" entry is only
 * remembered during the walk, because the class it must become depends on the "type" field, which
 * may come later in the object. After the walk, that type string is resolved with
 * ObjBox.classByType, and the matching Type comes from SyncResponseParser's static typeMap.
 * SyncResponseParser.parse registers this deserializer for ObjBox.class, so it runs for every
 * ObjBox that Gson meets while reading a response.
 */
package tg.mob.datatools;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cyrotia.model.Comment;
import com.cyrotia.model.Journal;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjRq;
import com.cyrotia.mtg.model.misc.UserVotes;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class ObjBoxDeserializer implements JsonDeserializer {
	public final SyncResponseParser owner;
	
	/**
	 * Tokens are built once in the constructor, so every field conversion below reuses them
	 * instead of making a new TypeToken for each value.
	 */
	public final Type stringType;
	public final Type cmdType;
	public final Type journalType;
	public final Type commentType;
	public final Type userVotesType;
	public final Type groupType;
	
	public ObjBoxDeserializer(SyncResponseParser owner) {
		this.owner = owner;
		stringType = new TypeToken<String>(){}.getType();
		cmdType = new TypeToken<ObjRq.CMD>(){}.getType();
		journalType = new TypeToken<Journal>(){}.getType();
		commentType = new TypeToken<Comment>(){}.getType();
		userVotesType = new TypeToken<UserVotes>(){}.getType();
		groupType = new TypeToken<ObjGr.GROUP>(){}.getType();
		
		Map<Class<?>,Type> typeMap = new HashMap<Class<?>,Type>();
	}
	
	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		ObjBox obx = new ObjBox();
		
		// Held until the loop ends, because the payload cannot be converted before both "type" and
		// "payload" have been seen.
		Entry<String, JsonElement> payload = null;
		for (Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
			// Each field gets its own try block, so a value that fails to convert is logged and
			// skipped while the remaining fields still fill the box.
			try {
				String key = e.getKey();
				// Keys that match no branch fall through the whole chain and are ignored.
				if (key.equals("stamp"))
					obx.setStamp((Long)context.deserialize(e.getValue(), long.class));
				else if (key.equals("id")){
					obx.setId((String)context.deserialize(e.getValue(), stringType));
					Log.d("TskObjects", "OBX : id : " + (String)context.deserialize(e.getValue(), stringType));
				}else if (key.equals("extId"))
					obx.setExtId((String)context.deserialize(e.getValue(), stringType));
				else if (key.equals("type")){
					obx.setType((String)context.deserialize(e.getValue(), stringType));
					Log.d("TskObjects", "OBX : type : " + (String)context.deserialize(e.getValue(), stringType));
				}else if (key.equals("status"))
					obx.setStatus((Integer)context.deserialize(e.getValue(), int.class));
				else if (key.equals("error"))
					obx.setError((String)context.deserialize(e.getValue(), stringType));
				else if (key.equals("cmd"))
					obx.setCmd((ObjRq.CMD)context.deserialize(e.getValue(), cmdType));
				else if (key.equals("prnType"))
					obx.setPrnType((String)context.deserialize(e.getValue(), stringType));
				else if (key.equals("prnId"))
					obx.setPrnId((String)context.deserialize(e.getValue(), stringType));
				else if (key.equals("journal"))
					obx.setJournal((Journal)context.deserialize(e.getValue(), journalType));
				else if (key.equals("comment"))
					obx.setComment((Comment)context.deserialize(e.getValue(), commentType));
				else if (key.equals("userVotes"))
					obx.setUserVotes((UserVotes)context.deserialize(e.getValue(), userVotesType));
				else if (key.equals("group"))
					obx.setGroup((ObjGr.GROUP)context.deserialize(e.getValue(), groupType));
				else if (key.equals("groupId"))
					obx.setGroupId((String)context.deserialize(e.getValue(), stringType));
				else if (key.equals("payload"))
					payload = e;
				
			} catch (Exception ex) {
				// String.valueOf turns a null exception message into the text "null" before it is
				// logged.
				Log.d("TskObjects", String.valueOf(ex.getMessage()));
				ex.printStackTrace();
			}
		}
		//deserialize payload
		if (payload != null && obx.getType() != null) {
			// If classByType yields null, typeMap.get(null) also returns null, because no null key
			// is ever put there. A class that has no entry in typeMap likewise gives null, and in
			// both cases the payload stays unset.
			Class<?> clazz = ObjBox.classByType(obx.getType());
			Type t = SyncResponseParser.typeMap.get(clazz);
			if (clazz != null && t != null) {
				obx.setPayload(context.deserialize(payload.getValue(), t));
			}
		}
		// Returned even when some fields failed, so callers can receive a partly filled box.
		return obx;
	}
}
