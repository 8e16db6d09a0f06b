package com.cyrotia.model;

/**
 * An object with a text id.
 */
public interface HasId {

    String getId();
}
