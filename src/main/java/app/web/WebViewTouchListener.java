package app.web;

import android.os.Bundle;

/**
 * Receives the result of a web dialog: the values of its redirect URL, or the error that ended it.
 */
public interface WebViewTouchListener {
    void onComplete(Bundle values, Exception error);
}
