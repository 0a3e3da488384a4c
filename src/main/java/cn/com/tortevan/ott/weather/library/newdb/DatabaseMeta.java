/*
 * Constants shared with DatabaseManager: the database file name, schema version and directory,
 * plus the name and CREATE statement of the domestic city table and the overseas city table that
 * the helper executes.
 */
package cn.com.tortevan.ott.weather.library.newdb;

public final class DatabaseMeta {
    
    public static final int DB_VERSION = 1;
    
    public static final String DB_NAME = "city.db";
    
    /**
     * Begins and ends with a slash because copyDataBase appends it directly to an absolute
     * directory path.
     */
    public static final String DB_PATH = "/databases/";
    
    private DatabaseMeta() {
    }
    
    public final class CityTableMeta {
        public static final String TABLE_NAME = "city";
        
        /**
         * _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that omit it get a number
         * assigned. Every other column, lat and lon included, is stored as text.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY,"
                + "id VARCHAR,"
                + "cityEn VARCHAR,"
                + "cityZh VARCHAR,"
                + "countryCode VARCHAR,"
                + "countryEn VARCHAR,"
                + "countryZh VARCHAR,"
                + "provinceEn VARCHAR,"
                + "provinceZh VARCHAR,"
                + "leaderEn VARCHAR,"
                + "leaderZh VARCHAR,"
                + "lat VARCHAR,"
                + "lon VARCHAR)";
        
        private CityTableMeta() {
        }
    }
    
    public final class OverseasCityTableMeta {
        public static final String TABLE_NAME = "overseasCity";
        
        /**
         * It lacks the province and leader columns, so rows here cannot be mapped by queryCity or
         * queryLeaderByCityId.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY,"
                + "id VARCHAR,"
                + "cityEn VARCHAR,"
                + "cityZh VARCHAR,"
                + "continent VARCHAR,"
                + "countryCode VARCHAR,"
                + "countryEn VARCHAR,"
                + "lat VARCHAR,"
                + "lon VARCHAR)";
        
        private OverseasCityTableMeta() {
        }
    }
}
