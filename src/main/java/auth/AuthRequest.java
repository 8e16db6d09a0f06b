package auth;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.identity.AuthHandler;

/**
 * One Twitter sign-in attempt: the app's keys, the callback to tell, the way it signs in (0: the
 * in-app OAuth screen, else single sign-on through an installed Twitter app) and the request code
 * its result comes back under. The authorizer holds it while the attempt runs.
 */
public class AuthRequest extends AuthHandler {
    /** The request code the login screen checks in onActivityResult. */
    public static final int REQUEST_CODE = 140;

    public final int authType;

    public AuthRequest(TwitterAuthConfig authConfig, Callback callback, int authType) {
        super(REQUEST_CODE, authConfig, callback);
        this.authType = authType;
    }

    /**
     * True when the package is installed and one of its signing certificates, written as lowercase
     * hex, equals expectedSignature.
     */
    public static boolean verifySignature(PackageManager pm, String packageName, String expectedSignature) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                if (expectedSignature.equals(signature.toCharsString())) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return false;
    }
}
