// Stand-in for the Twitter SDK's AccountService: the account API, which needs a signed-in user (never here).
package com.twitter.sdk.android.core.services;

import java.io.IOException;

public interface AccountService {
    /** A pending request; execute() runs it. */
    interface Call {
        Object execute() throws IOException;
    }

    Call verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail);
}
