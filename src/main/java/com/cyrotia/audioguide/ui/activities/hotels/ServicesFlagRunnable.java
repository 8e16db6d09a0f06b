/*
 * Runnable that raises one flag on the hotel services activity when run. Modes 0 and 1 set
 * isLoadPending, and any other mode sets isReserved. It only sets flags to true and never clears
 * them.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

/**
 * Runnable that sets a flag on the hotel services activity
 *
 */
public final class ServicesFlagRunnable implements Runnable {
    /**
     * hotel services activity
     */
    public final HotelInfoServicesActivity activity;
    
    public final int mode;
    
    public ServicesFlagRunnable(HotelInfoServicesActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0:
            activity.isLoadPending = true;
            break;
        case 1:
            activity.isLoadPending = true;
            break;
        default:
            activity.isReserved = true;
        }
    }
}
