/*
 * Parses a routing answer with Gson into a Graph and checks how TransportHelper.toTransportGraph
 * turns it into an itinerary. The duration in seconds runs from the first departure to the last
 * arrival. The legs keep their order as WALK and BUS, and coordinates given as lon, lat pairs
 * become lat and lon. The bus leg's route and headsign are split from trip_headsign. It then
 * checks isModeAllowed against a mask of mode flags.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.data.transport.graphhopper.Graph;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportHelperTest {
    /**
     * One path of two legs: a 300 m walk, then a pt leg of route type3 with two stops.
     */
    private static final String ANSWER = "{\"paths\":[{\"legs\":["
            + "{\"type\":\"walk\",\"departure_time\":\"2024-05-01T10:00:00.000+0000\",\"arrival_time\":\"2024-05-01T10:05:00.000+0000\","
            + "\"distance\":300,\"geometry\":{\"coordinates\":[[8.54,47.37],[8.545,47.372]]}},"
            + "{\"type\":\"pt\",\"feed_id\":\"gtfs_0\",\"route_id\":\"type3\",\"trip_headsign\":\"12 Central Station\","
            + "\"departure_time\":\"2024-05-01T10:07:00.000+0000\",\"arrival_time\":\"2024-05-01T10:20:30.000+0000\",\"distance\":2000,"
            + "\"geometry\":{\"coordinates\":[[8.545,47.372],[8.56,47.38]]},\"stops\":[{\"stop_name\":\"Bellevue\",\"geometry\":{\"coordinates\":[8.545,47.372]}},{\"stop_name\":\"Central\",\"geometry\":{\"coordinates\":[8.56,47.38]}}]}]}]}";

    @Test
    public void routingAnswerBecomesAnItineraryOfWalkAndBusLegs() {
        Graph graph = new Gson().fromJson(ANSWER, Graph.class);
        // The arrival 20 min 30 s after the first departure gives a duration of 20 × 60 + 30 =
        // 1230 seconds.
        Itinerary itinerary = TransportHelper.toTransportGraph(graph).getPlan().getItineraries().get(0);
        assertEquals(1230, itinerary.getDuration()); // 10:00:00 to 10:20:30
        Leg walk = itinerary.getLegs().get(0), bus = itinerary.getLegs().get(1);
        assertEquals("WALK", walk.getMode());
        // The first pair [8.54, 47.37] is read as longitude then latitude.
        assertEquals(47.37, walk.getFrom().getLat(), 1e-9);
        assertEquals(8.54, walk.getFrom().getLon(), 1e-9);
        assertEquals("BUS", bus.getMode()); // GTFS route type 3, taken from the route id without a loaded feed
        // trip_headsign "12 Central Station" is split into its first word as the route and the
        // rest as the headsign.
        assertEquals("12", bus.getRoute());
        assertEquals("Central Station", bus.getHeadsign());
        assertEquals("Bellevue", bus.getFrom().getName());
        assertEquals("Central", bus.getTo().getName());
        // Central is the second stop, so its stop sequence is 1, counted from 0.
        assertEquals(1, bus.getTo().getStopSequence());

        // the flags toggled by the transport settings buttons decide which legs a route may use
        int noBus = 0xfe ^ 4;
        // getLegMode works on the raw graph leg and gives BUS here, which the mask forbids.
        assertFalse(TransportHelper.isModeAllowed(noBus, TransportHelper.getLegMode(graph.getPaths().get(0).getLegs().get(1))));
        assertTrue(TransportHelper.isModeAllowed(noBus, "TRAM"));
        // WALK passes even with a mask of 0.
        assertTrue(TransportHelper.isModeAllowed(0, "WALK"));
    }
}
