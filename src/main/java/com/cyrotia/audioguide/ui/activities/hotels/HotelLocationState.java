/*
 * Location states: still unknown, outside as decided by code, or outside or inside as answered by
 * the user.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public enum HotelLocationState {
    STILL_NOT_KNOW,
    OUTSIDE_BY_CODE_DECISION,
    OUTSIDE_BY_USER_ANSWER,
    INSIDE_BY_USER_ANSWER
}
