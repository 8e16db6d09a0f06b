package com.cyrotia.audioguide.data.sqllite;

import android.database.sqlite.SQLiteDatabase;

import com.cyrotia.audioguide.json.HotelInfoDocWrapper;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.guide.PoiItem;

/**
 * Reads a partner's (hotel's) content: its info document, the nodes and POIs loaded into its
 * document, and the rows of its document database for what was not loaded.
 */
public class HotelDAO extends HotelInfoDocWrapper {

    private final JsonDoc doc;

    public HotelDAO(JsonDoc doc) {
        super(doc);
        this.doc = doc;
    }

    private SQLiteDatabase database() {
        return DestinationDAO.openDatabase(doc);
    }

    /**
     * The loaded node, else the node row of the database; null if there is none.
     */
    public Node getNodeById(String nodeId) {
        Node node = doc.nodes.get(nodeId);
        SQLiteDatabase db;
        if (node == null && nodeId != null && (db = database()) != null) {
            return DestinationDAO.nodeFromDatabase(db, nodeId);
        }
        return node;
    }

    /**
     * The loaded nodes and the node rows of the database (the partner's nodes are read from it), by id.
     */
    @Override
    public Map<String, Node> getNodes() {
        Map<String, Node> nodes = new HashMap<>();
        SQLiteDatabase db = database();
        if (db != null) {
            for (ILabelledImage row : GlobalSearchHelper.getAllFromDbByType(db, GlobalSearchHelper.TYPE_NODE)) {
                nodes.put(row.getId(), (Node) row);
            }
        }
        nodes.putAll(doc.nodes);
        return nodes;
    }

    public PoiItem getPoiById(String poiId) {
        Poi poi = doc.pois.get(poiId);
        if (poi != null) {
            return new PoiItem(poi);
        }
        SQLiteDatabase db = database();
        if (db == null || poiId == null) {
            return null;
        }
        List<PoiItem> found = GlobalSearchHelper.searchAGPoisInDbByIds(Collections.singletonList(poiId), db);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Whether the partner asks its guests questions: a profile questionnaire or a node with
     * question items.
     */
    public boolean hasQuestionnaire() {
        if (getUserProfileQuestions() != null && !getUserProfileQuestions().isEmpty()) {
            return true;
        }
        for (Node node : getNodes().values()) {
            if (node.getQuestionItems() != null && !node.getQuestionItems().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
