package app.signing.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void makingAReasonTheDefaultClearsThePreviousDefault() {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        db.execSQL("INSERT INTO user (hash, mail, username) VALUES (1, 'a@b.c', 'a')");
        long first = insertReason(db, "first");
        long second = insertReason(db, "second");

        setDefault(db, first);
        setDefault(db, second);

        try (Cursor c = db.rawQuery("SELECT id FROM reasons WHERE is_default = 1", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(second, c.getLong(0));
        }
    }

    private static long insertReason(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("owner", 1);
        values.put("signature_height", 0);
        return db.insert("reasons", null, values);
    }

    private static void setDefault(SQLiteDatabase db, long id) {
        ContentValues values = new ContentValues();
        values.put("is_default", 1);
        db.update("reasons", values, "id = ?", new String[]{String.valueOf(id)});
    }
}
