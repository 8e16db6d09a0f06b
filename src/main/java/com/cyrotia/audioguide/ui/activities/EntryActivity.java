package com.cyrotia.audioguide.ui.activities;

/**
 * Marks a screen that may open the app by itself: AGActionBarActivity does not send a screen that
 * carries it back through the app's start when the app was not started normally.
 */
public interface EntryActivity {
}
