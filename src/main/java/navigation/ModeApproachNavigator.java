/*
 * ApproachNavigator carrying the mode its updateLocation uses to choose which direction counts as
 * deviating.
 */
package navigation;

import app.adapter.ExtendedNavigationEngine;

public final class ModeApproachNavigator extends ApproachNavigator {
    public final int mode;

    public ModeApproachNavigator(ExtendedNavigationEngine extendedNavigationEngine, int mode) {
        super(extendedNavigationEngine);
        this.mode = mode;
    }
}
