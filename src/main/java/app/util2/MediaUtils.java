/*
 * Small static helpers: equality checks that tolerate null for objects and for strings, and
 * choosing one download URL for an image file from its size variants in a fixed order of
 * preference.
 */
package app.util2;

import com.cyrotia.model.FileTarget;
import com.cyrotia.model.ImageFile;
import com.cyrotia.model.TransferFile;

import java.util.Map;

import util.StringUtils;

public abstract class MediaUtils {
    /**
     * Returns true for the same reference, including two nulls, and false when exactly one side is
     * null. Otherwise it uses obj.equals.
     */
    public static boolean equalsSafe(Object obj, Object obj2) {
        if (obj == obj2) {
            return true;
        }
        if (obj == null || obj2 == null) {
            return false;
        }
        return obj.equals(obj2);
    }

    public static boolean sameString(String str, String str2) {
        if (str == str2) {
            return true;
        }
        if (str == null || str2 == null) {
            return false;
        }
        // The length check exits early before the full comparison, and the result matches
        // equalsSafe for strings.
        if (str.length() != str2.length()) {
            return false;
        }
        return str.equals(str2);
    }

    /**
     * Returns the URL of the first present target in the order tablet, mobile, full, original,
     * thumb. It returns null when the file or its map is missing, the map is empty or none of
     * these entries exists. For example, a map holding only thumb and full yields the full URL.
     */
    public static String pickBestUrl(ImageFile imageFile) {
        if (imageFile == null || imageFile.getFiles() == null || imageFile.getFiles().size() == 0) {
            return null;
        }
        Map files = imageFile.getFiles();
        FileTarget fileTarget = FileTarget.tablet;
        TransferFile transferFile = (TransferFile) files.get(fileTarget);
        if (transferFile != null) {
            return transferFile.getUrl();
        }
        TransferFile transferFile2 = imageFile.getFiles().get(FileTarget.mobile);
        if (transferFile2 != null) {
            return transferFile2.getUrl();
        }
        TransferFile transferFile3 = imageFile.getFiles().get(FileTarget.full);
        if (transferFile3 != null) {
            return transferFile3.getUrl();
        }
        TransferFile transferFile4 = imageFile.getFiles().get(FileTarget.original);
        if (transferFile4 != null) {
            return transferFile4.getUrl();
        }
        TransferFile transferFile5 = imageFile.getFiles().get(FileTarget.thumb);
        if (transferFile5 != null) {
            return transferFile5.getUrl();
        }
        return null;
    }

    public static String joinWithDash(String str, String str2) {
        return StringUtils.concat(str, "-", str2);
    }
}
