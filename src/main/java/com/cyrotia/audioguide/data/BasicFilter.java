/*
 * Base for filters: a subclass's apply fills inputParams, params and activityToStart, and callers
 * read the results through getParams and getActivityToStart.
 */
package com.cyrotia.audioguide.data;

import app.log.Logger2;

import com.cyrotia.mtg.model.hotel.ActivityClassName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BasicFilter implements IFilter {
    private static final String TAG = "BasicFilter";

    protected String activityToStart;
    protected Map<String, Object> inputParams;
    /**
     * Created once per filter, so a second apply call writes into the same map, and keys it does
     * not overwrite stay.
     */
    protected Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Resolves a public static field of ActivityClassName by name through reflection and returns
     * its value as a String. An unknown or inaccessible field is logged and gives an empty string,
     * while a field that is not a String throws ClassCastException, which is not caught here.
     */
    public String getActivityByName(String name) {
        String res = "";
        try {
            Field classField = ActivityClassName.class.getField(name);
            String value = (String) classField.get(null);

            res = value;
        } catch (IllegalAccessException e) {
            Logger2.logErrorWithCause(TAG, "getActivityByName(" + name + "): IllegalAccessException catched", e);
        } catch (IllegalArgumentException e) {
            Logger2.logErrorWithCause(TAG, "getActivityByName(" + name + "): IllegalArgumentException catched", e);
        } catch (NoSuchFieldException e) {
            Logger2.logErrorWithCause(TAG, "getActivityByName(" + name + "): NoSuchFieldException catched", e);
        }

        return res;
    }

    @Override
    public String getActivityToStart() {
        return activityToStart;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
