/*
 * Tests the SQLite schema that DatabaseHelper creates and upgrades, writing rows straight through
 * SQLiteDatabase and checking what the schema enforces on its own: one default reason and one
 * default location, report pruning when a user's session changes, cascading deletes, a full
 * UserSettings round trip, and an upgrade from version 19 to 20. database() reaches the
 * process-wide helper, and the @After method closes it and clears its static field so the next
 * test opens a new one.
 */
package app.signing.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.model.CertificateProfile;
import app.model.StampProfile;
import app.model.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @After
    public void dropSharedHelper() throws Exception {
        // The helper is a process-wide singleton; each test gets a fresh application directory.
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        // With the field cleared, the next getInstance builds a new helper instead of returning
        // the closed one.
        field.set(null, null);
    }

    private static SQLiteDatabase database() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
    }

    @Test
    public void onlyOneDefaultReasonAndLocationAtATime() {
        SQLiteDatabase db = database();
        // A user row with hash 1 is written first because the reasons and localizations rows below
        // name owner 1.
        db.insert("user", null, withHash(new UserSettings(1), 1));
        StampProfile firstReason = new StampProfile("first", 1);
        StampProfile secondReason = new StampProfile("second", 1);
        CertificateProfile firstPlace = new CertificateProfile("Warsaw", 1);
        CertificateProfile secondPlace = new CertificateProfile("Szczecin", 1);
        long[] reasons = {db.insert("reasons", null, firstReason.toContentValues()),
                db.insert("reasons", null, secondReason.toContentValues())};
        long[] places = {db.insert("localizations", null, firstPlace.toContentValues()),
                db.insert("localizations", null, secondPlace.toContentValues())};

        // Saved as the DAOs' update does: the whole row by its id.
        firstReason.setDefault(true);
        db.update("reasons", firstReason.toContentValues(), "id = ?", new String[]{"" + reasons[0]});
        secondReason.setDefault(true);
        // Saving the second reason as default must clear the first one's flag, although the test
        // never resets it in the model; the same holds for the two localizations below.
        db.update("reasons", secondReason.toContentValues(), "id = ?", new String[]{"" + reasons[1]});
        firstPlace.setDefault(true);
        db.update("localizations", firstPlace.toContentValues(), "id = ?", new String[]{"" + places[0]});
        secondPlace.setDefault(true);
        db.update("localizations", secondPlace.toContentValues(), "id = ?", new String[]{"" + places[1]});

        // onlyDefault fails unless exactly one row is flagged, so this checks both that the last
        // save won and that only one default remains.
        assertEquals("second", onlyDefault(db, "reasons"));
        assertEquals("Szczecin", onlyDefault(db, "localizations"));
    }

    @Test
    public void userUpdateDropsReportsOfOtherSessionsAndDeleteCascades() {
        SQLiteDatabase db = database();
        UserSettings user = new UserSettings(7);
        user.setSession("old");
        db.insert("user", null, withHash(user, 7));
        db.insert("reasons", null, new StampProfile("reason", 7).toContentValues());
        // Two reports of owner 7, one tagged with the old session and one with the new.
        db.execSQL("INSERT INTO reports (name, session, owner) VALUES ('a.pdf', 'old', 7)");
        db.execSQL("INSERT INTO reports (name, session, owner) VALUES ('b.pdf', 'new', 7)");

        user.setSession("new");
        // Switching the user's session from old to new must remove the report of the old session.
        db.update("user", user.toContentValues(), "hash = ?", new String[]{user.getHashString()});

        // Only owner 7's rows exist, so a count of 1 means the old session's report was dropped
        // and the new one kept.
        assertEquals(1, count(db, "reports"));
        db.delete("reports", null, null);
        // Deleting user 7 must take its reasons row with it, leaving the table empty.
        db.delete("user", "hash = ?", new String[]{"7"});
        assertEquals(0, count(db, "reasons"));
    }

    @Test
    public void userSettingsAreSavedAndReadBack() {
        SQLiteDatabase db = database();
        UserSettings settings = new UserSettings(42);
        settings.setUsername("jan");
        db.insert("user", null, withHash(settings, 42));

        // Changed and saved as SettingsRepository.update does, then read as findByHash does.
        settings.setSession("s1");
        settings.setVisualizeWithDate(true);
        settings.setPredefinedDescription(true);
        settings.setFacsimileId("img-1");
        settings.setFontSize(12);
        settings.setTextAlignment(new UserSettings.Alignment("TOP", ""));
        // Exactly one row must match the hash string, which for this user is 42.
        assertEquals(1, db.update("user", settings.toContentValues(), "hash = ?", new String[]{settings.getHashString()}));

        UserSettings read;
        // The integer hash is concatenated into the selection, and exactly one row must come back.
        try (Cursor c = db.query("user", null, "hash = " + 42, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            read = UserSettings.fromCursor(c);
        }
        assertEquals(42, read.getHash());
        assertEquals("u42@b.c", read.getMail());
        assertEquals("jan", read.getUsername());
        assertTrue(read.isVisualizeWithDate());
        assertTrue(read.isPredefinedDescription());
        // Trusted timestamp and font colour 000000 are never set in this test, so they come from
        // defaults.
        assertTrue(read.isUseTrustedTimestamp());
        assertEquals("img-1", read.getFacsimileId());
        assertEquals(12, read.getFontSize());
        assertEquals("000000", read.getFontColor());
        assertEquals("TOP", read.getTextAlignment().getVertical());
        // The alignment was written with an empty horizontal part and reads back as CENTER.
        assertEquals("CENTER", read.getTextAlignment().getHorizontal());
        assertTrue(read.getDateCreated() != null);
    }

    @Test
    public void upgradeAddsTheMissingColumnsAndTables() {
        Context context = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet in a fresh application, so it is created
        // before the file is opened directly.
        context.getDatabasePath("simply_sign.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("simply_sign.db"), null);
        // Builds the tables as a version-19 file holds them: user has no username or alignment
        // columns, files has no font_family or scale, reasons and localizations have no
        // signature_height, and there is no descriptions table; the file name must be the one
        // DatabaseHelper opens.
        old.execSQL("CREATE TABLE user (hash INTEGER PRIMARY KEY NOT NULL UNIQUE, mail TEXT NOT NULL, session TEXT, use_trusted_timestamp INTEGER NOT NULL DEFAULT 0, visualize_signature INTEGER NOT NULL DEFAULT 0, default_signature INTEGER NOT NULL DEFAULT 0, default_certificate INTEGER NOT NULL DEFAULT -1, always_ask_for_localization INTEGER NOT NULL DEFAULT 0, vizualize_with_localization INTEGER NOT NULL DEFAULT 0, always_ask_for_reason INTEGER NOT NULL DEFAULT 0, vizualize_with_date INTEGER NOT NULL DEFAULT 0, date_last_modify TIMESTAMP DEFAULT CURRENT_TIMESTAMP, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        old.execSQL("CREATE TABLE files ( id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER NOT NULL, name TEXT NOT NULL, path TEXT NOT NULL)");
        old.execSQL("CREATE TABLE localizations( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, owner INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        old.execSQL("CREATE TABLE reasons( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, owner INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        old.execSQL("INSERT INTO user (hash, mail) VALUES (3, 'old@b.c')");
        old.execSQL("INSERT INTO reasons (name, owner) VALUES ('r', 3)");
        old.execSQL("INSERT INTO localizations (name, owner) VALUES ('l', 3)");
        // Version 19 makes the helper treat the file as older and run its upgrade path instead of
        // creating the tables.
        old.setVersion(19);
        old.close();

        // Opening through the helper performs the upgrade to version 20 before returning.
        SQLiteDatabase db = database();

        assertEquals(20, db.getVersion());
        try (Cursor c = db.query("user", null, null, null, null, null, null)) {
            c.moveToFirst();
            UserSettings settings = UserSettings.fromCursor(c);
            assertEquals("old@b.c", settings.getMail());
            // The existing row gets an empty username and MIDDLE vertical alignment from the added
            // columns.
            assertEquals("", settings.getUsername());
            assertEquals("MIDDLE", settings.getTextAlignment().getVertical());
        }
        // LIMIT 0 returns no rows, so this only checks that both new columns exist; the query
        // throws if either is missing.
        try (Cursor c = db.rawQuery("SELECT font_family, scale FROM files LIMIT 0", null)) {
            assertEquals(2, c.getColumnCount());
        }
        // After the upgrade, existing reasons have signature_height 1 and existing localizations
        // 0.
        assertEquals(1, firstInt(db, "SELECT signature_height FROM reasons"));
        assertEquals(0, firstInt(db, "SELECT signature_height FROM localizations"));
        // SQLiteDatabase.insert returns -1 on failure, so a positive row id shows the new
        // descriptions table exists and accepts the same values as reasons.
        assertTrue(db.insert("descriptions", null, new StampProfile("d", 3).toContentValues()) > 0);
    }

    private static ContentValues withHash(UserSettings settings, int hash) {
        // As SettingsRepository.insert writes a new user.
        settings.setMail("u" + hash + "@b.c");
        ContentValues values = settings.toContentValues();
        // The hash is put in separately; the updates in these tests locate the row by hash rather
        // than writing it.
        values.put("hash", hash);
        return values;
    }

    private static String onlyDefault(SQLiteDatabase db, String table) {
        // table is concatenated into the SQL, so it receives only the fixed table names these
        // tests pass.
        try (Cursor c = db.rawQuery("SELECT name FROM " + table + " WHERE is_default = 1", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static int count(SQLiteDatabase db, String table) {
        return firstInt(db, "SELECT COUNT(*) FROM " + table);
    }

    /**
     * Reads the first column of the first row; it is called only with queries that return at least
     * one row.
     */
    private static int firstInt(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
