-- The app's own partner's content database (65bd131c0c0ab5449a6674f4, "My guide", English) that the app downloads from pub/hotel/1/65bd131c0c0ab5449a6674f4/ and opens.
-- The app enters this partner on its first run and keeps it while a city is picked from the list; its plainest form: its info and its page.
-- One row a document: objid and id name it, type and doctype say what it is, jsondata holds it.
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('info-65bd131c0c0ab5449a6674f4', 'info-65bd131c0c0ab5449a6674f4', 'info', '{"name": "My guide", "destinationId": "6013cb190c0ab3a3829adfdc", "startpageViewType": "GRID", "languages": ["en"], "logo": ["image.png"], "params": {},
 "hotelInfo": {"name": "My guide", "description": "Pick a city to explore.", "rootNodeId": "65bd131c0c0ab5449a6674f4"}}', 'info');
INSERT INTO document VALUES ('65bd131c0c0ab5449a6674f4', '65bd131c0c0ab5449a6674f4', 'node', '{"name": "My guide", "type": "category"}', 'node');
