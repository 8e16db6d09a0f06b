/*
 * Runs text and id lookups over the app's downloaded SQLite content databases, each with a
 * "document" table whose rows carry an id, a type and a JSON body. The set of databases comes from
 * the "latestLiteDbsTS" preference map, whose key and timestamp together form each file name.
 * Handles come from AppData's map, or are opened read-only when needed. search and
 * searchHotelsFirst group matches under GlobalSearchHeader rows per database and give AppData an
 * id-keyed copy; the id-based getters first rebuild the static dbInfos list through
 * getUpdatedDbInfo and then query each listed database. Every query catches and logs exceptions,
 * returning an empty or partial result.
 */
package com.cyrotia.audioguide.data.sqllite;

import strings.StringUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.PoiTagKeys;
import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.json.PoiDocWrapper;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.cyrotia.mtg.model.json.PoiDoc;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import app.log.Logger2;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import environment.NetworkUtils;

import app.guide.PoiItem;

/**
 * Every member is static, and dbInfos is the only state; the column constants follow the select *
 * column order of the document table, and index 0 is not read.
 */
public class GlobalSearchHelper {

    /**
     * Row type values as stored in TYPE_COLUMN; node and poi rows become wrapper objects, and
     * dictionarynode rows are accepted only by searchInDbByIds.
     */
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_NODE = "node";
    public static final String TYPE_POI = "poi";
    public static final String TYPE_DICTIONARY_NODE = "dictionarynode";
    /**
     * Zero-based cursor column of the JSON body; ID_COLUMN and TYPE_COLUMN below index the same
     * row layout.
     */
    public static final int JSON_COLUMN = 3;
    /**
     * Plain static list shared by every caller, cleared and refilled by search, searchHotelsFirst
     * and getUpdatedDbInfo, so it always reflects whichever of them ran last.
     */
    private static List<DatabaseInfo> dbInfos = new ArrayList<>();
    private static final String TAG = "GlobalSearchHelper";
    public static final int TYPE_COLUMN = 2;
    public static final int ID_COLUMN = 1;

    /**
     * Searches each city database for a phrase and returns a flat list for display. City matches
     * are nested as children of one collapsed header per city. Hotel matches are listed flat after
     * a header named "hotel (city)", and come from the first hotel database when it shares that
     * city's destination id. When nodeId resolves to a node, only rows whose id is among that
     * node's child node or POI ids can match; otherwise all rows are searched.
     */
    public static ArrayList<ILabelledImage> search(String searchPhrase, String nodeId) {
        ArrayList<ILabelledImage> results = new ArrayList<>();
        // Open handles keyed by file name; a missing or closed one is opened just for the lookup
        // below and then closed again.
        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = AppData.getInstance().getLiteDbs();
        HashMap<String, String> latestLiteDatabasesTimestamps = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");
        ArrayList<DatabaseInfo> cityDatabaseInfos = new ArrayList<>(), hotelDatabaseInfos = new ArrayList<>();

        // Restarts the shared list so it holds only the databases classified in this loop.
        dbInfos.clear();

        for (String key : latestLiteDatabasesTimestamps.keySet()) {
            // The file name is key + "_" + timestamp + ".sqlite"; for example key "city_rome" with
            // timestamp "42" gives "city_rome_42.sqlite", which is also the key into liteDbs.
            String databaseName = StringUtils.concatAll(StringUtils.concat(key, "_"), latestLiteDatabasesTimestamps.get(key), ".sqlite");
            // A database that cannot be opened, has no info row, or whose name starts with neither
            // "city_" nor "hotel_" is flagged as neither and is skipped here.
            DatabaseInfo database = getPreparedDatabaseInfo(databaseName, liteDbs.get(databaseName));
            if (database.isCityDb()) {
                cityDatabaseInfos.add(database);
                dbInfos.add(database);
            } else if (database.isHotelDb()) {
                hotelDatabaseInfos.add(database);
                dbInfos.add(database);
            }
        }
        // Ids that restrict matching to the node's direct children and POIs; left empty, the SQL
        // gets no id clause at all.
        ArrayList<String> itemsFilter = new ArrayList<>();
        Node node = AppData.getInstance().getNodeById(nodeId);
        if (node != null) {
            itemsFilter.addAll(node.getChildNodeIds());
            itemsFilter.addAll(node.getPoiIds());
        }

        // the current destination comes first, the rest by name
        Collections.sort(cityDatabaseInfos, new Comparator<DatabaseInfo>() {
            @Override
            public int compare(DatabaseInfo mine, DatabaseInfo other) {
                // Entries with a null name compare as equal to anything, so their position is not
                // defined by this ordering.
                if (mine.getName() != null && other.getName() != null) {
                    // Whichever side is the current destination sorts first; with current
                    // destination "rome", "Rome" precedes "Berlin" although name order alone would
                    // put it last.
                    if (mine.getDestinationId() != null && mine.getDestinationId().equals(AppPreferences.sInstance.getDestinationId())) {
                        return -1;
                    } else {
                        if (other.getDestinationId() != null && other.getDestinationId().equals(AppPreferences.sInstance.getDestinationId())) {
                            return 1;
                        }
                    }
                    // Otherwise the names decide, in case-sensitive String order.
                    return mine.getName().compareTo(other.getName());
                } else {
                    return 0;
                }
            }
        });

        // Cities are processed in sorted order, so their headers appear in that order in the
        // result.
        for (DatabaseInfo cityDb : cityDatabaseInfos) {
            String databaseName = cityDb.getDbPath();
            // false means POIs as well as nodes are collected, with the section headers built by
            // searchInDb.
            ArrayList<ILabelledImage> searchResults = searchInPreparedDb(searchPhrase, databaseName, liteDbs.get(databaseName), itemsFilter, false);
            if (!searchResults.isEmpty()) {
                // Collapsed header of type 1; the city's matches hang under it as children instead
                // of appearing in the returned list itself.
                GlobalSearchHeader header = new GlobalSearchHeader(cityDb.getName(), databaseName);
                header.setExpanded(false);
                header.setHeaderType(1);
                results.add(header);
                header.setChildItems(searchResults);
            }
            // only the first hotel database is checked against this city
            for (DatabaseInfo hotelDb : hotelDatabaseInfos) {
                // A hotel database is searched only when its destination id equals this city's, so
                // another destination's hotel yields nothing here.
                if (hotelDb.getDestinationId().equals(cityDb.getDestinationId())) {
                    String dbPath = hotelDb.getDbPath();
                    // true restricts collection to node rows and suppresses the POI and category
                    // headers.
                    searchResults = searchInPreparedDb(searchPhrase, dbPath, liteDbs.get(dbPath), itemsFilter, true);
                    if (!searchResults.isEmpty()) {
                        // Unlike the city header this one gets no children; its matches follow it
                        // directly in the flat list.
                        GlobalSearchHeader hotelHeader = new GlobalSearchHeader(hotelDb.getName() + " (" + cityDb.getName() + ")", dbPath);
                        results.add(hotelHeader);
                        results.addAll(searchResults);
                    }
                }
                break;
            }
        }

        // Index of the returned top-level entries by id; entries held only as header children are
        // not added, and on a repeated id the later entry replaces the earlier one.
        HashMap<String, ILabelledImage> searchResult = new HashMap<>();

        for (ILabelledImage labelledImage : results) {
            searchResult.put(labelledImage.getId(), labelledImage);
        }
        AppData.getInstance().setGlobalSearchResult(searchResult);

        return results;
    }

