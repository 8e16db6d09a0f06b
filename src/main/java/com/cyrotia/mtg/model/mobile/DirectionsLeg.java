package com.cyrotia.mtg.model.mobile;

/**
 * The directions between two stops, step by step.
 */
public class DirectionsLeg {

    private DirectionsStep[] steps = new DirectionsStep[0];

    public DirectionsStep[] getSteps() {
        return steps;
    }

    public void setSteps(DirectionsStep[] steps) {
        this.steps = steps;
    }
}
