// Stand-in for the Twitter SDK's TwitterSession (renamed u6.n_2): a signed-in user's id, token and screen name.
package u6;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class n_2 {
    public final long userId;
    public final TwitterAuthToken authToken;
    public final String userName;

    public n_2(long userId, TwitterAuthToken authToken, String userName) {
        this.userId = userId;
        this.authToken = authToken;
        this.userName = userName;
    }
}
