/*
 * Builds a small offline transit graph with the GraphHopper GTFS importer from test resources, and
 * checks that GraphHopperHelper plans a trip with a bus leg over it. townGraph zips the feed
 * folder and imports it, with the town's OSM footways, into a graph folder under the temporary
 * folder, then returns that folder's path. The test sets a destination and resets the transport
 * flags, loads that graph into the helper singleton, and asks for a trip at a fixed time.
 */
package com.cyrotia.audioguide.data.graphhopper;

import static org.junit.Assert.assertEquals;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.data.transport.TransportGraph;
import com.graphhopper.GraphHopperConfig;
import com.graphhopper.gtfs.GraphHopperGtfs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class GraphHopperHelperTest {
    /**
     * Emptied after each test, together with the graph built in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Offline transit planning: a graph made from a four-node footway and a one-trip bus feed. */
    @Test
    public void plansBusTripOverGivenGraphAndFeed() throws Exception {
        String graph = townGraph(tmp);
        AppPreferences.sInstance.setDestinationId("t");
        // getTransportFlags below reads the flags just reset.
        AppData.getInstance().resetTransportFlags();
        GraphHopperHelper helper = GraphHopperHelper.getInstance();
        GraphHopperHelper.loadGraphFrom(helper, graph);
        // From (50.0, 14.0) to (50.0008, 14.03), about 2.1 km east, at 08:00 UTC; the feed's one
        // trip has to run then for a bus leg to appear.
        TransportGraph result = helper.calculateTransportGraph(50.0, 14.0, 50.0008, 14.03,
                ZonedDateTime.parse("2026-06-01T08:00:00Z"), AppData.getInstance().getTransportFlags(), false, "en");

        // The last BUS leg of any itinerary is kept; if there is none, bus stays null and the
        // asserts below throw NullPointerException.
        Leg bus = null;
        for (Itinerary itinerary : result.getPlan().getItineraries()) {
            for (Leg leg : itinerary.getLegs()) {
                if ("BUS".equals(leg.getMode())) bus = leg;
            }
        }
        assertEquals("7", bus.getRoute());
        assertEquals("East", bus.getHeadsign());
        assertEquals("East", bus.getTo().getName());
    }

    /** The graph of a small town near (50.0, 14.0) with one bus line, made in the given folder. */
    public static String townGraph(TemporaryFolder tmp) throws Exception {
        File feed = tmp.newFile("feed.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(feed))) {
            // Each file of the resource folder goes in at the zip root; toURI gives a File only
            // while the resources lie on disk, not inside a jar.
            for (File f : new File(GraphHopperHelperTest.class.getResource("/transit/feed").toURI()).listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
        }
        String graph = new File(tmp.getRoot(), "t_13-gh").getPath();
        GraphHopperConfig config = new GraphHopperConfig();
        // Only the foot encoder is built, so walking between stops uses the OSM footways.
        config.putObject("graph.flag_encoders", "foot");
        config.putObject("graph.location", graph);
        config.putObject("datareader.file", new File(GraphHopperHelperTest.class.getResource("/transit/town.osm").toURI()).getPath());
        config.putObject("gtfs.file", feed.getPath());
        GraphHopperGtfs importer = new GraphHopperGtfs(config);
        importer.init(config);
        // importOrLoad writes the graph into graph.location; close releases it before the helper
        // opens the same folder.
        importer.importOrLoad();
        importer.close();
        return graph;
    }
}
