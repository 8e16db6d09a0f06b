/*
 * Models a deprecated mobile destination: display data, maps, POIs, routes and a node map. The
 * list and map getters create an empty collection on first call, so addPoint, addPoints and other
 * callers can add without null checks. checkDestinationSanity cross-checks the POI ids that route
 * waypoints reference against the ids in the points list. It logs each problem it finds and
 * returns true only when none are found.
 */
package com.cyrotia.mtg.model.mobile;

import com.cyrotia.mtg.codec.IDaLogger;
import com.cyrotia.mtg.codec.LoggerObtainer;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.StructureNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class Destination {
	private static final String TAG = "Destination";
	/**
	 * A single logger is shared by every instance.
	 */
	protected static IDaLogger logger = LoggerObtainer.getLogger();
	
	private String name;
	private String[] logo;
	
	private String language;
	private LatLng destCenter;
	
	private List<MapArea> maps;
	
	private List<Poi> points;
	
	private List<Route> routes;
	private boolean pushEnabled;
	
	private Map<String, int[]> logoDimensions;
	private String appPrimaryColor;
	
	private StructureNode cityRootNode;
	private String rootNodeId;

	/**
	 * pair <StructureNode.id, Node>
	 */
	private Map<String, Node> nodes;
	
	/**
	 * shortcut
	 * @param poi
	 */
	public void addPoint(Poi poi){
		getPoints().add(poi);
	}
	
	/**
	 * shortcut - append
	 * @param pois
	 */
	public void addPoints(List<Poi> pois){
		getPoints().addAll(pois);
	}
	
	public boolean checkDestinationSanity() {
		// Bit flags: 1 means waypoints reference no POIs while points exist, 2 means routes is
		// null, 4 means a route has null waypoints, and 8 means waypoints name ids missing from
		// points. Only zero against non-zero reaches the caller.
		int errCode = 0;
		
		/*route holds a set of waypoints - which in turn can hold list of POI-ids.
		*/
		Set<String> waypointsPoiIds = new HashSet<String>();
		
		// Reads the field rather than getRoutes, so a null list is reported under bit 2 instead of
		// being silently replaced.
		if (routes != null) {
			for(Route r : this.routes) {
				List<Waypoint> waypoints = r.getWaypoints();
				if(waypoints != null) {
					for (Waypoint w : waypoints) {
						waypointsPoiIds.addAll(w.getPois());
					}
				}
				else {
					logger.e(TAG, "waypoints list-objetct is null for the route [" + r.getId() + "]!!!");
					errCode |= 4;	//control bit
				}
			}
		}
		else {
			logger.e(TAG, "routes list-object is null!!!");
			errCode |= 2;	//control bit
		}
			
		Set<String> headerPointsIds = new HashSet<String>();
		// getPoints creates an empty list when needed, so this loop never meets null.
		for (Poi p : this.getPoints()) {
			headerPointsIds.add(p.getId());
		}
	
		// For example, with no routes and two points, bits 2 and 1 are both set.
		if (waypointsPoiIds.isEmpty() && !headerPointsIds.isEmpty()) {
			logger.e(TAG, "INCONSISTENCY DETECTED: there are some pois in destination header without correspondence in waypoints (waypoints or routes has no pois)!");
			errCode |= 1; //control bit	
		}

		/*
		 * remove all pois having headers => we're left with faults
		 */
		waypointsPoiIds.removeAll(headerPointsIds);
		if(!waypointsPoiIds.isEmpty()) {
			// Reserves about 25 characters per id for the log text.
			StringBuilder sb = new StringBuilder(waypointsPoiIds.size()*25);
			for(String s : waypointsPoiIds) {
				sb.append("INCONSISTENCY " + s + "\n");
			}
			logger.e(TAG, "INCONSISTENCY DETECTED: there are some pois in waypoints without correspondence in destination header!\n" + sb.toString());
			errCode |= 8;
		}
		return errCode == 0;	
	}
	

	public String getAppPrimaryColor() {
		return appPrimaryColor;
	}




	public StructureNode getCityRootNode() {
		return cityRootNode;
	}

	public LatLng getDestCenter() {
		return destCenter;
	}

	public String getLanguage() {
		return language;
	}

	public String[] getLogo() {
		return logo;
	}


	public Map<String, int[]> getLogoDimensions() {
		return logoDimensions;
	}
	
	public List<MapArea> getMaps() {
		if(maps == null){
			maps = new ArrayList<MapArea>();
		}
		return maps;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return <node.nodeId => node>
	 */
	public Map<String, Node> getNodes() {
		if(nodes == null){
			nodes = new HashMap<String, Node>();
		}
		return nodes;
	}

	public List<Poi> getPoints() {
		if (points == null){
			points = new ArrayList<Poi>();
		}
		return points;
	}

	
	public String getRootNodeId() {
		return rootNodeId;
	}

	public List<Route> getRoutes() {
		if (routes == null){
			routes = new ArrayList<Route>();
		}
		return routes;
	}
	
	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setAppPrimaryColor(String appPrimaryColor) {
		this.appPrimaryColor = appPrimaryColor;
	}
	public void setCityRootNode(StructureNode cityRootNode) {
		this.cityRootNode = cityRootNode;
	}


	public void setDestCenter(LatLng destCenter) {
		this.destCenter = destCenter;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLogo(String []logo) {
		this.logo = logo;
	}

	public void setLogoDimensions(Map<String, int[]> logoDimensions) {
		this.logoDimensions = logoDimensions;
	}

	public void setMaps(List<MapArea> maps) {
		this.maps = maps;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given map itself, which later replaces the lazily created one in getNodes.
	 */
	public void setNodes(Map<String, Node> country2LevelNode) {
		this.nodes = country2LevelNode;
	}

	public void setPoints(List<Poi> points) {
		this.points = points;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public void setRootNodeId(String rootNodeId) {
		this.rootNodeId = rootNodeId;
	}

	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}
}
