// Stand-in for emoji2's DefaultEmojiCompatConfig helper (API 19) under its renamed name (androidx.emoji2.text.c_2):
// finds the emoji font provider among the installed content providers.
package androidx.emoji2.text;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

public class c_2 {
    public static final String ACTION = "androidx.content.action.LOAD_EMOJI_FONT";

    public ProviderInfo a(ResolveInfo resolveInfo) {
        return resolveInfo.providerInfo;
    }

    public List<ResolveInfo> b(PackageManager packageManager, Intent intent, int flags) {
        return packageManager.queryIntentContentProviders(intent, flags);
    }

    @SuppressWarnings("deprecation")
    public android.content.pm.Signature[] getPackageSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
