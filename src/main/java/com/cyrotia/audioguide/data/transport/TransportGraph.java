package com.cyrotia.audioguide.data.transport;

/**
 * A public transport answer in the app's own form: the plan of possible trips.
 */
public class TransportGraph {

    private Plan plan;

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}
