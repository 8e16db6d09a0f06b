/*
 * Drives three repeating timers on HotelInfoHotelAndCityEnterActivity, one per mode, each with its
 * own Handler, running flag, skip flag or target, and delay. On each run the runnable checks its
 * mode's running flag. While the flag is set, it reposts itself after that mode's delay, so the
 * timer keeps ticking. Once the activity clears the flag, the next run removes the pending
 * callback and posts nothing, which ends the cycle.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class HotelTimerRunnable implements Runnable {
    public final int mode;
    public final HotelInfoHotelAndCityEnterActivity activity;

    public HotelTimerRunnable(HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity, int i) {
        this.mode = i;
        this.activity = hotelInfoHotelAndCityEnterActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity = this.activity;
        // Mode 0 uses the primary fields and mode 1 the secondary ones; any other value falls to
        // the tertiary fields.
        switch (i) {
            case 0:
                if (hotelInfoHotelAndCityEnterActivity.primaryTimerRunning) {
                    // A set skip flag is consumed here: the task does not run on this tick and the
                    // flag resets, but the timer is still rescheduled, so the following tick runs
                    // the task.
                    if (hotelInfoHotelAndCityEnterActivity.primaryTimerSkipNext) {
                        hotelInfoHotelAndCityEnterActivity.primaryTimerSkipNext = false;
                    } else {
                        HotelInfoHotelAndCityEnterActivity.runPrimaryTimerTask(hotelInfoHotelAndCityEnterActivity);
                    }
                    // Pending posts of primaryTimerRunnable are dropped before reposting. With a
                    // primaryTimerDelay of 1000 ms, this keeps one queued tick about once a second
                    // instead of stacking extra ones.
                    hotelInfoHotelAndCityEnterActivity.primaryTimerHandler.removeCallbacks(hotelInfoHotelAndCityEnterActivity.primaryTimerRunnable);
                    hotelInfoHotelAndCityEnterActivity.primaryTimerHandler.postDelayed(this, hotelInfoHotelAndCityEnterActivity.primaryTimerDelay);
                    return;
                }
                // With the flag cleared, nothing is reposted, so this timer stops until something
                // posts it again.
                hotelInfoHotelAndCityEnterActivity.primaryTimerHandler.removeCallbacks(hotelInfoHotelAndCityEnterActivity.primaryTimerRunnable);
                return;
            case 1:
                if (hotelInfoHotelAndCityEnterActivity.secondaryTimerRunning) {
                    if (hotelInfoHotelAndCityEnterActivity.secondaryTimerSkipNext) {
                        hotelInfoHotelAndCityEnterActivity.secondaryTimerSkipNext = false;
                    } else {
                        hotelInfoHotelAndCityEnterActivity.runSecondaryTimerTask();
                    }
                    hotelInfoHotelAndCityEnterActivity.secondaryTimerHandler.removeCallbacks(hotelInfoHotelAndCityEnterActivity.secondaryTimerRunnable);
                    // Same pattern for the secondary timer: drop pending posts of
                    // secondaryTimerRunnable, then repost this runnable after secondaryTimerDelay.
                    hotelInfoHotelAndCityEnterActivity.secondaryTimerHandler.postDelayed(this, hotelInfoHotelAndCityEnterActivity.secondaryTimerDelay);
                    return;
                }
                hotelInfoHotelAndCityEnterActivity.secondaryTimerHandler.removeCallbacks(hotelInfoHotelAndCityEnterActivity.secondaryTimerRunnable);
                return;
            default:
                if (hotelInfoHotelAndCityEnterActivity.tertiaryTimerRunning) {
                    if (hotelInfoHotelAndCityEnterActivity.tertiaryTimerTarget != null) {
                        throw null;
                    }
                    hotelInfoHotelAndCityEnterActivity.tertiaryTimerHandler.removeCallbacks(hotelInfoHotelAndCityEnterActivity.tertiaryTimerRunnable);
                    hotelInfoHotelAndCityEnterActivity.tertiaryTimerHandler.postDelayed(this, hotelInfoHotelAndCityEnterActivity.tertiaryTimerDelay);
                    return;
                }
                hotelInfoHotelAndCityEnterActivity.tertiaryTimerHandler.removeCallbacks(hotelInfoHotelAndCityEnterActivity.tertiaryTimerRunnable);
                return;
        }
    }
}