    /**
     * Variant that lists hotel databases before city databases. Each section opens with a type 3
     * header, and each database is shown as a collapsed type 1 header titled with its match count.
     * When nodeId occurs in a database key, the key loop ends early and the node-id filter is not
     * applied. Otherwise the node's child and POI ids filter the rows as in search.
     */
    public static ArrayList<ILabelledImage> searchHotelsFirst(String searchPhrase, String nodeId) {
        ArrayList<ILabelledImage> results = new ArrayList<>();
        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = AppData.getInstance().getLiteDbs();
        HashMap<String, String> latestLiteDatabasesTimestamps = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");
        ArrayList<DatabaseInfo> cityDatabaseInfos = new ArrayList<>(), hotelDatabaseInfos = new ArrayList<>();

        dbInfos.clear();

        boolean specificCity = false;

        for (String key : latestLiteDatabasesTimestamps.keySet()) {
            String databaseName = StringUtils.concatAll(StringUtils.concat(key, "_"), latestLiteDatabasesTimestamps.get(key), ".sqlite");
            DatabaseInfo database = getPreparedDatabaseInfo(databaseName, liteDbs.get(databaseName));
            // Only the shared dbInfos list is restarted here; cityDatabaseInfos and
            // hotelDatabaseInfos keep entries added on earlier iterations.
            if(nodeId != null && key.contains(nodeId)){
                dbInfos.clear();
                specificCity = true;
            }
            if (database.isCityDb()) {
                cityDatabaseInfos.add(database);
                dbInfos.add(database);
            } else if (database.isHotelDb()) {
                hotelDatabaseInfos.add(database);
                dbInfos.add(database);
            }
            // After a key has matched, the loop ends once dbInfos holds a database. If the
            // matching database itself is neither city nor hotel, the next one that is classified
            // ends it.
            if(specificCity && !dbInfos.isEmpty()){
                break;
            }
        }

        ArrayList<String> itemsFilter = new ArrayList<>();
        Node node = AppData.getInstance().getNodeById(nodeId);
        // A specific-city search scans all rows of its databases, so the node filter is built only
        // otherwise.
        if(!specificCity && node != null){
            itemsFilter.addAll(node.getChildNodeIds());
            itemsFilter.addAll(node.getPoiIds());
        }

        // Hotels are ordered by name alone; the current destination gets no priority among them.
        Collections.sort(hotelDatabaseInfos, new Comparator<DatabaseInfo>() {
            @Override
            public int compare(DatabaseInfo mine, DatabaseInfo other) {
                if (mine.getName() != null && other.getName() != null) {
                    return mine.getName().compareTo(other.getName());
                } else {
                    return 0;
                }
            }
        });

        // Same ordering as in search: the current destination first, then by name.
        Collections.sort(cityDatabaseInfos, new Comparator<DatabaseInfo>() {
            @Override
            public int compare(DatabaseInfo mine, DatabaseInfo other) {
                if (mine.getName() != null && other.getName() != null) {
                    if (mine.getDestinationId() != null && mine.getDestinationId().equals(AppPreferences.sInstance.getDestinationId())) {
                        return -1;
                    } else {
                        if (other.getDestinationId() != null && other.getDestinationId().equals(AppPreferences.sInstance.getDestinationId())) {
                            return 1;
                        }
                    }
                    return mine.getName().compareTo(other.getName());
                } else {
                    return 0;
                }
            }
        });

        for (DatabaseInfo hotelDatabase : hotelDatabaseInfos) {
            String dbPath = hotelDatabase.getDbPath();

            // true: node rows only, with no section headers inside the children.
            ArrayList<ILabelledImage> searchResults = searchInPreparedDb(searchPhrase, dbPath, liteDbs.get(dbPath), itemsFilter, true);
            if (!searchResults.isEmpty()) {
                // Title such as "Name (4 matches)", where the word after the count is the
                // R.string.matches resource.
                String headerName = hotelDatabase.getName() + " (" +searchResults.size() +" "+ AGApplication.instance.getString(R.string.matches)+")";
                GlobalSearchHeader hotelHeader = new GlobalSearchHeader(headerName, dbPath);
                hotelHeader.setExpanded(false);
                hotelHeader.setHeaderType(1);
                results.add(hotelHeader);
                hotelHeader.setChildItems(searchResults);
            }
        }

        // At this point results holds only hotel headers, so a non-empty list means some hotel
        // matched.
        boolean resultsContainHotels = !results.isEmpty();

        if(resultsContainHotels) {
            // Section header of type 3 with an empty path, placed at index 0 ahead of all hotel
            // headers.
            GlobalSearchHeader header = new GlobalSearchHeader(AGApplication.instance.getString(R.string.cooperation_partners), "");
            header.setHeaderType(3);
            results.add(0, header);
        }

        // Marks where city entries begin, so the destinations header can sit between the two
        // sections; for example, two hotel headers plus the partners header give 3, and the
        // destinations header goes in at index 3.
        int cityDatabasesResultsAt = results.size();
        boolean noCityResults = true;

        for (DatabaseInfo cityDatabase : cityDatabaseInfos) {
            String dbPath = cityDatabase.getDbPath();
            // false: POIs and nodes, with section headers among the children.
            ArrayList<ILabelledImage> searchResults = searchInPreparedDb(searchPhrase, dbPath, liteDbs.get(dbPath), itemsFilter, false);
            if (!searchResults.isEmpty()) {
                String headerName = cityDatabase.getName() + " (" +searchResults.size() +" "+ AGApplication.instance.getString(R.string.matches)+")";
                GlobalSearchHeader cityHeader = new GlobalSearchHeader(headerName, dbPath);
                cityHeader.setExpanded(false);
                cityHeader.setHeaderType(1);
                results.add(cityHeader);
                cityHeader.setChildItems(searchResults);
                noCityResults = false;
            }
        }

        if (!noCityResults) {
            GlobalSearchHeader header = new GlobalSearchHeader(AGApplication.instance.getString(R.string.destinations), "");
            header.setHeaderType(3);
            // Inserted after the city loop, and only when some city matched, at the boundary
            // recorded above.
            results.add(cityDatabasesResultsAt ,header);
        }

        // Same id index as in search: top-level entries only, with later duplicates replacing
        // earlier ones.
        HashMap<String, ILabelledImage> searchResult = new HashMap<>();

        for (ILabelledImage labelledImage : results) {
            searchResult.put(labelledImage.getId(), labelledImage);
        }
        AppData.getInstance().setGlobalSearchResult(searchResult);

        return results;
    }

