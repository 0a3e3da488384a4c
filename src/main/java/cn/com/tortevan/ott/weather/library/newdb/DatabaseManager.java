/*
 * Gives read access to a SQLite city database kept in the app's databases directory, and two ways
 * to fill it: copying a prebuilt file from assets, or creating the tables through the nested
 * helper and loading rows from bundled JSON assets. The constructor opens the file read-only only
 * if it already exists. Otherwise the shared database handle stays null until copyDataBase or
 * createDB sets it, so queries should follow a successful call to one of them. Before that, each
 * query's NullPointerException is caught and it returns null. Query methods also return null, not
 * an empty list, when no row matches.
 */
package cn.com.tortevan.ott.weather.library.newdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.tortevan.ott.weather.library.bean.AreaBean;
import cn.com.tortevan.ott.weather.library.bean.CityBean;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;
import cn.com.tortevan.ott.weather.library.bean.DistrictBean;
import cn.com.tortevan.ott.weather.library.bean.ProvinceBean;
import cn.com.tortevan.ott.weather.library.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DatabaseManager {

    private static final String TAG = "TUIWeatherLibrary_DatabaseManager";

    /**
     * Shared handle used by every query. It is null until the existing file is opened,
     * copyDataBase opens the copy, or createDB creates a writable database.
     */
    private SQLiteDatabase database = null;

    private Context context = null;

    private String dbFilePath = "";

    /**
     * 204800 bytes per read in copyDataBase; a 450,000-byte asset needs at least three reads.
     */
    private static final int BUFFER_SIZE = 1024 * 200;

    public DatabaseManager(Context context) {

        this.context = context;
        this.dbFilePath = this.context.getDatabasePath(DatabaseMeta.DB_NAME).getAbsolutePath();

        // Opening only an existing file keeps the constructor from creating an empty database,
        // which would make createDB skip table creation because the handle is already set.
        File dbFile = new File(dbFilePath);
        if (dbFile.exists()) {
            database = openDatabase(dbFilePath);
        }
    }

    /**
     * Releases the handle when the manager is garbage-collected, if closeDatabase was not already
     * called.
     */
    @Override
    protected void finalize() throws Throwable {
        closeDatabase();
        super.finalize();
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try {
            // Read-only mode means a handle opened here cannot take the inserts that createDB
            // performs.
            database = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return database;
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Runs a query on the given table with every column selected. It maps each row to a
     * CityInfoBean by column name, so the table must have the city table's columns. The result is
     * null on no rows or on any exception, including a null handle. The cursor is closed in every
     * case.
     */
    public ArrayList<CityInfoBean> queryCity(String table, String selection, String[] selectionArgs,
            String groupBy, String orderBy) {

        ArrayList<CityInfoBean> array = null;
        Cursor cursor = null;
        try {
            cursor = database.query(table, null, selection, selectionArgs, groupBy, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                array = new ArrayList<CityInfoBean>();
                do {
                    CityInfoBean bean = new CityInfoBean();
                    bean.id = cursor.getString(cursor.getColumnIndex("id"));
                    bean.cityEn = cursor.getString(cursor.getColumnIndex("cityEn"));
                    bean.cityZh = cursor.getString(cursor.getColumnIndex("cityZh"));
                    bean.countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
                    bean.countryEn = cursor.getString(cursor.getColumnIndex("countryEn"));
                    bean.countryZh = cursor.getString(cursor.getColumnIndex("countryZh"));
                    bean.provinceEn = cursor.getString(cursor.getColumnIndex("provinceEn"));
                    bean.provinceZh = cursor.getString(cursor.getColumnIndex("provinceZh"));
                    bean.leaderEn = cursor.getString(cursor.getColumnIndex("leaderEn"));
                    bean.leaderZh = cursor.getString(cursor.getColumnIndex("leaderZh"));
                    bean.lat = cursor.getString(cursor.getColumnIndex("lat"));
                    bean.lon = cursor.getString(cursor.getColumnIndex("lon"));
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

    public CityInfoBean queryLeaderByCityId(String cityId) {
        CityInfoBean bean = null;
        Cursor cursor = null;
        try {
            // Self-join on the city table: it finds row d with the given id, then returns the row
            // c whose cityZh equals d's leaderZh. Only the first matching row is mapped, so if
            // several cities share that Chinese name, the one the cursor yields first wins.
            String strSql = "select c.* from city c, city d where d.leaderZh = c.cityZh and d.id = ?";
            cursor = database.rawQuery(strSql, new String[] {
                cityId
            });
            if (cursor != null && cursor.moveToFirst()) {
                bean = new CityInfoBean();
                bean.id = cursor.getString(cursor.getColumnIndex("id"));
                bean.cityEn = cursor.getString(cursor.getColumnIndex("cityEn"));
                bean.cityZh = cursor.getString(cursor.getColumnIndex("cityZh"));
                bean.countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
                bean.countryEn = cursor.getString(cursor.getColumnIndex("countryEn"));
                bean.countryZh = cursor.getString(cursor.getColumnIndex("countryZh"));
                bean.provinceEn = cursor.getString(cursor.getColumnIndex("provinceEn"));
                bean.provinceZh = cursor.getString(cursor.getColumnIndex("provinceZh"));
                bean.leaderEn = cursor.getString(cursor.getColumnIndex("leaderEn"));
                bean.leaderZh = cursor.getString(cursor.getColumnIndex("leaderZh"));
                bean.lat = cursor.getString(cursor.getColumnIndex("lat"));
                bean.lon = cursor.getString(cursor.getColumnIndex("lon"));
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
     * Column names are built from the table name: for table "district" it reads districtId,
     * districtName and districtUpId. The table name is also stored in each bean so callers know
     * which level of the hierarchy it came from.
     */
    public ArrayList<AreaBean> queryArea(String table, String selection, String[] selectionArgs,
            String orderBy) {
        ArrayList<AreaBean> array = null;
        Cursor cursor = null;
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
        AreaBean bean = null;
        Cursor cursor = null;
        try {
            // Joins a district to its parent city through districtUpId = cityId, the link that
            // insertDatas writes, and returns that city as an AreaBean tagged with the city table
            // name.
            String strSql = "select c.* from city c,district d where d.districtUpId = c.cityId and d.districtId = ?";
            cursor = database.rawQuery(strSql, new String[] {
                distId
            });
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
     * 从assets拷贝数据库
     */
    public boolean copyDataBase() {
        // Returns true when the file already existed or was copied, and the handle is set;
        // existing files are never overwritten.
        boolean bool = false;

        // The parent of the files directory plus "/databases/" is the directory holding the target
        // path. It is created first because FileOutputStream cannot create missing parent
        // directories.
        String dbPath = context.getFilesDir().getParentFile().getAbsolutePath()
                + DatabaseMeta.DB_PATH;
        String dbFilePath = context.getDatabasePath(DatabaseMeta.DB_NAME).getAbsolutePath();
        try {
            File dbFile = new File(dbFilePath);
            if (!dbFile.exists()) {
                File dirs = new File(dbPath);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                InputStream ins = context.getResources().getAssets().open(DatabaseMeta.DB_NAME);
                FileOutputStream fos = new FileOutputStream(dbFilePath);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = ins.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                ins.close();
            }
            if (database == null) {
                database = openDatabase(dbFilePath);
            }
            bool = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "copyDataBase, File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "copyDataBase, IO exception");
            e.printStackTrace();
            // Removes a partly written copy so the next call retries the copy instead of opening a
            // truncated file.
            new File(dbFilePath).delete();
        }

        return bool;
    }

    /**
     * Does nothing and returns false when a handle is already open, for example when the
     * constructor found an existing file. Otherwise the helper creates both tables, and the city
     * rows are inserted.
     */
    public boolean createDB() {
        boolean bool = false;
        if (database == null) {
            DatabaseHelper dbhelper = new DatabaseHelper(context);
            database = dbhelper.getWritableDatabase();
            if (database != null) {
                bool = insertCityDatas();
                // If loading fails, the handle is closed and cleared and the file deleted, so the
                // next call starts from a fresh database rather than one with partial rows.
                if (!bool) {
                    database.close();
                    database = null;
                    context.deleteDatabase(DatabaseMeta.DB_NAME);
                }
            }
        }
        return bool;
    }

    /**
     * Inserts all domestic cities, then all overseas cities. It returns true only when both JSON
     * assets parsed; if the overseas list fails, the domestic rows are already written and
     * createDB discards the whole file. Each row's _id is left to SQLite.
     */
    private boolean insertCityDatas() {
        boolean bool = false;
        List<CityInfoBean> citys = getCitys();
        if (citys != null) {
            for (int i = 0; i < citys.size(); i++) {
                CityInfoBean bean = citys.get(i);
                ContentValues values = new ContentValues();
                values.put("id", bean.id);
                values.put("cityEn", bean.cityEn);
                values.put("cityZh", bean.cityZh);
                values.put("countryCode", bean.countryCode);
                values.put("countryEn", bean.countryEn);
                values.put("countryZh", bean.countryZh);
                values.put("provinceEn", bean.provinceEn);
                values.put("provinceZh", bean.provinceZh);
                values.put("leaderEn", bean.leaderEn);
                values.put("leaderZh", bean.leaderZh);
                values.put("lat", bean.lat);
                values.put("lon", bean.lon);
                database.insert(DatabaseMeta.CityTableMeta.TABLE_NAME, "_id", values);
            }
            List<CityInfoBean> overseasCitys = getOverseasCitys();
            if (overseasCitys != null) {
                for (int i = 0; i < overseasCitys.size(); i++) {
                    CityInfoBean bean = overseasCitys.get(i);
                    ContentValues values = new ContentValues();
                    values.put("id", bean.id);
                    values.put("cityEn", bean.cityEn);
                    values.put("cityZh", bean.cityZh);
                    // continent is null for every row because getOverseasCitys sets it so, rather
                    // than reading it from JSON.
                    values.put("continent", bean.continent);
                    values.put("countryCode", bean.countryCode);
                    values.put("countryEn", bean.countryEn);
                    values.put("lat", bean.lat);
                    values.put("lon", bean.lon);
                    database.insert(DatabaseMeta.OverseasCityTableMeta.TABLE_NAME, "_id", values);
                }
                bool = true;
            }
        }

        return bool;
    }

    /**
     * Reads city_json.txt as UTF-8 into one string, re-adding a newline per line, then parses it
     * as a JSON array. getString throws on any missing key. One malformed entry makes the whole
     * list null rather than skipping that entry.
     */
    private List<CityInfoBean> getCitys() {
        List<CityInfoBean> citys = null;
        String json = "";
        try {
            InputStream is = context.getResources().getAssets().open("city_json.txt");
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader reader = new BufferedReader(isr);
            String temp = null;
            StringBuilder sb = new StringBuilder("");
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
            json = sb.toString();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            citys = new ArrayList<CityInfoBean>();
            JSONArray citysJsonArray = new JSONArray(json);
            for (int i = 0; i < citysJsonArray.length(); i++) {
                JSONObject cityJson = citysJsonArray.getJSONObject(i);
                CityInfoBean bean = new CityInfoBean();
                bean.id = cityJson.getString("id");
                bean.cityEn = cityJson.getString("cityEn");
                bean.cityZh = cityJson.getString("cityZh");
                bean.countryCode = cityJson.getString("countryCode");
                bean.countryEn = cityJson.getString("countryEn");
                bean.countryZh = cityJson.getString("countryZh");
                bean.provinceEn = cityJson.getString("provinceEn");
                bean.provinceZh = cityJson.getString("provinceZh");
                bean.leaderEn = cityJson.getString("leaderEn");
                bean.leaderZh = cityJson.getString("leaderZh");
                bean.lat = cityJson.getString("lat");
                bean.lon = cityJson.getString("lon");
                citys.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return citys;
    }

    /**
     * Same loading scheme as getCitys for overseas_city_json.txt, reading only the fields the
     * overseasCity table stores; province, leader and Chinese country names are not read.
     */
    private List<CityInfoBean> getOverseasCitys() {
        List<CityInfoBean> citys = null;
        String json = "";
        try {
            InputStream is = context.getResources().getAssets().open("overseas_city_json.txt");
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader reader = new BufferedReader(isr);
            String temp = null;
            StringBuilder sb = new StringBuilder("");
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
            json = sb.toString();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            citys = new ArrayList<CityInfoBean>();
            JSONArray citysJsonArray = new JSONArray(json);
            for (int i = 0; i < citysJsonArray.length(); i++) {
                JSONObject cityJson = citysJsonArray.getJSONObject(i);
                CityInfoBean bean = new CityInfoBean();
                bean.id = cityJson.getString("id");
                bean.cityEn = cityJson.getString("cityEn");
                bean.cityZh = cityJson.getString("cityZh");
                bean.continent = null;
                bean.countryCode = cityJson.getString("countryCode");
                bean.countryEn = cityJson.getString("countryEn");
                bean.lat = cityJson.getString("lat");
                bean.lon = cityJson.getString("lon");
                citys.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return citys;
    }

    /**
     * 插入内置数据库数据
     */
    private boolean insertDatas() {
        boolean bool = false;
        try {
            List<ProvinceBean> provs = Tools.getProvinces(context);
            for (int i = 0; i < provs.size(); i++) {
                ProvinceBean prov = provs.get(i);
                ContentValues values = new ContentValues();
                values.put("provinceId", prov.getId());
                values.put("provinceName", prov.getName());
                values.put("provinceUpId", "101");
                values.put("provinceUpIdNum", 0);
                database.insert("province", "_id", values);

                List<CityBean> citys = prov.getCitys();
                for (int j = 0; j < citys.size(); j++) {
                    CityBean city = citys.get(j);
                    ContentValues values1 = new ContentValues();
                    values1.put("cityId", city.getId());
                    values1.put("cityName", city.getName());
                    values1.put("cityUpId", prov.getId());
                    values1.put("cityUpIdNum", 1);
                    database.insert(DatabaseMeta.CityTableMeta.TABLE_NAME, "_id", values1);

                    List<DistrictBean> disList = city.getDisList();
                    for (int k = 0; k < disList.size(); k++) {
                        DistrictBean distBean = disList.get(k);
                        ContentValues values2 = new ContentValues();
                        values2.put("districtId", distBean.getId());
                        values2.put("districtName", distBean.getName());
                        values2.put("districtUpId", city.getId());
                        values2.put("districtUpIdNum", 1);
                        database.insert("district", "_id", values2);
                    }
                }
            }
            bool = true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bool;
    }

    /**
     * 创建数据库
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The name and version come from DatabaseMeta, so the helper opens the same file path that
         * the constructor and copyDataBase use.
         */
        public DatabaseHelper(Context context) {
            super(context, DatabaseMeta.DB_NAME, null, DatabaseMeta.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DatabaseMeta.CityTableMeta.CREATE_TABLE_SQL);
            db.execSQL(DatabaseMeta.OverseasCityTableMeta.CREATE_TABLE_SQL);
        }

        /**
         * Any version change drops both tables and recreates them empty, so all stored cities are
         * lost and must be inserted again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseMeta.CityTableMeta.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseMeta.OverseasCityTableMeta.TABLE_NAME);
            onCreate(db);
        }
    }
}
