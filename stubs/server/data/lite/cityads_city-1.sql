-- The city's ads database (city-1, all languages) that the app downloads from pub/city/1/city-1/ and opens.
-- One row a document, as in the content databases: how often ads show (seconds) and the ads' media; no campaign yet.
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('adsSettings', 'adsSettings', 'adsSettings', '{"adsFrequency": 30, "adsMoratorium": 10, "adsViewTime": 5}', 'adsSettings');
INSERT INTO document VALUES ('media', 'media', 'media', '{"mediaFiles": {"all": {"image.png": ""}}}', 'media');
