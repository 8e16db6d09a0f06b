package com.cyrotia.audioguide.data;

import java.util.Map;

/**
 * Turns a link's parameters into the screen to open and the parameters to give it.
 */
public interface IFilter {

    void apply(Map<String, Object> inputParams);

    String getActivityToStart();

    Map<String, Object> getParams();
}
