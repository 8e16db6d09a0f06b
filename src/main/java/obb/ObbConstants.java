package obb;

/**
 * Where Android keeps app expansion (OBB) files, relative to the external storage root.
 */
public final class ObbConstants {

    public static final String OBB_DIR = "/Android/obb/";

    private ObbConstants() {
    }
}
