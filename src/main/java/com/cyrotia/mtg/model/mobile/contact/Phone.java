package com.cyrotia.mtg.model.mobile.contact;

/**
 * A telephone number of a contact.
 */
public class Phone {

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
