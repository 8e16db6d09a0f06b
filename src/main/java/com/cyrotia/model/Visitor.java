/*
 * Holds one companion's name, surname and phone with a checked flag, as plain data a VisitInfo
 * lists among its visitors.
 */
package com.cyrotia.model;

import java.util.UUID;

/**
 * A person the user records as a companion on visits (for contact tracing), with a generated id.
 */
public class Visitor {

    /**
     * A random UUID string is assigned at construction, so each new visitor has a distinct id
     * before anything else is set; setId replaces it.
     */
    private String id = UUID.randomUUID().toString();
    private String name;
    private String surname;
    private String phone;
    /**
     * False until set.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
