// Stand-in for zbar's Config: the setting names that ImageScanner.setConfig takes.
package net.sourceforge.zbar;

public final class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;

    private Config() {
    }
}
