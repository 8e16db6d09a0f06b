/*
 * Reads waypoints from GPX-style XML with jsoup's XML parser, building a Position for each wpt
 * from its lat and lon attributes and its name child's text. All waypoints are parsed into a local
 * list first and then appended, each wrapped in a DiffResult, to places, so a failure partway
 * through leaves places untouched. places must be assigned before parse is called, and repeated
 * calls add to it.
 */
package app.location;

import app.log.Position;
import app.util.DiffResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public final class GpxParser {
	public ArrayList places;

	public final void parse(BufferedInputStream in) throws IOException {
		AbstractCollection matchedElements = Jsoup.parse(in, "UTF-8", "", Parser.xmlParser()).select("wpt");
		ArrayList places__ = new ArrayList();
		Position currentPoi;
		for (Object obj : matchedElements) {
			Element wpt = (Element) obj;
			// A missing or non-numeric lat or lon makes parseDouble throw, ending the parse before
			// places is touched.
			double latitude = Double.parseDouble(wpt.attr("lat"));
			double longitude = Double.parseDouble(wpt.attr("lon"));
			String name = wpt.children().select("name").first().text();
			currentPoi = new Position();
			currentPoi.latitude = latitude;
			currentPoi.longitude = longitude;
			currentPoi.label = name;
			places__.add(currentPoi);
		}

		Iterator it = places__.iterator();
		while (it.hasNext()) {
			currentPoi = (Position) it.next();
			places.add(new DiffResult(currentPoi));
		}
	}
}
