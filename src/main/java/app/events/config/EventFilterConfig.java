/*
 * Loads per-event filtering rules from the app settings JSON into two static collections, and uses
 * one of them to strip events from lists. fetchDeprecatedConfig reads an object keyed by event
 * name. Entries flagged is_deprecated_event go into deprecatedEventNames, and every other entry
 * becomes a DeprecatedEvent record in eventConfigs. removeDeprecatedEvents then drops list
 * elements whose name is in that set, but only while filterEnabled is true. Both methods pass
 * unexpected throwables to CrashReporter instead of throwing.
 */
package app.events.config;

import app.web.AppSettings;
import app.web.AppSettingsManager;
import app.web.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.TokenTrackerRegistry;

import appevents.BannerSpanSizeLookup;

import crash.CrashReporter;

import util.StringUtils;

public final class EventFilterConfig {
    public static final EventFilterConfig INSTANCE = new EventFilterConfig();
    public static final ArrayList eventConfigs = new ArrayList();
    public static final HashSet deprecatedEventNames = new HashSet();
    /**
     * Defaults to false, and while it is false removeDeprecatedEvents leaves every list unchanged.
     */
    public static boolean filterEnabled;

    public final synchronized void fetchDeprecatedConfig() {
        if (CrashReporter.isCrashing(this)) {
            return;
        }
        try {
            AppSettings f = AppSettingsManager.querySettings(TokenTrackerRegistry.getApplicationId(), false);
            if (f == null) {
                return;
            }
            String str = f.eventConfigJson;
            if (str != null && str.length() > 0) {
                JSONObject jSONObject = new JSONObject(str);
                // The list is cleared only once a non-empty config string is present, so a missing
                // or empty config keeps the previous eventConfigs. A repeated name is stored only
                // once in the set.
                eventConfigs.clear();
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that is not a JSON object makes getJSONObject throw, and the catch
                    // below then ends the loop with eventConfigs holding only the entries read so
                    // far. Example:
                    // {"a":{"is_deprecated_event":true},"b":{"deprecated_param":["x"]}} puts a in
                    // the name set and adds a DeprecatedEvent for b with params [x].
                    JSONObject jSONObject2 = jSONObject.getJSONObject(key);
                    if (jSONObject2 != null) {
                        if (jSONObject2.optBoolean("is_deprecated_event")) {
                            HashSet hashSet = deprecatedEventNames;
                            StringUtils.checkNotNullExpressionValue(key, "key");
                            hashSet.add(key);
                        } else {
                            JSONArray optJSONArray = jSONObject2.optJSONArray("deprecated_param");
                            StringUtils.checkNotNullExpressionValue(key, "key");
                            DeprecatedEvent deprecatedEvent = new DeprecatedEvent();
                            deprecatedEvent.eventName = key;
                            // Starts as an empty list, so an entry without deprecated_param still
                            // carries a non-null list.
                            deprecatedEvent.deprecatedParams = new ArrayList();
                            if (optJSONArray != null) {
                                deprecatedEvent.deprecatedParams = JsonUtils.toList(optJSONArray);
                            }
                            eventConfigs.add(deprecatedEvent);
                        }
                    }
                }
            }
        } catch (Exception unused) {
            // settings that cannot be read are ignored
        } catch (Throwable th) {
            CrashReporter.handleThrowable(this, th);
        }
    }

    public static final void removeDeprecatedEvents(ArrayList arrayList) {
        if (CrashReporter.isCrashing(EventFilterConfig.class)) {
            return;
        }
        try {
            StringUtils.checkNotNullParameter(arrayList, "events");
            if (filterEnabled) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Iterator.remove deletes in place without a ConcurrentModificationException.
                    // An element that is not a BannerSpanSizeLookup throws at the cast; the
                    // handler below catches it and the list stays partly filtered.
                    if (deprecatedEventNames.contains(((BannerSpanSizeLookup) it.next()).name)) {
                        it.remove();
                    }
                }
            }
        } catch (Throwable th) {
            CrashReporter.handleThrowable(EventFilterConfig.class, th);
        }
    }
}
