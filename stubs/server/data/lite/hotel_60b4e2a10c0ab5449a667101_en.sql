-- The hotel's content database (60b4e2a10c0ab5449a667101, English) that the app downloads from pub/hotel/1/60b4e2a10c0ab5449a667101/ and opens.
-- One row a document: objid and id name it, type and doctype say what it is, jsondata holds it.
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('info-60b4e2a10c0ab5449a667101', 'info-60b4e2a10c0ab5449a667101', 'info', '{"name": "Hotel Lakeview", "destinationId": "600f1d4b0c0ab3a3829ad001", "startpageViewType": "GRID", "languages": ["en"], "logo": ["image.png"], "params": {},
 "hotelInfo": {"name": "Hotel Lakeview", "description": "A small hotel by the lake.", "rootNodeId": "60b4e2a10c0ab5449a667101"}}', 'info');
INSERT INTO document VALUES ('poi', 'poi', 'poi', '{"title": "Hotel Lakeview", "body": "Lake road 1", "location": {"lat": 47.05, "lng": 8.31}, "areas": [{"center": {"lat": 47.05, "lng": 8.31}, "radius": 30}], "mainImages": ["image.png"], "destinationId": "600f1d4b0c0ab3a3829ad001", "hotelPoiId": "60b4e2a10c0ab5449a66e101"}', 'poi');
INSERT INTO document VALUES ('60b4e2a10c0ab5449a66e101', '60b4e2a10c0ab5449a66e101', 'poi', '{"title": "Hotel Lakeview", "body": "Lake road 1", "location": {"lat": 47.05, "lng": 8.31}, "areas": [{"center": {"lat": 47.05, "lng": 8.31}, "radius": 30}], "mainImages": ["image.png"], "destinationId": "600f1d4b0c0ab3a3829ad001"}', 'poi');
INSERT INTO document VALUES ('60b4e2a10c0ab5449a667101', '60b4e2a10c0ab5449a667101', 'node', '{"name": "Welcome", "type": "category", "childNodeIds": ["60b4e2a10c0ab5449a66b102", "60b4e2a10c0ab5449a66b103", "60b4e2a10c0ab5449a66b104"], "poiIds": ["60b4e2a10c0ab5449a66e101"]}', 'node');
INSERT INTO document VALUES ('60b4e2a10c0ab5449a66b102', '60b4e2a10c0ab5449a66b102', 'node', '{"name": "Breakfast", "description": "Served from 07:00 to 10:30 in the lake room.", "parentId": "60b4e2a10c0ab5449a667101"}', 'node');
INSERT INTO document VALUES ('60b4e2a10c0ab5449a66b103', '60b4e2a10c0ab5449a66b103', 'node', '{"name": "Boat trip", "description": "The lake boat leaves at 14:00.", "parentId": "60b4e2a10c0ab5449a667101"}', 'node');
INSERT INTO document VALUES ('60b4e2a10c0ab5449a66b104', '60b4e2a10c0ab5449a66b104', 'node', '{"name": "Your stay", "type": "FEEDBACK", "parentId": "60b4e2a10c0ab5449a667101", "questionItems": {"q1": {"id": "q1", "type": "rating", "title": "Breakfast"}, "q2": {"id": "q2", "type": "rating", "title": "Room"}, "q3": {"id": "q3", "type": "text", "title": "Anything else?"}}}', 'node');
INSERT INTO document VALUES ('media_v2', 'media_v2', 'media', '{"mediaFiles": {"all": {"image.png": ""}}}', 'media');
