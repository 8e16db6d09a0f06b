// Stand-in for the Twitter SDK's TwitterAuthException (renamed u6.j_2): why a sign-in failed, with its error code.
package u6;

public class j_2 extends RuntimeException {
    public final int code;

    public j_2(String message, int code) {
        super(message);
        this.code = code;
    }
}
