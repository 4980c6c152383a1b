/*
 * SQLite helper over a prebuilt bridge database shipped in the app's assets. Each construction
 * copies the asset file over the app's database file and then opens it, so the bundled contents
 * replace whatever is on disk. getBridgesList opens a fresh handle, selects bridges below a given
 * clearance near a coordinate prefix, maps the rows into Bridge objects and closes the handle.
 */
package com.valrotix.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrotix.models.Bridge;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtils extends SQLiteOpenHelper {


    /**
     * Used both as the asset name to copy from and as the database file name on disk.
     */
    public static final String DB_NAME = "bridges-db.db";
    private static final int DB_VERSION = 1;
    // Destination path for database
    public static String sDBLocation = "";
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;

    public DatabaseUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
        // Static and reassigned by every construction. copyDatabase builds its output path from
        // it.
        sDBLocation = context.getApplicationInfo().dataDir + "/databases/";
        // The return value is ignored. A failed copy is only logged, and the helper still opens
        // whatever file exists.
        copyDatabase(mContext);
        this.getReadableDatabase();
    }

    /**
     * Left empty because the schema comes from the copied asset, not from SQL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With DB_VERSION at 1, this re-copy only runs once a higher version is declared.
        if (newVersion > oldVersion) {
            copyDatabase(mContext);
        }
    }

    // Creating a new helper copies the bundled database again before it is opened by path.
    public void openDatabase() {
        DatabaseUtils databaseUtils = new DatabaseUtils(mContext);
        SQLiteDatabase tempDB = databaseUtils.getReadableDatabase();
        // Only the helper's file path is kept. The file is then reopened directly so the handle
        // belongs to this instance.
        String dbPath = tempDB.getPath();
        tempDB.close();
        tempDB = null;
        mSQLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
        }
    }

    public void closeDatabase() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
        }
    }

    public List<Bridge> getBridgesList(int totalInches, String startingLat, String startingLng) {
        List<Bridge> list = new ArrayList<>();

        openDatabase();
        Cursor cursor;
        // totalInches is concatenated as an integer, while the coordinate prefixes are bound as
        // LIKE arguments. Each is Utils.getTwoDecimalPlacesOnly's result plus "%". With 162, only
        // rows with tInches below 162 whose latitude and longitude start with those prefixes are
        // returned.
        cursor = mSQLiteDatabase.rawQuery("SELECT * FROM bridges where tInches <" + totalInches
                + " and latitude like ? and longitude like ?",
                new String[]{Utils.getTwoDecimalPlacesOnly(startingLat) + "%",
                        Utils.getTwoDecimalPlacesOnly(startingLng) + "%"});
        if (cursor != null) {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Bridge bridge = new Bridge();
                // Columns are read by position from SELECT *, so the table's column order must be
                // latitude, longitude, feet, inches, tInches, clearance.
                bridge.latitude = cursor.getString(0);
                bridge.longitude = cursor.getString(1);
                bridge.feet = cursor.getInt(2);
                bridge.inches = cursor.getInt(3);
                bridge.totalInches = cursor.getInt(4);
                bridge.clearance = cursor.getString(5);
                list.add(bridge);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Closes the handle opened for this query, so each call opens and closes its own.
        closeDatabase();
        return list;
    }

    /**
     * Copy database from assets folder to given folder
     *
     * @param context
     * @return true if copied successfully; false otherwise
     */
    public boolean copyDatabase(Context context) {
        int length;
        // Copies in 1 KB chunks. read() returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        String outFileName = sDBLocation + DB_NAME;
        try (InputStream inputStream = context.getAssets().open(DB_NAME);
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            // Success is logged at warning level under the tag "DatabaseUtils".
            CLog.w(this, "DB copied");
            return true;
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage());
            return false;
        }
    }
}
