package com.cyrotia.audioguide.data.places;

import java.util.List;

/**
 * The places an address search found.
 */
public class AddressContainer {

    private List<Address> list;

    public List<Address> getList() {
        return list;
    }

    public void setList(List<Address> list) {
        this.list = list;
    }
}
