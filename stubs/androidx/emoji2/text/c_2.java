// Stand-in for emoji2's DefaultEmojiCompatConfig helper (API 19) under its renamed name (androidx.emoji2.text.c_2):
// reads the signatures of the package that provides the emoji font.
package androidx.emoji2.text;

import android.content.pm.PackageManager;

public class c_2 {
    @SuppressWarnings("deprecation")
    public android.content.pm.Signature[] getPackageSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
