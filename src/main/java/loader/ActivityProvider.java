package loader;

import android.app.Activity;
import android.content.Intent;

/** The activity that starts requests for results. */
public interface ActivityProvider {
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
