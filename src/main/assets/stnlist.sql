-- Station database of the app (AppConstants.DATABASE_NAME), the same stations as the railway API stand-in.
-- Rebuild from the project root: sqlite3 src/main/assets/stnlist.db < src/main/assets/stnlist.sql
-- The rows come from stubs/railwayapi/data/stations.tsv, the one list of stations for both.
DROP TABLE IF EXISTS station;
CREATE TABLE station(code TEXT PRIMARY KEY, name TEXT, state TEXT, lat TEXT, lng TEXT);
.mode tabs
.import --skip 1 stubs/railwayapi/data/stations.tsv station
