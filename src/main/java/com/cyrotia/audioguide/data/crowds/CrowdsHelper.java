package com.cyrotia.audioguide.data.crowds;

/**
 * Whether the map shows how crowded areas are.
 */
public final class CrowdsHelper {

    private static final CrowdsHelper INSTANCE = new CrowdsHelper();
    private volatile boolean crowdsActive;

    private CrowdsHelper() {
    }

    public static CrowdsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isCrowdsActive() {
        return crowdsActive;
    }

    public void setCrowdsAcive(boolean active) {
        this.crowdsActive = active;
    }
}
