// Stand-in for a renamed Twitter sign-in Callback (v6.b_2) of HotelInfoLoginActivity: Twitter sign-in is not rebuilt,
// so it only ever hears a failure - the Twitter button is enabled again and the user is told.
package v6;

import android.util.Log;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoLoginActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthException;

public class b_2 extends Callback {
    private final HotelInfoLoginActivity activity;
    private final int kind;

    public b_2(HotelInfoLoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void failure(TwitterAuthException exception) {
        if (activity.twitterButtonLayout != null) {
            activity.twitterButtonLayout.setAlpha(1.0f);
        }
        AGActionBarActivity.showToast(exception.getMessage());
    }

    @Override
    public void success(Object result) {
        Log.i("HotelInfoLoginActivity", "Twitter sign-in result: " + result);
    }
}
