package com.zalvodex.phonenumbertracker.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvodex.phonenumbertracker.models.LocationDataModel;

import java.util.ArrayList;

/**
 * Stores number, latitude and longitude as TEXT, so values come back exactly as strings.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables


    private static final String NUMBER = "number";
    private static final String KEY_ID = "id";
    private static final String LAT = "lat";
    private static final String LNG = "lng";


    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "trakingpeople";

    // Locations table name
    private static final String TABLE_QUE_LOCATIONS = "locations";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it when inserts leave it out.
        String CREATE_QAS_TABLE = "CREATE TABLE " + TABLE_QUE_LOCATIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + NUMBER + " TEXT,"
                + LAT + " TEXT," + LNG + " TEXT )";
        db.execSQL(CREATE_QAS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUE_LOCATIONS);

        // Create tables again
        onCreate(db);
    }

    // Adding new location
    public void addNewLocationData(LocationDataModel sampleDataModel) {
        // The connection is closed after each insert and reopened by the next getWritableDatabase
        // call.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NUMBER, sampleDataModel.getNumber());
        values.put(LAT, sampleDataModel.getLatitude());
        values.put(LNG, sampleDataModel.getLongitude());

        // Inserting Row
        db.insert(TABLE_QUE_LOCATIONS, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }


    // Getting one location per number
    public ArrayList<LocationDataModel> getAllLocations() {
        ArrayList<LocationDataModel> sampleQueAnsModels = new ArrayList<LocationDataModel>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Grouping by number gives one row per number; SQLite decides which of that number's rows
        // supplies lat and lng.
        Cursor cursor = db.query(true, TABLE_QUE_LOCATIONS, new String[]{KEY_ID,
                        NUMBER, LAT, LNG}, null,
                null, NUMBER, null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel sampleQueAnsModel = new LocationDataModel();

                // Indices 1 to 3 follow the projection order id, number, lat, lng; index 0 (id) is
                // not copied.
                sampleQueAnsModel.setNumber(cursor.getString(1));
                sampleQueAnsModel.setLatitude(cursor.getString(2));
                sampleQueAnsModel.setLongitude(cursor.getString(3));

                // Adding location to list
                sampleQueAnsModels.add(sampleQueAnsModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return  list
        return sampleQueAnsModels;
    }


    // Getting all locations for a number
    public ArrayList<LocationDataModel> getAllLocations(String number) {
        // Returns an empty list when no row matches.
        ArrayList<LocationDataModel> sampleQueAnsModels = new ArrayList<LocationDataModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_QUE_LOCATIONS + " WHERE " + NUMBER + " = ?";
        // String.valueOf turns a null number into the text "null", which then matches only rows
        // holding that text.
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(number)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel sampleQueAnsModel = new LocationDataModel();
                // SELECT * relies on the table's column order id, number, lat, lng, so these
                // indices shift if columns are added before lng.
                sampleQueAnsModel.setNumber(cursor.getString(1));
                sampleQueAnsModel.setLatitude(cursor.getString(2));
                sampleQueAnsModel.setLongitude(cursor.getString(3));
                // Adding location to list
                sampleQueAnsModels.add(sampleQueAnsModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return  list
        return sampleQueAnsModels;
    }


}
