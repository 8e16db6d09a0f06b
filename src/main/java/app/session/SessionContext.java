package app.session;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a signed-in session keeps its stored state in.
 */
public class SessionContext extends ContextWrapper {
    public SessionContext(Context base) {
        super(base);
    }
}
