/*
 * Turns the top-level response object into a WebResp, storing each JSON key with its converted
 * value. Six known keys are converted to the fixed Types held by SyncResponseParser. Every other
 * key uses the map value type derived from typeOfT. Because ObjBoxDeserializer is registered on
 * the same Gson instance, any ObjBox inside the "dataBox" value goes through it.
 */
package tg.mob.datatools;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Types;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.user.User;
import com.cyrotia.model.user.UserIdentification;
import com.cyrotia.mtg.model.misc.WebResp;

import q6.WiTicket;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class WebRespDeserializer implements JsonDeserializer {
	public final SyncResponseParser owner;
	
	public WebRespDeserializer(SyncResponseParser owner) {
		this.owner = owner;
	}
	
	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Index 1 holds the value type. Gson yields Object for a raw or non-map type, and unknown
		// keys then become Gson's generic maps, lists, strings, numbers or booleans.
		final Type[] typeArguments =
			$Gson$Types.getMapKeyAndValueTypes(typeOfT, $Gson$Types.getRawType(typeOfT));
		WebResp wr = new WebResp();

		for (Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
			// Every top-level key is logged before it is converted.
			Log.d("TskObjects", "WRP :" + e.getKey());
			Object value;
			if (e.getKey().equals("dataBox"))
				value = (DataBox) context.deserialize(e.getValue(), SyncResponseParser.dataBoxType);
			else if (e.getKey().equals("userIdentification"))
				value = (UserIdentification) context.deserialize(e.getValue(), SyncResponseParser.userIdentificationType);
			else if (e.getKey().equals("wiTicket"))
				value = (WiTicket) context.deserialize(e.getValue(), SyncResponseParser.wiTicketType);
			else if (e.getKey().equals("user"))
				value = (User) context.deserialize(e.getValue(), SyncResponseParser.userType);
			else if (e.getKey().equals("ferr"))
				value = (Map) context.deserialize(e.getValue(), SyncResponseParser.ferrType);
			else if (e.getKey().equals("messages"))
				value = (List) context.deserialize(e.getValue(), SyncResponseParser.messagesType);
			else
				value = context.deserialize(e.getValue(), typeArguments[1]);
			// Each converted value is stored under its original JSON key, which is how
			// SyncResponseParser later finds "dataBox" with wr.get.
			wr.put(e.getKey(), value);
		}

		return wr;
	}
}