    /**
     * Overload that always builds section headers.
     */
    private static ArrayList<ILabelledImage> searchInDb(String searchPhrase, SQLiteDatabase database, List<String> idsFilter, boolean onlyHotelsDb) {
        return searchInDb(searchPhrase, database, idsFilter, onlyHotelsDb, true);
    }

    /**
     * Queries the mapped handle when it is open, otherwise a newly opened one. Only a handle
     * opened here is closed, so the handle kept in the shared map stays open for other callers.
     */
    private static ArrayList<ILabelledImage> searchInPreparedDb(String searchPhrase, String dbPath, SQLiteDatabase mapped, List<String> idsFilter, boolean onlyHotelsDb) {
        SQLiteDatabase db = getPreparedDatabase(dbPath, mapped);
        try {
            return searchInDb(searchPhrase, db, idsFilter, onlyHotelsDb);
        } finally {
            if (db != null && db != mapped) {
                db.close();
            }
        }
    }

    /**
     * Same ownership rule for reading the info row: a handle opened here is closed once
     * getDatabaseInfo returns, and a null handle yields an info with only the path set.
     */
    private static DatabaseInfo getPreparedDatabaseInfo(String dbPath, SQLiteDatabase mapped) {
        SQLiteDatabase db = getPreparedDatabase(dbPath, mapped);
        try {
            return getDatabaseInfo(dbPath, db);
        } finally {
            if (db != null && db != mapped) {
                db.close();
            }
        }
    }

