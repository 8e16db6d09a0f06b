package com.cyrotia.mtg.model.json;

import com.cyrotia.model.AudioFile;
import com.cyrotia.mtg.model.misc.Location;
import com.cyrotia.mtg.model.misc.NamedList;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A POI document as stored in a destination's database (JSON). Image entries are lists of file
 * names (mobile, thumb, tablet).
 */
public class PoiDoc {

    public String title;
    public String body;
    public String bodyLong;
    public Location location;
    /** The areas where the POI is announced: a circle (center, radius) or a polygon (points). */
    public List<JsonObject> areas;
    public Object[] photos;
    public Object[] mainImages;
    public List<AudioFile> audioFiles;
    public List<String> tags;
    public List<String> tagKeys;
    public String tagPic;
    public PoiViewType viewType;
    public Contact contact;
    public List<NamedList> attachments;
    public String videoUrl;
    public String subDestinationNodeId;
    public String destinationId;
    public String hotelPoiId;
    public boolean autoPlay;
    public boolean nomoney;
}
