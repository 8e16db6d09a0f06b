-- The city's content database (city-1, English) that the app downloads from pub/city/1/city-1/ and opens.
-- One row a document: objid and id name it, type and doctype say what it is, jsondata holds it.
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('info-city-1', 'info-city-1', 'info', '{"name": "Lakeside", "nameEn": "Lakeside", "countryNameEn": "Examplia", "logo": ["image.png"]}', 'info');
INSERT INTO document VALUES ('mapinfo', 'mapinfo', 'mapinfo', '{"boundingBox": {"north": 47.1, "east": 8.4, "south": 47.0, "west": 8.2}, "routeFindingAreas": {}, "centerLat": 47.05, "centerLng": 8.31, "radius": 20000}', 'mapinfo');
INSERT INTO document VALUES ('node-city-1', 'node-city-1', 'node', '{"name": "Lakeside", "type": "category", "childNodeIds": ["node-c1"], "poiIds": ["poi-c1"]}', 'node');
INSERT INTO document VALUES ('node-c1', 'node-c1', 'node', '{"name": "Old town", "description": "A walk through the lanes by the lake.", "parentId": "node-city-1", "poiIds": ["poi-c1"]}', 'node');
INSERT INTO document VALUES ('poi-c1', 'poi-c1', 'poi', '{"title": "Chapel bridge", "body": "The covered wooden bridge over the river.", "location": {"lat": 47.052, "lng": 8.307}, "mainImages": ["image.png"], "destinationId": "city-1"}', 'poi');
INSERT INTO document VALUES ('media_v2', 'media_v2', 'media', '{"mediaFiles": {"all": {"image.png": ""}}}', 'media');
INSERT INTO document VALUES ('filterPoiCache', 'filterPoiCache', 'filterPoiCache', '{"poiTagIndex": {"childTags": {"sight": {"dictionaryNodeId": "node-c1", "poiIds": ["poi-c1"]}}}}', 'filterPoiCache');
INSERT INTO document VALUES ('poi-c2', 'poi-c2', 'poi', '{"title": "Lion monument", "body": "The dying lion carved into the rock.", "location": {"lat": 47.058, "lng": 8.311}, "mainImages": ["image.png"], "destinationId": "city-1", "viewType": "audio", "audioFiles": [{"url": "audio.wav"}], "tagKeys": [":s:tour"]}', 'poi');
INSERT INTO document VALUES ('poi-c3', 'poi-c3', 'poi', '{"title": "Water tower", "body": "The octagonal tower in the river.", "location": {"lat": 47.051, "lng": 8.308}, "mainImages": ["image.png"], "destinationId": "city-1", "tagKeys": [":s:tour"]}', 'poi');
INSERT INTO document VALUES ('node-c2', 'node-c2', 'node', '{"name": "Audio tour", "type": "LINK", "parentId": "node-city-1", "link": {"activity": "POI_LIST", "filters": [":s:tour"]}}', 'node');
