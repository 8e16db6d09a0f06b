package app.image;

import java.io.InputStream;

/**
 * fake inputstream yielding 0's
 */
public final class ZeroInputStream extends InputStream {
	@Override
	public final int read() {
		return 0x00;
	}
}
