/*
 * Supplies the cluster badge bitmaps for the map marker layer, drawing each count's badge once and
 * storing it in the array shared through VtmMapViewAdapter.tileBitmaps, so later requests for that
 * count return the cached bitmap.
 */
package app.transport;

import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;

import org.oscim.backend.canvas.Bitmap;
import org.oscim.layers.marker.ClusterMarkerRenderer;
import org.oscim.layers.marker.MarkerLayer;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.layers.marker.utils.ScreenUtils;

/**
 * Cluster renderer that caches one bitmap per cluster size, capping the label at 99 ("+").
 */
public final class ClusterBitmapRenderer extends ClusterMarkerRenderer {
	public ClusterBitmapRenderer(MarkerLayer markerLayer, MarkerSymbol markerSymbol, ClusterMarkerRenderer.ClusterStyle clusterStyle) {
		super(markerLayer, markerSymbol, clusterStyle);
	}

	@Override
	public final Bitmap getClusterBitmap(int number) {
		String str;
		// Counts of 99 and above all map to index 99, so the shared array needs at least 100
		// slots; for example 150 and 99 return the same "+" bitmap.
		if (number >= 99) {
			number = 99;
			str = "+";
		} else {
			str = String.valueOf(number);
		}
		Bitmap[] clusterSymbols = VtmMapViewAdapter.tileBitmaps;
		if (clusterSymbols[number] != null)
			return clusterSymbols[number];
		ScreenUtils.ClusterDrawable cd = new ScreenUtils.ClusterDrawable(number + 54, mStyleForeground, mStyleBackground,
				str);

		clusterSymbols[number] = cd.getBitmap();
		return clusterSymbols[number];
	}
}