    /**
     * Matches rows whose lowercased JSON contains the pattern, optionally only among idsFilter,
     * and turns node and POI rows into wrappers tagged with the database file name. With headers,
     * POIs come first under a city-objects header, then nodes under an information-categories
     * header; onlyHotelsDb skips POI rows and that category header. Results are copied out only
     * after the cursor loop ends, so an exception on any row leaves the list empty, and a closed
     * database also gives an empty list.
     */
    private static ArrayList<ILabelledImage> searchInDb(String searchPhrase, SQLiteDatabase database, List<String> idsFilter, boolean onlyHotelsDb, boolean withHeaders) {
        ArrayList<ILabelledImage> results = new ArrayList<>();
        ArrayList<ILabelledImage> nodes = new ArrayList<>(), pois = new ArrayList<>();
        String path = database.getPath();
        // Keeps the leading separator; "/data/dbs/city_rome_42.sqlite" gives
        // "/city_rome_42.sqlite".
        String databaseName = path.substring(path.lastIndexOf(File.separator));
        String select = "select * from document where";
        String withOutId = "";
        List<String> queryArgs = new ArrayList<>();
        if (idsFilter != null && !idsFilter.isEmpty()) {
            // One positional placeholder per id; two ids give " id in (?,?) and ", so the id
            // arguments must precede the LIKE argument in queryArgs.
            withOutId = " id in (" + placeholders(idsFilter.size()) + ") and ";
            for (String id : idsFilter) {
                queryArgs.add(String.valueOf(id));
            }
        }

        String queryPhrase = select + withOutId +" lower(jsondata) like ?";
        NodeDocWrapper nodeDocWrapper;
        Cursor cursor = null;
        if(database.isOpen()) {
            try {
                Gson gson = new Gson();
                // The LIKE pattern is bound last to line up with the final placeholder, and the %
                // on both sides makes it a substring match.
                queryArgs.add("%" + searchPhrase + "%");
                cursor = database.rawQuery(queryPhrase, queryArgs.toArray(new String[0]));
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(ID_COLUMN);
                        String type = cursor.getString(TYPE_COLUMN);
                        // Node rows are kept even when onlyHotelsDb is true; types other than node
                        // and poi are ignored.
                        if (type.equals(TYPE_NODE)) {
                            NodeDoc nodeDoc = gson.fromJson(cursor.getString(JSON_COLUMN), NodeDoc.class);
                            nodeDocWrapper = new NodeDocWrapper(nodeDoc);
                            nodeDocWrapper.setId(id);
                            nodeDocWrapper.setDatabaseName(databaseName);
                            nodes.add(nodeDocWrapper);
                        } else {
                            if(!onlyHotelsDb && type.equals(TYPE_POI)) {
                                PoiDoc poiDoc = gson.fromJson(cursor.getString(JSON_COLUMN), PoiDoc.class);
                                PoiDocWrapper poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                                poiDocWrapper.setDatabaseName(databaseName);
                                pois.add(poiDocWrapper);
                            }
                        }
                    } while (cursor.moveToNext());

                    if(withHeaders){
                        if (!onlyHotelsDb && !pois.isEmpty()) {
                            // This header is also given the POI list, and the same POIs then
                            // follow it in the flat list.
                            results.add(new GlobalSearchHeader(AGApplication.instance.getString(R.string.city_objects), pois, databaseName));
                            results.addAll(pois);
                        }

                        if(!nodes.isEmpty()){
                            if (!onlyHotelsDb) {
                                results.add(new GlobalSearchHeader(AGApplication.instance.getString(R.string.information_categories), databaseName));
                            }
                            results.addAll(nodes);
                        }

                    }else {
                        // Without headers, POIs and nodes are simply concatenated in that order.
                        results.addAll(pois);
                        results.addAll(nodes);
                    }

                }
            }catch (Exception e){
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return results;
    }

