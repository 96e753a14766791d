/*
 * Builds DatabaseHelper and closes it, then opens its SQLite file read-only and lists the table
 * names.
 */
package pickup.drop.employeerecord.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The offline database and its two tables. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsTravelInnWithItsTripTables() {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).close();
        // The file is opened by its path under the app's database directory, apart from the
        // helper, so the check sees what is on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("travelInn").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = ? order by name", new String[]{"table"});
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        // sqlite_master also lists Android's android_metadata table beside the two trip tables,
        // and ordering by name fixes the expected string.
        assertEquals("[android_metadata, dropTrip, pickTrip]", tables.toString());
    }
}
