-- The hotel's content database (hotel-1, English) that the app downloads from pub/hotel/1/hotel-1/ and opens.
-- One row a document: objid and id name it, type and doctype say what it is, jsondata holds it.
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('info-hotel-1', 'info-hotel-1', 'info', '{"name": "Hotel Lakeview", "destinationId": "city-1", "startpageViewType": "GRID", "languages": ["en"], "logo": ["image.png"], "params": {},
 "hotelInfo": {"name": "Hotel Lakeview", "description": "A small hotel by the lake.", "rootNodeId": "hotel-1"}}', 'info');
INSERT INTO document VALUES ('poi', 'poi', 'poi', '{"title": "Hotel Lakeview", "body": "Lake road 1", "location": {"lat": 47.05, "lng": 8.31}, "areas": [{"center": {"lat": 47.05, "lng": 8.31}, "radius": 30}], "mainImages": ["image.png"], "destinationId": "city-1", "hotelPoiId": "poi-h1"}', 'poi');
INSERT INTO document VALUES ('poi-h1', 'poi-h1', 'poi', '{"title": "Hotel Lakeview", "body": "Lake road 1", "location": {"lat": 47.05, "lng": 8.31}, "areas": [{"center": {"lat": 47.05, "lng": 8.31}, "radius": 30}], "mainImages": ["image.png"], "destinationId": "city-1"}', 'poi');
INSERT INTO document VALUES ('hotel-1', 'hotel-1', 'node', '{"name": "Welcome", "type": "category", "childNodeIds": ["node-h2", "node-h3", "node-h4"], "poiIds": ["poi-h1"]}', 'node');
INSERT INTO document VALUES ('node-h2', 'node-h2', 'node', '{"name": "Breakfast", "description": "Served from 07:00 to 10:30 in the lake room.", "parentId": "hotel-1"}', 'node');
INSERT INTO document VALUES ('node-h3', 'node-h3', 'node', '{"name": "Boat trip", "description": "The lake boat leaves at 14:00.", "parentId": "hotel-1"}', 'node');
INSERT INTO document VALUES ('node-h4', 'node-h4', 'node', '{"name": "Your stay", "type": "FEEDBACK", "parentId": "hotel-1", "questionItems": {"q1": {"id": "q1", "type": "rating", "title": "Breakfast"}, "q2": {"id": "q2", "type": "rating", "title": "Room"}, "q3": {"id": "q3", "type": "text", "title": "Anything else?"}}}', 'node');
INSERT INTO document VALUES ('media_v2', 'media_v2', 'media', '{"mediaFiles": {"all": {"image.png": ""}}}', 'media');
