/*
 * Pairs a hotel Node with a selection flag that starts false; the no-argument constructor supplies
 * a fresh empty Node.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.mtg.model.hotel.Node;

public final class HotelNodeHolder {
    public final Node node;
    public boolean selected;

    public HotelNodeHolder() {
        this.node = new Node();
        this.selected = false;
    }

    public HotelNodeHolder(Node node) {
        this.node = node;
        this.selected = false;
    }
}
