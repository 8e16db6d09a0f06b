package com.cyrotia.mtg.model.json;

import java.util.List;
import java.util.Map;

/**
 * The info document of a city (destination), as stored in its JSON data. Logo entries are file
 * names of the logo's sizes.
 */
public class DestinationInfoDoc {

    public String name;
    public String nameEn;
    public String countryNameEn;
    public String appPrimarycolor;
    public Object[] logo;
    public Map<String, int[]> logoDimensions;
    public boolean pushEnabled;
    public String parentSpecialNodeId;
    public List<String> checkedWebSites;
}
