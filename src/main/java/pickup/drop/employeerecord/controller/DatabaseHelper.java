package pickup.drop.employeerecord.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Handles the sqlite table details.Creates the table while creating the database.
 * Used to manage the versions of a database as per the changes in tables.
 * sqlite tables are maintained for offline db management while doing pick and drops
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Bumping DATABASE_VERSION changes no tables, because onUpgrade below does nothing.
     */
    public static String dbName="travelInn";
    public static final int DATABASE_VERSION = 1;
    public DatabaseHelper(Context context) {
        super(context, dbName, null, DATABASE_VERSION);
        System.out.println("Data base created");
        // SQLiteOpenHelper opens the file lazily, so this forces onCreate to run as soon as the
        // helper is built.
        getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase database) {
        try {
            // Each table is created in its own try, so a failure on one still lets the other be
            // created.
            database.execSQL("create table if not exists dropTrip" + "(id text primary key, obj text)");
            System.out.println("drop Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("create table if not exists pickTrip" + "(id text primary key, obj text)");
            System.out.println("pick Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {

    }
}
