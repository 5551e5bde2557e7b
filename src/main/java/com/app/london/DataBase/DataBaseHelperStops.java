/*
 * Gives read access to a prebuilt stops database, LondonStops.db, shipped in the app assets.
 * createDataBase must run before any read: if no file is at DB_PATH it copies the asset there.
 * readStopPoints and getSearchData then open that file by path in read-only mode, without going
 * through the helper, so DB_PATH must already be set by the constructor. DB_PATH and mContext are
 * static, so the most recently constructed instance sets them for all instances.
 */
package com.app.london.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.app.london.model.StopPoints;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelperStops extends SQLiteOpenHelper{
    private static final int DATABASE_VERSION  = 1;
    private static String TAG = "DataBaseHelper";
    /**
     * Filled in by the constructor. It stays empty until an instance is built, and until then
     * reads would open a bare file name.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "LondonStops.db";
    private static Context mContext;

    /**
     * These names must match the shipped asset's schema, because no code here creates the
     * StopsList table.
     */
    private static final String TABLE_STOPLIST  = "StopsList";
    private static final String FIELD__ID        = "id";
    private static final String FIELD_STOPNAME   = "name";
    private static final String FIELD_STOPLATTER = "stopLetter";
    private static final String FIELD_STOPLAT    = "lat";
    private static final String FIELD_STOPLON    = "lon";
    private static final String FIELD_STOPICSID  = "icsId";
    private static final String FIELD_LINESID    = "linesId";

    public DataBaseHelperStops(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // From API 17 the path comes from the app's data directory; older versions build it from
        // the package name.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        }
        else
        {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        mContext = context;
    }
    /**
     * Left empty because the table comes from the copied asset file, not from SQL here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {}

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_STOPLIST);
        onCreate(sqLiteDatabase);
    }

    public ArrayList<StopPoints> readStopPoints(String stopIcsID)
    {
        ArrayList<StopPoints> searchObjects = null;

        // A null or blank argument skips the query and returns null. Otherwise the result is a
        // list, which is empty when no row matches.
        if((stopIcsID != null) && (stopIcsID.trim().length() > 0))
        {
            String sql   = "";
            sql += "SELECT * FROM " + TABLE_STOPLIST;
            sql += " WHERE " + FIELD_LINESID + " = ?";
            // The filter is on linesId, and rows come back with the highest id first.
            sql += " ORDER BY " + FIELD__ID + " DESC";

            // Opens the copied file without creating it, so a missing copy is retried next run.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor     = db.rawQuery(sql, new String[]{stopIcsID});
            int recCount = cursor.getCount();
            Log.e("TAG",recCount+" recCount.");
            searchObjects = new ArrayList<StopPoints>();
            int x = 0;
            if (cursor.moveToFirst()) {
                do {
                    StopPoints stopPoints = new StopPoints();
                    // The column index is looked up by name, so the order of columns in the asset
                    // table does not matter.
                    String itemId        =  cursor.getString(cursor.getColumnIndex(FIELD__ID));
                    String stopName        =  cursor.getString(cursor.getColumnIndex(FIELD_STOPNAME));
                    String stopLater        =  cursor.getString(cursor.getColumnIndex(FIELD_STOPLATTER));
                    double stopLat        =  cursor.getDouble(cursor.getColumnIndex(FIELD_STOPLAT));
                    double stopLon        =  cursor.getDouble(cursor.getColumnIndex(FIELD_STOPLON));
                    String stopIcsId        =  cursor.getString(cursor.getColumnIndex(FIELD_STOPICSID));

                    stopPoints.setId(itemId);
                    stopPoints.setName(stopName);
                    stopPoints.setStopLetter(stopLater);
                    stopPoints.setLat(stopLat);
                    stopPoints.setLon(stopLon);
                    stopPoints.setIcsId(stopIcsId);

                    searchObjects.add(stopPoints);

                    x++;
                } while (cursor.moveToNext());
            }

            cursor.close();
            // Closes this query's connection.
            db.close();
        }
        return searchObjects;
    }

    public void createDataBase() throws IOException{
        // Only the presence of the file decides. An existing file is never replaced, so a newer
        // asset is copied only after the old file is removed.
        boolean mDataBaseExist = checkDataBase();
        if(!mDataBaseExist) {
            // Opening first makes the helper create the databases directory. The empty file and its
            // journal files are then deleted, so none of them is applied to the copy. A failed copy
            // is only logged, and what it wrote is deleted so the next run copies again.
            this.getReadableDatabase();
            this.close();
            mContext.deleteDatabase(DB_NAME);
            try
            {
                copyDataBase();
                Log.e(TAG, "createDatabase database created");
            }
            catch (IOException mIOException)
            {
                mIOException.printStackTrace();
                mContext.deleteDatabase(DB_NAME);
                Log.e(TAG, "createDatabase database failed");
            }
        }
    }

    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    private void copyDataBase() throws IOException{
        // Copies the asset byte for byte in 1024-byte chunks. The loop ends when read returns -1
        // at end of stream.
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer))>0){
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Logs the id of every StopsList row, opening the file read-only and closing it again on each
     * call.
     */
    public void getSearchData()
    {
        String query = "select * From " + TABLE_STOPLIST;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {
                String dataId = cursor.getString(cursor.getColumnIndex(FIELD__ID));

                Log.e("Data Id", ""+dataId);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }
}
