package holder;

import android.app.Activity;
import android.content.Intent;

/**
 * Something that starts activities for a result on behalf of a fragment.
 */
public interface ImageLoadingDelegate {
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
