/*
 * Returns what GreenLaunchPageActivity.sendCitiesRequest gives for a fixed JSON query asking for
 * active destinations.
 */
package com.cyrotia.audioguide.ui.activities.green;

import java.util.concurrent.Callable;

public final class ActiveDestinationsCallable implements Callable {
    @Override
    public final Object call() {
        return GreenLaunchPageActivity.sendCitiesRequest("{\"withDestinationIds\": [], \"getActive\":\"true\"}");
    }
}
