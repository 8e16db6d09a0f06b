package arrays;

import java.util.ArrayList;

/**
 * Keeps returned byte arrays for reuse, up to a total size; get hands out one at least as large as
 * asked for.
 */
public final class ByteArrayPool {
    private final int maxBytes;
    private final ArrayList<byte[]> arrays = new ArrayList<>();
    private int currentBytes;

    public ByteArrayPool(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized Object get(int size, Class arrayClass) {
        for (int i = 0; i < arrays.size(); i++) {
            byte[] array = arrays.get(i);
            if (array.length >= size) {
                arrays.remove(i);
                currentBytes -= array.length;
                return array;
            }
        }
        return new byte[size];
    }

    public synchronized void put(Object array) {
        byte[] bytes = (byte[]) array;
        if (bytes.length > maxBytes) {
            return;
        }
        arrays.add(bytes);
        currentBytes += bytes.length;
        while (currentBytes > maxBytes && !arrays.isEmpty()) {
            currentBytes -= arrays.remove(0).length;
        }
    }
}
