// Stand-in for zbar's ImageScanner: decodes the QR/barcode in a greyscale frame with the served zxing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    /** zbar's density settings tune its own scan lines; zxing scans the whole frame, so they are kept only. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Decodes the frame and returns the number of codes found (0 or 1). */
    public int scanImage(Image image) {
        ArrayList<Symbol> found = new ArrayList<>();
        byte[] data = image.getData();
        if (data != null && data.length >= image.getWidth() * image.getHeight()) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
                    0, 0, image.getWidth(), image.getHeight(), false);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                found.add(new Symbol(result.getText()));
            } catch (NotFoundException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
