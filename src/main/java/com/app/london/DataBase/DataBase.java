/*
 * Keeps the user's saved favourites in a private SQLite database with three tables: general
 * favourites, saved locations and saved stops. Each table's column names are listed by position in
 * the `tables` array and picked with Int_fav, Int_location or Int_stop. The create statements,
 * inserts, updates and queries all find columns by that position, and position 0 is the
 * autoincrement key. open() must run before any other call, because it builds the helper and
 * stores the writable handle in sqLiteDb that every method uses. Most methods take both a table
 * name and a table index, and the two must refer to the same table.
 */
package com.app.london.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.london.model.SearchMatches;
import com.app.london.model.StopPoints;

public class DataBase {
    /**
     * Context from the constructor, used only when open() builds the helper.
     */
    private Context HCtx = null;
    /**
     * Indexes into `tables`, and also the values that cleanTable switches on.
     */
    public final static int Int_fav = 0, Int_location = 1, Int_stop = 2;
    public static final String table_fav = "tbl_favorite";
    public  static final String table_location_fav = "tbl_location_fav";
    public static final String table_stop_fav = "tbl_stop_fav";
    /**
     * Each inner array lists one table's columns in schema order. Index 0 is the integer primary
     * key and the rest are text, so createRow and updateAlert put values[i] into column i+1.
     * Reordering an array changes both the schema built below and the meaning of every positional
     * value array.
     */
    public static  String[][] tables = {{
            "sr_no",	//0
            "station_id",	//1
            "stop_id",	//2
            "title",		//3
            "lineName",		//4
            "lineId",		//5
            "OriginationName",	//6
            "DestinationName",	//7
            "type",		//8
            "mode",		//9
            "timestamp",		//10
            "direction",		//11
            "drawable_id",//12

    }, {
            "db_id",	//0
            "locationId",	//1
            "locationName",	//2
            "locationLat",		//3
            "locationLon",		//4
            "locationIcsId",		//5
    },{
            "dbId",  //0
            "stopId", //1
            "stopName", //2
            "stopLatter", //3
            "stopLat", //4
            "stopLon", //5
            "stopIcsId", //6
    }};

    private static final String DATABASE_NAME = "London_Transit";
    private static final int DATABASE_VERSION = 1;
    /**
     * Builds tbl_favorite from all 13 names in tables[Int_fav]. IF NOT EXISTS keeps a second run
     * from failing when the table is already there.
     */
    private static final String TABLE_1_CREATE = "create table IF NOT EXISTS "
            + table_fav + " (" + tables[Int_fav][0] + " integer primary key autoincrement,"
            + tables[Int_fav][1] + " text,"
            + tables[Int_fav][2]+ " text,"
            + tables[Int_fav][3]+ " text,"
            + tables[Int_fav][4]+ " text,"
            + tables[Int_fav][5] + " text,"
            + tables[Int_fav][6] + " text,"
            + tables[Int_fav][7] + " text,"
            + tables[Int_fav][8] + " text,"
            + tables[Int_fav][9] + " text,"
            + tables[Int_fav][10] + " text," + tables[Int_fav][11] + " text,"+tables[Int_fav][12] + " text);";

    private static final String TABLE_LOCATION_CREATE = "create table IF NOT EXISTS "
            + table_location_fav + " (" + tables[Int_location][0] + " integer primary key autoincrement,"
            + tables[Int_location][1] + " text,"
            + tables[Int_location][2]+ " text,"
            + tables[Int_location][3]+ " text,"
            + tables[Int_location][4]+ " text,"
            + tables[Int_location][5] + " text);";

    private static final String TABLE_STOP_CREATE ="create table IF NOT EXISTS "
            + table_stop_fav + " (" + tables[Int_stop][0] + " integer primary key autoincrement,"
            + tables[Int_stop][1] + " text,"
            + tables[Int_stop][2]+ " text,"
            + tables[Int_stop][3]+ " text,"
            + tables[Int_stop][4]+ " text,"
            + tables[Int_stop][5]+ " text,"
            + tables[Int_stop][6] + " text);";

    private DatabaseHelper dbHelper;
    private SQLiteDatabase sqLiteDb;

    public DataBase(Context ctx) {
        HCtx = ctx;
    }

