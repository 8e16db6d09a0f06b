package com.cyrotia.audioguide.ui.activities.hotels;

/**
 * Hotel partners data (Item in the Partner list)
 *
 */
public final class PartnerItem {
    
    /**
     * Partner id
     */
    public String partnerId;
    
    /**
     * Partner title
     */
    public String title;
    
    /**
     * Partner image name
     */
    public String imageName;
}
