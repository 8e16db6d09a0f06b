package auth;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * One Twitter sign-in attempt: the app's keys, the callback to tell, the way it signs in (0: the
 * in-app OAuth screen, else single sign-on through an installed Twitter app) and the request code
 * its result comes back under. The authorizer holds it while the attempt runs.
 */
public class AuthRequest extends v6.a_2 {
    /** The request code the login screen checks in onActivityResult. */
    public static final int REQUEST_CODE = 140;

    public final TwitterAuthConfig authConfig;
    public final int authType;
    public final int requestCode;

    public AuthRequest(TwitterAuthConfig authConfig, u6.c_2 callback, int authType) {
        super(REQUEST_CODE, authConfig, callback);
        this.authConfig = authConfig;
        this.authType = authType;
        this.requestCode = REQUEST_CODE;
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
