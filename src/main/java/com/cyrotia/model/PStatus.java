package com.cyrotia.model;

/**
 * An object with a publication status.
 */
public interface PStatus {

    /**
     * Whether the object is being written, published or withdrawn.
     */
    enum STATUS {
        draft, published, archived
    }

    STATUS getPStatus();

    void setPStatus(STATUS pstatus);
}
