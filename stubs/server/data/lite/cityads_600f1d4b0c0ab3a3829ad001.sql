-- The city's ads database (600f1d4b0c0ab3a3829ad001, all languages) that the app downloads from pub/city/1/600f1d4b0c0ab3a3829ad001/ and opens.
-- One row a document, as in the content databases: how often ads show (seconds) and the ads' media; two campaigns
-- (bannerContent_<campaignId>): a special offer (SPE) with one coupon action and a banner (BNR).
PRAGMA page_size = 512;
CREATE TABLE document (objid TEXT PRIMARY KEY, id TEXT, type TEXT, jsondata TEXT, doctype TEXT);
INSERT INTO document VALUES ('dbMetaDoc', 'dbMetaDoc', 'meta', '{"jsonDbTimestamp": "1700000000000"}', 'meta');
INSERT INTO document VALUES ('adsSettings', 'adsSettings', 'adsSettings', '{"adsFrequency": 30, "adsMoratorium": 10, "adsViewTime": 5}', 'adsSettings');
INSERT INTO document VALUES ('media', 'media', 'media', '{"mediaFiles": {"all": {"image.png": ""}}}', 'media');
INSERT INTO document VALUES ('bannerContent_7', 'bannerContent_7', 'bannerContent', '{"campaignId": "7", "weight": 1, "landing": "node", "type": "SPE", "speType": "DISCOUNT", "title": "Boat tour", "adsNodeId": "n7", "bannerImageAttachmentId": "image.png", "targetIds": [], "landingPage": {"title": "Boat tour on the lake", "description": "Ten percent off every ride."}, "adsActions": [{"id": "61a0c7f20c0ab3a3829aa001", "campaignId": "7", "node": {"id": "61a0c7f20c0ab3a3829ab001", "name": {"en": "Free drink"}, "images": []}}], "languages": {"include": [], "exclude": []}}', 'bannerContent');
INSERT INTO document VALUES ('bannerContent_8', 'bannerContent_8', 'bannerContent', '{"campaignId": "8", "weight": 1, "landing": "node", "type": "BNR", "title": "Museum night", "adsNodeId": "n8", "bannerImageAttachmentId": "image.png", "targetIds": [], "adsActions": [], "languages": {"include": [], "exclude": []}}', 'bannerContent');