    /**
     * POI-only search: the SQL LIKE selects candidate rows on the whole JSON. A POI is then kept
     * only if its body, lowercased under the device configuration locale, contains the phrase. A
     * POI that matches only in another JSON field, or has a null body, is dropped, and
     * onlyHotelsDb true yields no items at all.
     */
    private static ArrayList<PoiItem> searchAGPoisInDb(String searchPhrase, SQLiteDatabase database, List<String> idsFilter, boolean onlyHotelsDb) {
        ArrayList<PoiItem> searchResults = new ArrayList<>();
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        String path = database.getPath();
        String databaseName = path.substring(path.lastIndexOf(File.separator));
        String select = "select * from document where";
        String withOutId = "";
        List<String> queryArgs = new ArrayList<>();
        if (idsFilter != null && !idsFilter.isEmpty()) {
            withOutId = " id in (" + placeholders(idsFilter.size()) + ") and ";
            for (String id : idsFilter) {
                queryArgs.add(String.valueOf(id));
            }
        }

        Cursor cursor = null;
        if(database.isOpen()) {
            try {
                // Lowercased once, so both the SQL pattern and the later body check compare
                // lowercase text.
                searchPhrase = searchPhrase.toLowerCase();
                Gson gson = new Gson();
                String queryPhrase = select + withOutId +" lower(jsondata) like ?";
                PoiDocWrapper poiDocWrapper;
                queryArgs.add("%" + searchPhrase + "%");
                cursor = database.rawQuery(queryPhrase, queryArgs.toArray(new String[0]));
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(ID_COLUMN);
                        String type = cursor.getString(TYPE_COLUMN);
                        if(!onlyHotelsDb && type.equals(TYPE_POI)) {
                            PoiDoc poiDoc = gson.fromJson(cursor.getString(JSON_COLUMN), PoiDoc.class);
                            if(poiDoc.body != null) {
                                if (poiDoc.body.toLowerCase(AGApplication.instance.getResources().getConfiguration().locale).contains(searchPhrase)) {
                                    poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                                    poiDocWrapper.setDatabaseName(databaseName);
                                    poiItems.add(new PoiItem(poiDocWrapper));
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    searchResults.addAll(poiItems);
                }
            }catch (Exception e){
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return searchResults;
    }

    /**
     * Loads each POI row with one of the given ids as a PoiItem and skips rows of other types. An
     * empty id list still gives a valid "in (?)" query through toIdArgs.
     */
    public static ArrayList<PoiItem> searchAGPoisInDbByIds(List<String> idsFilter, SQLiteDatabase database) {
        ArrayList<PoiItem> searchResults = new ArrayList<>();
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        String path = database.getPath();
        String databaseName = path.substring(path.lastIndexOf(File.separator));

        String select = "select * from document where id in (";
        String[] idArgs = toIdArgs(idsFilter);
        // The placeholder count follows idArgs, not the list size, so the empty-list case gets one
        // placeholder for its single argument.
        String queryPhrase = select + placeholders(idArgs.length) + ")";
        Cursor cursor = null;
        if(database.isOpen()) {
            try {
                Gson gson = new Gson();
                cursor = database.rawQuery(queryPhrase, idArgs);
                PoiDocWrapper poiDocWrapper;
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(ID_COLUMN);
                        String type = cursor.getString(TYPE_COLUMN);
                        if(type.equals(TYPE_POI)) {
                            PoiDoc poiDoc = gson.fromJson(cursor.getString(JSON_COLUMN), PoiDoc.class);
                            poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                            poiDocWrapper.setDatabaseName(databaseName);
                            poiItems.add(new PoiItem(poiDocWrapper));
                        }
                    } while (cursor.moveToNext());
                    searchResults.addAll(poiItems);
                }
            }catch (Exception e){
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return searchResults;
    }

    /**
     * Despite the parameter name, the argument is matched exactly against the row id. Only the
     * first matching row is read; a node or POI row becomes a wrapper, and any other type, or no
     * row, gives null.
     */
    public static ILabelledImage searchInDbById(String searchPhrase, SQLiteDatabase database) {
        ILabelledImage document = null;
        String path = database.getPath();
        String databaseName = path.substring(path.lastIndexOf(File.separator));
        String select = "select * from document where";
        String queryPhrase = select + " id = ?";
        NodeDocWrapper nodeDocWrapper;
        Cursor cursor = null;
        if(database.isOpen()) {
            try {
                Gson gson = new Gson();
                cursor = database.rawQuery(queryPhrase, new String[]{String.valueOf(searchPhrase)});
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String id = cursor.getString(ID_COLUMN);
                    String type = cursor.getString(TYPE_COLUMN);
                    if (type.equals(TYPE_NODE)) {
                        NodeDoc nodeDoc = gson.fromJson(cursor.getString(JSON_COLUMN), NodeDoc.class);
                        nodeDocWrapper = new NodeDocWrapper(nodeDoc);
                        nodeDocWrapper.setId(id);
                        nodeDocWrapper.setDatabaseName(databaseName);
                        document = nodeDocWrapper;
                    } else {
                        if(type.equals(TYPE_POI)) {
                            PoiDoc poiDoc = gson.fromJson(cursor.getString(JSON_COLUMN), PoiDoc.class);
                            PoiDocWrapper poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                            poiDocWrapper.setDatabaseName(databaseName);
                            document = poiDocWrapper;
                        }
                    }
                }
            }catch (Exception e){
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return document;
    }

    /**
     * Builds a literal SQL fragment instead of placeholders, doubling single quotes inside each
     * id; for example ["a", "b'c"] gives " id in ('a','b''c')". Null or empty input gives "".
     */
    public static String prepareInStatement(List<String> idsFilter) {
        String inStatement;
        String select = " id in ('";
        inStatement = "";

        if(idsFilter != null && !idsFilter.isEmpty()) {
            for (String id : idsFilter) {
                // After the loop the text ends with the separator "','", as in " id in
                // ('a','b''c','", which the trim below depends on.
                select = StringUtils.appendAll(select, id != null ? id.replace("'", "''") : id, "','");
            }
            // drop the trailing ",'" and close the list
            select = select.substring(0, select.length() - 2) + ")";
            inStatement = select;
        }
        return inStatement;
    }

    /**
     * Comma-separated question marks; 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    /**
     * An empty list becomes a single empty-string argument, so the caller's "in (...)" clause
     * always has at least one placeholder; otherwise the ids are copied in order.
     */
    private static String[] toIdArgs(List<String> ids) {
        if (ids.isEmpty()) {
            return new String[]{""};
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }

    /**
     * Returns the rows of the given type as wrappers, with the type bound as a parameter. Only
     * "node" and "poi" produce entries, so any other type returns an empty list even when matching
     * rows exist.
     */
    public static ArrayList<ILabelledImage> getAllFromDbByType(SQLiteDatabase database, String type) {
        ArrayList<ILabelledImage> results = new ArrayList<>();
        String path = database.getPath();
        String databaseName = path.substring(path.lastIndexOf(File.separator));
        String select = "select * from document where";
        String queryPhrase = select + " type = ?";
        NodeDocWrapper nodeDocWrapper;
        Cursor cursor = null;
        if(database.isOpen()) {
            try {
                Gson gson = new Gson();
                cursor = database.rawQuery(queryPhrase, new String[]{String.valueOf(type)});
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(ID_COLUMN);
                        if (type.equals(TYPE_NODE)) {
                            NodeDoc nodeDoc = gson.fromJson(cursor.getString(JSON_COLUMN), NodeDoc.class);
                            nodeDocWrapper = new NodeDocWrapper(nodeDoc);
                            nodeDocWrapper.setId(id);
                            nodeDocWrapper.setDatabaseName(databaseName);
                            results.add(nodeDocWrapper);
                        } else {
                            if(type.equals(TYPE_POI)) {
                                PoiDoc poiDoc = gson.fromJson(cursor.getString(JSON_COLUMN), PoiDoc.class);
                                PoiDocWrapper poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                                poiDocWrapper.setDatabaseName(databaseName);
                                results.add(poiDocWrapper);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }catch (Exception e){
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return results;
    }

    /**
     * Classifies a database by its file name prefix, "city_" or "hotel_". Name and destination id
     * are filled from the first row whose id starts with "info-". The city and hotel flags are set
     * only when that row is read and parsed, so a null or closed handle, a missing info row or a
     * parse failure leaves an info with just the path.
     */
    public static DatabaseInfo getDatabaseInfo(String dbPath, SQLiteDatabase db) {
        DatabaseInfo destinationInfo = new DatabaseInfo();
        destinationInfo.setDbPath(dbPath);
        boolean isCityDb = dbPath.startsWith("city_");
        boolean isHotelDb = dbPath.startsWith("hotel_");
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                Gson gson = new Gson();
                String queryPhrase = "select * from document where id like 'info-%'";
                cursor = db.rawQuery(queryPhrase, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String id = cursor.getString(ID_COLUMN);
                    cursor.getString(TYPE_COLUMN);
                    String json = cursor.getString(JSON_COLUMN);
                    if (isCityDb) {
                        DestinationInfoDoc destinationInfoDoc = gson.fromJson(json, DestinationInfoDoc.class);
                        destinationInfo.setName(destinationInfoDoc.name);
                        destinationInfo.setCityDb(true);
                        // A city's destination id is the info row id minus its 5-character "info-"
                        // prefix, so "info-rome" gives "rome"; hotels take theirs from the JSON
                        // instead.
                        destinationInfo.setDestinationId(id.substring(5));
                    } else if (isHotelDb) {
                        HotelInfoDoc hotelInfoDoc = gson.fromJson(json, HotelInfoDoc.class);
                        destinationInfo.setName(hotelInfoDoc.name);
                        destinationInfo.setDestinationId(hotelInfoDoc.destinationId);
                        destinationInfo.setHotelDb(true);
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return destinationInfo;
    }

    /**
     * Collects the id and tag keys of every POI, selecting rows by their doctype column; on an
     * exception the list holds the POIs read before it.
     */
    public static List<PoiTagKeys> getPoiTagKeysFromDb(SQLiteDatabase db) {

        List<PoiTagKeys> poisTagKeys = new ArrayList();
        Cursor cursor = null;

        if (db != null && db.isOpen()) {

            try {
                Gson gson = new Gson();
                String poiPhrase = "select * from document where doctype = 'poi'";
                cursor = db.rawQuery(poiPhrase, null);

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(ID_COLUMN);
                        String json = cursor.getString(JSON_COLUMN);
                        PoiDoc poiDoc = gson.fromJson(json, PoiDoc.class);
                        PoiDocWrapper poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                        poisTagKeys.add(new PoiTagKeys(poiDocWrapper.getId(), poiDocWrapper.getTagKeys()));

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return poisTagKeys;
    }

    /**
     * Returns the given handle when it is open. Otherwise it opens the named file in the databases
     * directory with flag 1, SQLiteDatabase.OPEN_READONLY, and returns that new handle; it is not
     * put into the shared map. Any failure to open yields null.
     */
    public static SQLiteDatabase getPreparedDatabase(String dbPath, SQLiteDatabase db) {

        if (db == null || !db.isOpen()) {

            try {
                String dbPathName = NetworkUtils.getDatabasesDir() + File.separator + dbPath;
                int mode = 1;

                db = SQLiteDatabase.openDatabase(dbPathName, null, mode);

            } catch (Exception e) {
                db = null;
            }
        }

        return db;
    }

    /**
     * Collects POIs with the given ids from databases whose path contains the current destination
     * id. The search stops as soon as the set holds as many items as ids were requested.
     * Duplicates merge by PoiItem equality, and the returned order follows the HashSet, not the id
     * list.
     */
    public static ArrayList<PoiItem> getAGPoisFromCurrentDbByIds(List<String> poiIds) {

        HashSet<PoiItem> uniqueResult = new HashSet<>();
        ArrayList<PoiItem> searchResults = new ArrayList<>();

        // Rebuilds dbInfos from the preference map; the loop below iterates that rebuilt list, so
        // this call must come first.
        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo database : dbInfos) {

            // Matched as a substring of the file name, so any database whose name contains the
            // destination id qualifies.
            if (!database.getDbPath().contains(AppPreferences.sInstance.getDestinationId())) {
                continue;
            }

            String dbPath = database.getDbPath();
            SQLiteDatabase db = liteDbs.get(dbPath);

            // Only databases with a handle in the shared map are queried; a closed handle is
            // reopened by getPreparedDatabase.
            if (db != null) {

                db = getPreparedDatabase(dbPath, db);

                if (db != null) {

                    uniqueResult.addAll(searchAGPoisInDbByIds(poiIds, db));

                    // Early exit: if all 3 requested ids are found in the first database, the rest
                    // are skipped. If some id exists nowhere, every qualifying database is
                    // searched.
                    if (uniqueResult.size() == poiIds.size()) {
                        return new ArrayList<>(uniqueResult);
                    }
                }
            }
        }

        searchResults.addAll(uniqueResult);

        return searchResults;
    }

    /**
     * Same loop, keeping only POIs among the ids whose body contains the phrase; the early exit
     * still compares against the id count, so it fires only when every id matched.
     */
    public static ArrayList<PoiItem> getAGPoisFromCurrentDbByIds(List<String> poiIds, String searchPhrase) {

        HashSet<PoiItem> uniqueResult = new HashSet<>();
        ArrayList<PoiItem> searchResults = new ArrayList<>();

        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo database : dbInfos) {

            if (!database.getDbPath().contains(AppPreferences.sInstance.getDestinationId())) {
                continue;
            }

            String dbPath = database.getDbPath();
            SQLiteDatabase db = getPreparedDatabase(dbPath, liteDbs.get(dbPath));

            if (db != null) {

                uniqueResult.addAll(searchAGPoisInDb(searchPhrase, db, poiIds, false));

                if (uniqueResult.size() == poiIds.size()) {
                    return new ArrayList<>(uniqueResult);
                }
            }
        }

        searchResults.addAll(uniqueResult);

        return searchResults;
    }

    /**
     * Same loop over the current destination's databases using searchInDb without headers, so
     * nodes as well as POIs among the ids that match the phrase are returned.
     */
    public static ArrayList<ILabelledImage> getFromCurrentDbByIds(List<String> poiIds, String searchPhrase) {

        HashSet<ILabelledImage> uniqueResult = new HashSet<>();
        ArrayList<ILabelledImage> searchResults = new ArrayList<>();

        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo database : dbInfos) {

            if (!database.getDbPath().contains(AppPreferences.sInstance.getDestinationId())) {
                continue;
            }

            String dbPath = database.getDbPath();
            SQLiteDatabase db = getPreparedDatabase(dbPath, liteDbs.get(dbPath));

            if (db != null) {

                uniqueResult.addAll(searchInDb(searchPhrase, db, poiIds, false, false));

                if (uniqueResult.size() == poiIds.size()) {
                    return new ArrayList<>(uniqueResult);
                }
            }
        }

        searchResults.addAll(uniqueResult);

        return searchResults;
    }

    /**
     * Like the phrase variant of getFromCurrentDbByIds, but over every database in dbInfos, not
     * only the current destination's.
     */
    public static ArrayList<ILabelledImage> getFromDbsByIds(List<String> ids, String searchPhrase) {

        HashSet<ILabelledImage> uniqueResult = new HashSet<>();
        ArrayList<ILabelledImage> searchResults = new ArrayList<>();

        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo database : dbInfos) {

            String dbPath = database.getDbPath();
            SQLiteDatabase db = getPreparedDatabase(dbPath, liteDbs.get(dbPath));

            if (db != null) {

                uniqueResult.addAll(searchInDb(searchPhrase, db, ids, false, false));

                if (uniqueResult.size() == ids.size()) {
                    return new ArrayList<>(uniqueResult);
                }
            }
        }

        searchResults.addAll(uniqueResult);

        return searchResults;
    }

    /**
     * Fetches nodes, dictionary nodes and POIs with the given ids from the current destination's
     * databases, stopping once as many distinct items as ids have been found.
     */
    public static ArrayList<ILabelledImage> getFromCurrentDbByIds(List<String> poiIds) {

        HashSet<ILabelledImage> uniqueResult = new HashSet<>();
        ArrayList<ILabelledImage> searchResults = new ArrayList<>();

        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo database : dbInfos) {

            if (!database.getDbPath().contains(AppPreferences.sInstance.getDestinationId())) {
                continue;
            }

            String dbPath = database.getDbPath();
            SQLiteDatabase db = getPreparedDatabase(dbPath, liteDbs.get(dbPath));

            uniqueResult.addAll(searchInDbByIds(poiIds, db));

            if (uniqueResult.size() == poiIds.size()) {
                return new ArrayList<>(uniqueResult);
            }
        }

        searchResults.addAll(uniqueResult);

        return searchResults;
    }

    /**
     * Searches every known database for the ids. The cast is unchecked: the list holds
     * ILabelledImage wrappers, so the caller's T must be a type those elements have, or a
     * ClassCastException surfaces where they are used.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getFromDbsByIds(List<String> poiIds) {

        HashSet<ILabelledImage> uniqueResult = new HashSet<>();
        ArrayList<ILabelledImage> searchResults = new ArrayList<>();

        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo database : dbInfos) {

            String dbPath = database.getDbPath();
            SQLiteDatabase db = getPreparedDatabase(dbPath, liteDbs.get(dbPath));

            uniqueResult.addAll(searchInDbByIds(poiIds, db));

            if (uniqueResult.size() == poiIds.size()) {
                return (ArrayList<T>) new ArrayList<>(uniqueResult);
            }
        }

        searchResults.addAll(uniqueResult);

        return (ArrayList<T>) (ArrayList<?>) searchResults;
    }

    /**
     * Returns the first node or POI with this id found across the known databases, in dbInfos
     * order, or null. Databases without a handle in the shared map are skipped.
     */
    public static ILabelledImage searchInLocalDbsById(String poiId) {
        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();
        ILabelledImage searchResult = null;

        for (DatabaseInfo databaseInfo : dbInfos) {

            String dbPath = databaseInfo.getDbPath();
            SQLiteDatabase db = liteDbs.get(dbPath);

            if (db == null) {
                continue;
            }

            searchResult = searchInDbById(poiId, getPreparedDatabase(dbPath, db));

            if (searchResult != null) {
                break;
            }
        }

        return searchResult;
    }

    /**
     * Clears and refills the shared dbInfos with the info of each database that is named in the
     * preference map and also has a handle in AppData's map, reopening it if closed. Databases
     * without a handle are left out. The map is returned for the caller's lookups.
     */
    private static ConcurrentHashMap<String, SQLiteDatabase> getUpdatedDbInfo() {

        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = AppData.getInstance().getLiteDbs();
        HashMap<String, String> latestLiteDbsTS = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");

        dbInfos.clear();

        for (String dbId : latestLiteDbsTS.keySet()) {

            String dbPath = StringUtils.concatAll(StringUtils.concat(dbId, "_"), latestLiteDbsTS.get(dbId), ".sqlite");
            SQLiteDatabase db = liteDbs.get(dbPath);

            if (db == null) {
                continue;
            }

            db = getPreparedDatabase(dbPath, liteDbs.get(dbPath));

            if (db != null) {

                DatabaseInfo dbInfo = getDatabaseInfo(dbPath, db);

                dbInfos.add(dbInfo);
            }
        }

        return liteDbs;
    }

    /**
     * Turns each row whose id is in the list into a wrapper: node and dictionarynode rows become
     * NodeDocWrapper, poi rows become PoiDocWrapper, and other types are skipped.
     */
    public static ArrayList<ILabelledImage> searchInDbByIds(List<String> ids, SQLiteDatabase database) {
        ArrayList<ILabelledImage> searchResults = new ArrayList<>();
        String databaseName = database.getPath();
        databaseName = databaseName.substring(databaseName.lastIndexOf(File.separator));

        String select = "select * from document where id in (";

        String[] idArgs = toIdArgs(ids);
        String queryPhrase = select + placeholders(idArgs.length) + ")";
        Cursor cursor = null;
        if(database.isOpen()) {
            try {
                Gson gson = new Gson();

                cursor = database.rawQuery(queryPhrase, idArgs);

                ILabelledImage document;

                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                    do {
                        String id = cursor.getString(ID_COLUMN);
                        String type = cursor.getString(TYPE_COLUMN);

                        if(type.equals(TYPE_NODE) || type.equals(TYPE_DICTIONARY_NODE)) {
                            NodeDoc nodeDoc = gson.fromJson(cursor.getString(JSON_COLUMN), NodeDoc.class);
                            NodeDocWrapper nodeDocWrapper = new NodeDocWrapper(nodeDoc);
                            nodeDocWrapper.setId(id);
                            nodeDocWrapper.setDatabaseName(databaseName);
                            document = nodeDocWrapper;

                        } else if(type.equals(TYPE_POI)) {
                            PoiDoc poiDoc = gson.fromJson(cursor.getString(JSON_COLUMN), PoiDoc.class);
                            PoiDocWrapper poiDocWrapper = new PoiDocWrapper(poiDoc, id);
                            poiDocWrapper.setDatabaseName(databaseName);
                            document = poiDocWrapper;

                        } else {
                            // In a do-while, continue jumps to the moveToNext condition, so a
                            // skipped row does not end the loop.
                            continue;
                        }
                        searchResults.add(document);

                    } while (cursor.moveToNext());
                }
            }catch (Exception e){
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return searchResults;
    }

    /**
     * True when some hotel database holds a node or POI with this id; a match in a city database
     * does not end the scan. Each lookup reuses the shared map's handle or reopens it.
     */
    public static boolean isHotelItem(String itemId) {

        boolean isHotelItem = false;
        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo databaseInfo : dbInfos) {

            String dbPath = databaseInfo.getDbPath();
            SQLiteDatabase db = liteDbs.get(dbPath);

            db = getPreparedDatabase(dbPath, db);

            ILabelledImage searchResult = searchInDbById(itemId, db);

            if (searchResult != null && databaseInfo.isHotelDb()) {
                isHotelItem = true;
                break;
            }
        }

        return isHotelItem;
    }

    /**
     * Mirror of isHotelItem for city databases: true only when the id is found in a database
     * flagged as a city.
     */
    public static boolean isCityItem(String itemId) {

        boolean isCityItem = false;
        ConcurrentHashMap<String, SQLiteDatabase> liteDbs = getUpdatedDbInfo();

        for (DatabaseInfo databaseInfo : dbInfos) {

            String dbPath = databaseInfo.getDbPath();
            SQLiteDatabase db = liteDbs.get(dbPath);

            db = getPreparedDatabase(dbPath, db);

            ILabelledImage searchResult = searchInDbById(itemId, db);

            if (searchResult != null && databaseInfo.isCityDb()) {
                isCityItem = true;
                break;
            }
        }

        return isCityItem;
    }
}
