package com.cyrotia.model;

/**
 * An object whose changes are counted by a version number.
 */
public interface Versioned<T> {

    String getId();

    Long getVersion();

    void setVersion(Long version);

    void incrementVersion();

    /**
     * Whether this object is at least as new as the other one.
     */
    boolean isNotOlderThan(T that);
}