    /**
     * Each call makes a new helper. On the first run getWritableDatabase creates the file and
     * triggers onCreate, which builds all three tables.
     */
    public synchronized DataBase open() throws SQLException {
        dbHelper = new DatabaseHelper(HCtx);
        sqLiteDb = dbHelper.getWritableDatabase();
        return this;
    }
    public void clean() {

    }
    // clean table
    public void cleanTable(int tableNo) {
        // An index outside 0..2 reaches default and deletes nothing. A null where clause makes
        // delete remove every row in the table.
        switch (tableNo) {
            case Int_fav:
                sqLiteDb.delete(table_fav, null, null);
                break;
            case Int_location:
                sqLiteDb.delete(table_location_fav, null, null);
                break;
            case Int_stop:
                sqLiteDb.delete(table_stop_fav, null, null);
                break;

            default:
                break;
        }
    }
    /**
     * Closing the helper also closes the handle in sqLiteDb, so open() must be called again before
     * any further query.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Values are positional, and index 0 is skipped because SQLite assigns it. Example for
     * Int_location: {"7","Bank","51.51","-0.09","ics"} fills locationId through locationIcsId.
     * More than columns-minus-one values throws ArrayIndexOutOfBoundsException. Returns the new
     * row id, or -1 if the insert fails.
     */
    public synchronized long createRow(String DATABASE_TABLE, int tableNo,
                                         String[] values) {
        ContentValues vals = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            vals.put(tables[tableNo][i + 1], values[i]);
        }
        return sqLiteDb.insert(DATABASE_TABLE, null, vals);
    }


    public synchronized boolean deleteRow(String DATABASE_TABLE, int tableNo,
                                            String whereCause) {
        // whereCause is raw SQL with no bound arguments. The method is true when at least one row
        // was removed.
        return sqLiteDb.delete(DATABASE_TABLE, whereCause, null) > 0;
    }

    public boolean deleteRow(String DATABASE_TABLE, int tableNo, long rowId) {
        // Builds a key match such as "sr_no=5" for Int_fav and rowId 5.
        return sqLiteDb.delete(DATABASE_TABLE, tables[tableNo][0] + "=" + rowId,
                null) > 0;
    }

    public synchronized Cursor fetchAllRows(String DATABASE_TABLE,
                                              int tableNo) {
        Cursor cursor = null;
        // Any query exception is caught and the method returns null, so callers must check for
        // null before using the cursor.
        try {
            cursor = sqLiteDb.query(DATABASE_TABLE, tables[tableNo], null, null,
                    null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * orderby is an ORDER BY clause without the keyword, for example "timestamp DESC".
     */
    public synchronized Cursor fetchAllRows(String DATABASE_TABLE,
                                              int tableNo,String orderby) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDb.query(DATABASE_TABLE, tables[tableNo], null, null,
                    null, null, orderby);
        } catch (Exception e) {
        }
        return cursor;
    }
    public synchronized Cursor fetchAlert(String DATABASE_TABLE, int tableNo,
                                          long rowId) throws SQLException {
        // Matches on the primary key column; an unknown id gives an empty cursor, not null.
        Cursor ret = sqLiteDb.query(DATABASE_TABLE, tables[tableNo], tables[tableNo][0] + "="
                + rowId, null, null, null, null);
        return ret;

    }

    public synchronized Cursor fetchAlert(String DATABASE_TABLE, int tableNo,
                                          String where) throws SQLException {
        Cursor ret = sqLiteDb.query(DATABASE_TABLE, tables[tableNo], where,
                null, null, null, null);
        return ret;

    }

    public boolean updateAlert(String DATABASE_TABLE, int tableNo, long rowId,
                               String[] values) {
        boolean b = false;
        ContentValues vals = new ContentValues();
        // Uses the same positional mapping as createRow. With fewer values than columns, the later
        // columns keep their stored values.
        for (int i = 0; i < values.length; i++) {
            vals.put(tables[tableNo][i + 1], values[i]);
        }
        b = sqLiteDb.update(DATABASE_TABLE, vals, tables[tableNo][0] + "=" + rowId,
                null) > 0;
        return b;
    }
    public boolean updateAlert_one_colunm(String DATABASE_TABLE, int tableNo,
                                          String where, String values,
                                          int column_no) {
        boolean b = false;
        ContentValues vals = new ContentValues();
        // column_no indexes tables[tableNo] directly, so 0 targets the primary key and 1 is the
        // first data column.
        vals.put(tables[tableNo][column_no], String.valueOf(values));
        b = sqLiteDb.update(DATABASE_TABLE, vals, where, null) > 0;
        return b;
    }
    public boolean updateAlert(String DATABASE_TABLE, int tableNo, long rowId,
                               ContentValues vals) {
        boolean b = false;
        // The keys in vals must already be column names of the chosen table.
        b = sqLiteDb.update(DATABASE_TABLE, vals, tables[tableNo][0] + "=" + rowId,
                null) > 0;
        return b;
    }

    public synchronized boolean checkIfExist(SearchMatches searchMatches){
        boolean recordExists =false;
        try{
            // Binds getId() as a parameter against locationId. Any exception is printed and the
            // method returns false.
            Cursor cursor = sqLiteDb.rawQuery("SELECT  "+DataBase.tables[DataBase.Int_location][1]+" FROM "+table_location_fav+" WHERE "+tables[Int_location][1]+" = ?",new String[]{String.valueOf(searchMatches.getId())});
            if(cursor!=null&& cursor.getCount()>0){
                recordExists=true;
            }
            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        return recordExists;
    }
    public synchronized boolean checkIfStopExist(StopPoints stopPoints){
        boolean recordExists =false;
        // Same existence check on stopId in the stop table. Here nothing is caught, so a query
        // error reaches the caller.
        Cursor cursor = sqLiteDb.rawQuery("SELECT  "+DataBase.tables[DataBase.Int_stop][1]+" FROM "+table_stop_fav+" WHERE "+tables[Int_stop][1]+" = ?",new String[]{String.valueOf(stopPoints.getId())});
        if(cursor!=null&& cursor.getCount()>0){
            recordExists=true;
        }
        cursor.close();

        return recordExists;
    }




    /**
     * SQLiteOpenHelper for the London_Transit file. onCreate runs only when that file is first
     * created and builds the three tables in one pass.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(TABLE_1_CREATE);
            db.execSQL(TABLE_LOCATION_CREATE);
            db.execSQL(TABLE_STOP_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
