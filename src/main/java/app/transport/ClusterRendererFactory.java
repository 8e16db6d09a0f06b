/*
 * Creates the renderer for a marker layer: each create call turns the red pin drawable into a
 * bitmap anchored at its bottom centre, reads the two cluster colours from resources and passes
 * both to a new ClusterBitmapRenderer, which draws and caches the cluster badges.
 */
package app.transport;

import android.view.View;

import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.vontobelcoaching.guide.R;

import org.oscim.android.canvas.AndroidGraphics;
import org.oscim.backend.canvas.Bitmap;
import org.oscim.layers.marker.ClusterMarkerRenderer;
import org.oscim.layers.marker.MarkerLayer;
import org.oscim.layers.marker.MarkerRenderer;
import org.oscim.layers.marker.MarkerRendererFactory;
import org.oscim.layers.marker.MarkerSymbol;

public final class ClusterRendererFactory implements MarkerRendererFactory {
	public final VtmMapViewAdapter mapView;
    
	public ClusterRendererFactory(VtmMapViewAdapter vtmMapViewAdapter) {
		mapView = vtmMapViewAdapter;
    }

    @Override
	public final MarkerRenderer create(MarkerLayer markerLayer) {
        // The adapter is handled as a plain View only to reach its resources and context.
        View view = mapView;
        Bitmap bitmap = AndroidGraphics.drawableToBitmap(view.getResources(),R.drawable.redpinshadowed );
        MarkerSymbol markerSymbol = new MarkerSymbol(
            bitmap, MarkerSymbol.HotspotPlace.BOTTOM_CENTER);
        // The first colour is the cluster style's foreground and the second its background, the
        // pair ClusterBitmapRenderer reads when drawing a badge.
        ClusterMarkerRenderer.ClusterStyle clusterStyle =
            new ClusterMarkerRenderer.ClusterStyle(
                view.getContext().getResources().getColor(R.color.color_white_true),
                view.getContext().getResources().getColor(R.color.color_cluster));
        return new ClusterBitmapRenderer(markerLayer, markerSymbol, clusterStyle);
    }
}
