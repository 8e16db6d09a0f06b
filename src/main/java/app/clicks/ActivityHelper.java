package app.clicks;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities: the appcompat activity that the green certificate screens
 * and, through LinkHandlerActivity, every AGActionBarActivity extend.
 */
public abstract class ActivityHelper extends AppCompatActivity {
}
