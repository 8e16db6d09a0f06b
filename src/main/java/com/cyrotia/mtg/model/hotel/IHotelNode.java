package com.cyrotia.mtg.model.hotel;

import java.util.List;
import java.util.Map;

/**
 * A node of a partner's (hotel's) content tree as the screens read it.
 */
public interface IHotelNode {

    /**
     * What a node shows or does when opened.
     */
    enum NODE_TYPE {
        INFO, LOCATION, ACTIVITY, LINK, NEWS, CUSTOM, FEEDBACK, REQUEST
    }

    String getId();

    String getName();

    String getType();

    List<String[]> getImages();

    int getImageId();

    Link getLink();

    Map<String, Object> getHref();
}
