/*
 * Converts java.sql.Timestamp to and from JSON for Gson. A stamp is always written as epoch
 * milliseconds, and read from either a number or the JDBC text form. The static toTimestamp is
 * shared with TimestampAdapter's mode 0.
 */
package tg.mob.datatools;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;

/**
 * Gson adapter for time stamps: written as milliseconds, read from milliseconds or from the
 * text form "yyyy-mm-dd hh:mm:ss[.f]".
 */
public class TimestampDefaultAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {

    static Timestamp toTimestamp(JsonElement json) {
        JsonPrimitive value = json.getAsJsonPrimitive();
        // A JSON number 1000 gives one second past the epoch; a string goes to Timestamp.valueOf,
        // which throws IllegalArgumentException for text in any other format.
        return value.isNumber() ? new Timestamp(value.getAsLong()) : Timestamp.valueOf(value.getAsString());
    }

    @Override
    public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }

    @Override
    public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return toTimestamp(json);
    }
}
