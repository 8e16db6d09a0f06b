// Stand-in for the Facebook SDK's settings (renamed s3.r0_2): c() tells whether app events are logged
// automatically - never, as the Facebook SDK is not rebuilt.
package s3;

public final class r0_2 {
    private r0_2() {
    }

    public static boolean c() {
        return false;
    }
}
