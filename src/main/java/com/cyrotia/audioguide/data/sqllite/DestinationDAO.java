package com.cyrotia.audioguide.data.sqllite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.cyrotia.audioguide.data.PoiTagKeys;
import com.cyrotia.audioguide.json.DestinationDocWrapper;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.json.RouteDocWrapper;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Route;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.guide.PoiItem;
import app.guide.RouteSummary;
import app.log.Logger2;

/**
 * Reads a city's (destination's) content: the nodes, POIs and routes loaded into its document,
 * and the rows of its document database for what was not loaded.
 */
public class DestinationDAO extends DestinationDocWrapper {

    private static final String TAG = "DestinationDAO";
    private final JsonDoc doc;

    public DestinationDAO(JsonDoc doc) {
        super(doc);
        this.doc = doc;
    }

    private SQLiteDatabase database() {
        return openDatabase(doc);
    }

    /**
     * The document's database, reopened read-only from its file when it was closed; null when
     * there is none.
     */
    static SQLiteDatabase openDatabase(JsonDoc doc) {
        if ((doc.mDatabase == null || !doc.mDatabase.isOpen()) && doc.dbFilePass != null) {
            try {
                doc.mDatabase = SQLiteDatabase.openDatabase(doc.dbFilePass, null, SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
        return doc.mDatabase != null && doc.mDatabase.isOpen() ? doc.mDatabase : null;
    }

    /**
     * The node row with the id in the database; null if there is none.
     */
    static Node nodeFromDatabase(SQLiteDatabase db, String nodeId) {
        for (ILabelledImage item : GlobalSearchHelper.searchInDbByIds(Collections.singletonList(nodeId), db)) {
            if (item instanceof Node) {
                return (Node) item;
            }
        }
        return null;
    }

    /**
     * The loaded nodes by id; entries put here are seen by every reader.
     */
    public Map<String, Node> getParentNodes() {
        return doc.nodes;
    }

    /**
     * The loaded node, else the node row of the database; null if there is none.
     */
    public Node getNodeById(String nodeId) {
        Node node = doc.nodes.get(nodeId);
        SQLiteDatabase db;
        if (node == null && nodeId != null && (db = database()) != null) {
            return nodeFromDatabase(db, nodeId);
        }
        return node;
    }

    /**
     * The first node whose JSON text contains the given text, loaded nodes first.
     */
    public Node getNodeByLikeParameter(String likeParam) {
        Gson gson = new Gson();
        for (Node node : doc.nodes.values()) {
            if (gson.toJson(new NodeDoc(node)).contains(likeParam)) {
                return node;
            }
        }
        SQLiteDatabase db = database();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from document where type = ? and jsondata like ?",
                    new String[]{GlobalSearchHelper.TYPE_NODE, "%" + likeParam + "%"});
            if (cursor.moveToFirst()) {
                NodeDocWrapper node = new NodeDocWrapper(gson.fromJson(cursor.getString(GlobalSearchHelper.JSON_COLUMN), NodeDoc.class));
                node.setId(cursor.getString(GlobalSearchHelper.ID_COLUMN));
                return node;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public PoiItem getPoiById(String poiId) {
        Poi poi = doc.pois.get(poiId);
        if (poi != null) {
            return new PoiItem(poi);
        }
        List<PoiItem> found = getAGPOIs(Collections.singletonList(poiId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * All POIs of the destination.
     */
    public List<PoiItem> getAGPOIs() {
        Map<String, PoiItem> result = new LinkedHashMap<>();
        SQLiteDatabase db = database();
        if (db != null) {
            List<ILabelledImage> rows = GlobalSearchHelper.getAllFromDbByType(db, GlobalSearchHelper.TYPE_POI);
            if (rows != null) {
                for (ILabelledImage row : rows) {
                    result.put(row.getId(), new PoiItem((Poi) row));
                }
            }
        }
        for (Poi poi : doc.pois.values()) {
            result.put(poi.getId(), new PoiItem(poi));
        }
        return new ArrayList<>(result.values());
    }

    /**
     * The POIs with the given ids that the destination has.
     */
    public List<PoiItem> getAGPOIs(Collection<String> poiIds) {
        List<PoiItem> result = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String id : poiIds) {
            Poi poi = doc.pois.get(id);
            if (poi != null) {
                result.add(new PoiItem(poi));
            } else {
                missing.add(id);
            }
        }
        SQLiteDatabase db;
        if (!missing.isEmpty() && (db = database()) != null) {
            result.addAll(GlobalSearchHelper.searchAGPoisInDbByIds(missing, db));
        }
        return result;
    }

    /**
     * The ids of all POIs, each followed by ":" except the last.
     */
    public String getAllPoisInSingleString() {
        StringBuilder sb = new StringBuilder();
        for (PoiItem item : getAGPOIs()) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(item.poi.getId());
        }
        return sb.toString();
    }

    public List<PoiTagKeys> getPOITagKeys() {
        List<PoiTagKeys> result = new ArrayList<>();
        for (Poi poi : doc.pois.values()) {
            result.add(new PoiTagKeys(poi.getId(), poi.getTagKeys()));
        }
        result.addAll(GlobalSearchHelper.getPoiTagKeysFromDb(database()));
        return result;
    }

    @Override
    public List<Route> getRoutes() {
        return new ArrayList<>(doc.routes.values());
    }

    public List<String> getRoutesIds() {
        return new ArrayList<>(doc.routes.keySet());
    }

    /**
     * The route with the given id and its number (counted from 1 in the order of getRoutesIds);
     * null if the destination has no such route.
     */
    public RouteSummary getRoute(String routeId) {
        List<String> ids = getRoutesIds();
        int index = ids.indexOf(routeId);
        if (index < 0 || !(doc.routes.get(routeId) instanceof RouteDocWrapper)) {
            return null;
        }
        RouteSummary summary = new RouteSummary();
        summary.route = (RouteDocWrapper) doc.routes.get(routeId);
        summary.index = index + 1;
        return summary;
    }

    /**
     * How many of the expressions (regular expressions, case ignored) occur in the text.
     */
    public int howManyMatch(String text, Collection<String> expressions) {
        int count = 0;
        if (expressions == null) {
            return 0;
        }
        for (String expression : expressions) {
            boolean found;
            try {
                found = Pattern.compile(expression, Pattern.CASE_INSENSITIVE).matcher(text).find();
            } catch (PatternSyntaxException e) {
                found = text.toLowerCase().contains(expression.toLowerCase());
            }
            if (found) {
                count++;
            }
        }
        return count;
    }
}
