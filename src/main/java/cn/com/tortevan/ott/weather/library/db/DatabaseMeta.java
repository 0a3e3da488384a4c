/*
 * Holds the database name, directory and version, and the create statements for the province, city
 * and district tables used by DatabaseManager. Every table has the same shape: an integer _id key,
 * then text columns for the id, name and UpId, and an int UpIdNum. Each column name is prefixed
 * with the table name, the naming that queryArea relies on.
 */
package cn.com.tortevan.ott.weather.library.db;

public final class DatabaseMeta {
	public static final String DB_NAME = "area.db";
	/**
	 * copyDataBase appends this to the parent of getFilesDir to form the directory it writes the
	 * copy into.
	 */
	public static final String DB_PATH = "/databases/";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade drop and recreate all three tables the next time
	 * createDB opens the database.
	 */
	public static final int DB_VERSION = 1;
		
	public final class ProvinceTableMeta {
		public static final String TABLE_NAME = "province";
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
				"provinceId VARCHAR," + "provinceName VARCHAR," + "provinceUpId VARCHAR," +
				"provinceUpIdNum INT)";
		private ProvinceTableMeta() { /* Cannot be instantiated */ }
	}
	
	public final class CityTableMeta {
		
		public static final String TABLE_NAME = "city";
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
				"cityId VARCHAR," + "cityName VARCHAR," + "cityUpId VARCHAR," +
				"cityUpIdNum INT)";
		private CityTableMeta() { /* Cannot be instantiated */ }
	}
	
	public final class DistrictTableMeta {
		public static final String TABLE_NAME = "district";
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
				"districtId VARCHAR," + "districtName VARCHAR," + "districtUpId VARCHAR," +
				"districtUpIdNum INT)";
		private DistrictTableMeta() { /* Cannot be instantiated */ }
	}
	
	private DatabaseMeta() { /* Cannot be instantiated */ }
}
