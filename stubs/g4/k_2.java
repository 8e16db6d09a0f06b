// Stand-in for the Facebook SDK's CallbackManagerImpl.RequestCodeOffset (renamed g4.k_2): request codes of the SDK's activities.
package g4;

public enum k_2 {
    Login(0),
    Share(1);

    private static final int SDK_REQUEST_CODE_BASE = 0xface;
    private final int offset;

    k_2(int offset) {
        this.offset = offset;
    }

    public int toRequestCode() {
        return SDK_REQUEST_CODE_BASE + offset;
    }
}
