/*
 * Plain mutable record of entry texts, a selection flag and an initially empty raw item list.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import java.util.ArrayList;

public final class HotelInfoEntry {
    public String note;
    public ArrayList items = new ArrayList();
    public String title;
    public boolean selected;
    public String subtitle;
}
