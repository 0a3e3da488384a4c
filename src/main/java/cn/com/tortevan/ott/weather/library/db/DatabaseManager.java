/*
 * Provides the area database of province, city and district rows, stored as area.db in the app's
 * database directory. The constructor opens an existing file read-only. Otherwise a caller fills
 * the database in one of two ways. copyDataBase copies a prebuilt area.db from the assets and
 * opens it read-only. createDB builds the tables through DatabaseHelper and loads rows from
 * Tools.getProvinces. Both query methods read the shared database field and return null when
 * nothing matches or no database is open.
 */
package cn.com.tortevan.ott.weather.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.tortevan.ott.weather.library.bean.AreaBean;
import cn.com.tortevan.ott.weather.library.bean.CityBean;
import cn.com.tortevan.ott.weather.library.bean.DistrictBean;
import cn.com.tortevan.ott.weather.library.bean.ProvinceBean;
import cn.com.tortevan.ott.weather.library.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class DatabaseManager {
	private static final String TAG = "TUIWeatherLibrary_DatabaseManager";
	/**
	 * Chunk size in bytes for the asset copy: 204800 = 200 × 1024.
	 */
	private static final int BUFFER_SIZE= 204800;
	private SQLiteDatabase database = null;
	private Context context = null;
	private String dbFilePath = "";
	/**
	 * Used only by createDB; onCreate makes the three tables from the DatabaseMeta statements.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DatabaseMeta.DB_NAME, null, DatabaseMeta.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DatabaseMeta.ProvinceTableMeta.CREATE_TABLE_SQL);
			db.execSQL(DatabaseMeta.CityTableMeta.CREATE_TABLE_SQL);
			db.execSQL(DatabaseMeta.DistrictTableMeta.CREATE_TABLE_SQL);				
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 // When DB_VERSION rises, all three tables are dropped and recreated empty, so every
			 // stored row is lost until insertDatas refills them in createDB.
			 db.execSQL("DROP TABLE IF EXISTS " + DatabaseMeta.ProvinceTableMeta.TABLE_NAME);
			 db.execSQL("DROP TABLE IF EXISTS " + DatabaseMeta.CityTableMeta.TABLE_NAME);
			 db.execSQL("DROP TABLE IF EXISTS " + DatabaseMeta.DistrictTableMeta.TABLE_NAME);
			 onCreate(db);
		}

	}
	
	public DatabaseManager(Context context) {
		this.context = context;
		dbFilePath = context.getDatabasePath(DatabaseMeta.DB_NAME).getAbsolutePath();
		File file = new File(dbFilePath);
		// On first run no file exists, so database stays null until copyDataBase or createDB is
		// called.
		if (file.exists()) database = openDatabase(dbFilePath);	
	}
	
	@Override
	protected void finalize() throws Throwable {
		closeDatabase();
		super.finalize();
	}
	
	/**
	 * Opens the file read-only and returns null on a SQLiteException instead of throwing, which
	 * leaves the database field null.
	 */
	private SQLiteDatabase openDatabase(String dbFile) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return db;
	}
	
	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
	
	/**
	 * Reads every matching row into AreaBean objects, using columns named table plus Id, Name and
	 * UpId; for table "city" these are cityId, cityName and cityUpId. It returns null, not an
	 * empty list, when no row matches or the query throws, including when database is still null.
	 */
	public ArrayList<AreaBean> queryArea(String table, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		ArrayList<AreaBean> array = null;
		try {
			cursor = database.query(table, null, selection, selectionArgs, null, null, orderBy);
			if (cursor != null && cursor.moveToFirst()) {
				array = new ArrayList<AreaBean>();
				do {
					AreaBean bean = new AreaBean();
					bean.tableName = table;
					bean.id = cursor.getString(cursor.getColumnIndex(table + "Id"));
					bean.name = cursor.getString(cursor.getColumnIndex(table + "Name"));
					bean.upID = cursor.getString(cursor.getColumnIndex(table + "UpId"));
					array.add(bean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return array;
	}
	
	public AreaBean queryCityByDistId(String distId) {
		Cursor cursor = null;
		AreaBean bean = null;
		try {
			// The join matches the district's districtUpId to cityId, which insertDatas fills with
			// the parent city's id. Only the first matching row is read.
			String strSql = "select c.* from city c,district d where d.districtUpId = c.cityId and " +
					"d.districtId = ?";
			cursor = database.rawQuery(strSql, new String[] { distId });
			if (cursor != null && cursor.moveToFirst()) {
				bean = new AreaBean();
				bean.tableName = DatabaseMeta.CityTableMeta.TABLE_NAME;
				bean.id = cursor.getString(cursor.getColumnIndex("cityId"));
				bean.name = cursor.getString(cursor.getColumnIndex("cityName"));
				bean.upID = cursor.getString(cursor.getColumnIndex("cityUpId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return bean;
	}
	
	/**
	 * Copies the asset area.db only if no file is present yet, then opens it read-only if nothing
	 * is open. It also returns true when the file already existed and nothing was copied.
	 */
	public boolean copyDataBase() {
		boolean bRet = false;
		String dirPaht = context.getFilesDir().getParentFile().getAbsolutePath() + DatabaseMeta.DB_PATH;
		String filePath = context.getDatabasePath(DatabaseMeta.DB_NAME).getAbsolutePath();
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// The output directory is the parent of getFilesDir plus DB_PATH; it is created so
				// the FileOutputStream can open the target path.
				file = new File(dirPaht);
				if (!file.exists()) {
					file.mkdirs();
				}
				InputStream is = context.getResources().getAssets().open(DatabaseMeta.DB_NAME);
				FileOutputStream fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} 
			
			// If openDatabase fails here, database stays null, yet the method still returns true.
			if (database == null) {
				database = openDatabase(dbFilePath);
			}
			bRet = true;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "copyDataBase, File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "copyDataBase, IO exception");
			e.printStackTrace();
			// Deletes a partly written copy so the next call finds no file and copies again.
			new File(filePath).delete();
		}
		
		return bRet;
	}
	
	
	/**
	 * Builds the database only when none is open. If the constructor or copyDataBase already
	 * opened one, it returns false and does nothing.
	 */
	public boolean createDB() {
		boolean bRet = false;
		DatabaseHelper dbHelper = null;
		if (database == null) {
			dbHelper = new DatabaseHelper(context);
			// On a new file, getWritableDatabase runs DatabaseHelper.onCreate, so the tables exist
			// before insertDatas runs.
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				if (insertDatas()) 
					bRet = true;
				else {
					// After a failed load the database is closed and deleted, so a later createDB
					// starts from an empty file.
					database.close();
					database = null;
					context.deleteDatabase(DatabaseMeta.DB_NAME);
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * Inserts each province, then its cities, then each city's districts, so each child row's UpId
	 * column holds its parent's id. The results of database.insert are not checked. Only XML or IO
	 * failures from Tools.getProvinces make this return false.
	 */
	private boolean insertDatas() {
		boolean bRet = true;
		try
		{
			// Table structure
			// | id | xxxxId | xxxxName | xxxxUpId |
			// xxxx: province, city, district
			List<ProvinceBean> provinces = Tools.getProvinces(context);//调用解析xml的方法得到一个list
	        for(int i = 0;i < provinces.size();i++){//存储第一级Pro信息
	          	ProvinceBean pvn = provinces.get(i);
	           	ContentValues cv = new ContentValues();
	          	cv.put("provinceId", pvn.getId());
	            cv.put("provinceName", pvn.getName());
	            // Every province gets the same fixed provinceUpId and UpIdNum 0, while cities and
	            // districts both get UpIdNum 1.
	            cv.put("provinceUpId", "101");
	            cv.put("provinceUpIdNum", 0);
	            database.insert(DatabaseMeta.ProvinceTableMeta.TABLE_NAME,"_id",cv);
	          	//insert for city
	           	List<CityBean> citys = pvn.getCitys();//获取city的list
	           	for(int j = 0; j < citys.size(); j++){
	        	   CityBean city = citys.get(j);
	          	   ContentValues cvcity = new ContentValues();
	              	cvcity.put("cityId", city.getId());
	                cvcity.put("cityName", city.getName());
	                cvcity.put("cityUpId", pvn.getId());
	                cvcity.put("cityUpIdNum", 1);
	                database.insert(DatabaseMeta.CityTableMeta.TABLE_NAME,"_id",cvcity);
	              	//insert for district
	           		List<DistrictBean> dists = city.getDisList();//获取district的list
	           		for(int k = 0; k < dists.size(); k++){
	          		 	DistrictBean dis = dists.get(k);
	          		 	ContentValues cvdis = new ContentValues();
	          		 	cvdis.put("districtId", dis.getId());
	          		 	cvdis.put("districtName", dis.getName());
	          		 	cvdis.put("districtUpId", city.getId());
	          		 	cvdis.put("districtUpIdNum", 1);
	          		 	database.insert(DatabaseMeta.DistrictTableMeta.TABLE_NAME,"_id",cvdis);
	           		}
	       	   }
	    	}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			bRet = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bRet = false;
		}
		
		return bRet;
	}
}
