package base;

import app.ui.ViewCleaningActivity;

/**
 * Base of the app's screens: link and node handling come from LinkHandlerActivity, and the views
 * are released when the screen is destroyed (ViewCleaningActivity).
 */
public abstract class BaseActivity extends ViewCleaningActivity {
}
