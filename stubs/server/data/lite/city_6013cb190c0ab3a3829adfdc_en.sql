-- The content database (English) of the own partner's pseudo-destination 6013cb190c0ab3a3829adfdc (the app's empty destination, the one of a multi-city partner), downloaded from pub/city/1/6013cb190c0ab3a3829adfdc/: its plainest form, its info alone.
-- One row a document: objid and id name it, type and doctype say what it is, jsondata holds it.
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('info-6013cb190c0ab3a3829adfdc', 'info-6013cb190c0ab3a3829adfdc', 'info', '{"name": "", "logo": ["image.png"]}', 'info');
