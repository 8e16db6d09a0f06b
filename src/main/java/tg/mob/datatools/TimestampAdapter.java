/*
 * Gson adapter whose behaviour is fixed at construction by a mode. Mode 0 writes a Timestamp as
 * epoch milliseconds and reads it through TimestampDefaultAdapter.toTimestamp. Any other mode
 * turns a WebResp into a JSON object key by key, and back. The value under each key goes through
 * the Gson context, so nested content uses whatever adapters that Gson instance has.
 */
package tg.mob.datatools;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.cyrotia.mtg.model.misc.WebResp;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Gson adapter of the sync protocol. Mode 0 handles time stamps as milliseconds; mode 1 reads a
 * server answer (WebResp) as a map of its top-level keys.
 */
public class TimestampAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

    /**
     * Any value other than 0 selects the WebResp path, both when writing and when reading.
     */
    private final int mode;

    public TimestampAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        if (mode == 0) {
            // In mode 0, src must be a Timestamp or the cast throws ClassCastException; a stamp
            // one second past the epoch is written as 1000.
            return new JsonPrimitive(((Timestamp) src).getTime());
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> entry : ((WebResp) src).entrySet()) {
            object.add(entry.getKey(), context.serialize(entry.getValue()));
        }
        return object;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (mode == 0) {
            return TimestampDefaultAdapter.toTimestamp(json);
        }
        WebResp resp = new WebResp();
        // Only top-level keys are walked; each value is read as Object, so its Java type depends
        // on how the Gson instance handles Object.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            resp.put(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
        }
        return resp;
    }
}
