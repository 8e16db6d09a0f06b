package app.prefs;

import com.cyrotia.audioguide.AGApplication;

public abstract class AppConstants {

    public static final int DEFAULT_VALUE;

    // Touches the application and its context when the class is first loaded
    static {
        DEFAULT_VALUE = 0;
        AGApplication.getInstance();
        AGApplication.context.getPackageName();
    }
}
