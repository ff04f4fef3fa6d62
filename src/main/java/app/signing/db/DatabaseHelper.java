package app.signing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Single process-wide SQLiteOpenHelper for the signing data: a user table keyed by hash plus
 * files, localizations, reasons, descriptions and reports rows owned by a user. It creates the
 * full schema on a fresh install and patches older schemas column by column on upgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "simply_sign.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file; onCreate runs only when the database file does not exist yet.
     */
    private static final int DATABASE_VERSION = 20;

    /**
     * Volatile so a thread reading it outside the lock sees a fully constructed helper once
     * another thread has published it.
     */
    private static volatile DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Detects a column by reading the result set's column names rather than any rows. Any
     * exception, for example when the table itself is missing, is logged and treated as "column
     * absent", so the caller then tries to add it. The table name is concatenated into the SQL, so
     * the callers here pass only literal table names.
     */
    private synchronized static boolean columnExists(SQLiteDatabase db, String tableName, String columnName){
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but the cursor still carries the table's column names, which
            // is all getColumnIndex needs.
            String selectQuery = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(selectQuery, null);
            if(cursor.getColumnIndex(columnName) != -1){
                return true;
            }
            else{
                return false;
            }
        }
        catch (Exception e) {
            // Reached only on failure; execution then falls through to the final return false
            // after the finally block has closed the cursor.
            Log.d("DatabaseHelper", "existsColumnInTable: When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Looks the name up in sqlite_master, so it matches tables only, not views or indexes with the
     * same name. The name is bound as a parameter, and one matching row is enough to return true.
     */
    private synchronized static boolean tableExists(SQLiteDatabase db, String tableName){
        String countQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{tableName});
        int count = cursor.getCount();
        if (count > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the same helper on every call; the context passed after the first creation is
     * ignored. Only the application context is kept, so the long-lived singleton does not hold on
     * to an activity or other shorter-lived context.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        DatabaseHelper localInstance = instance;
        if (localInstance == null) {
            // Hold the application context.
            context = context.getApplicationContext();
            // Synchronize access.
            synchronized (DatabaseHelper.class) {
                // Re-read under the class lock so that two threads that both saw null do not each
                // construct a helper.
                localInstance = instance;
                // Make sure it hasn't already been instantiated.
                if (localInstance == null) {
                    instance = localInstance = new DatabaseHelper(context);
                    Log.d("DatabaseHelper", "Create DatabaseHelper");
                }
            }
        }
        return localInstance;
    }

    /**
     * Obtains the writable handle, opening it if it is not already open, and closes it. A later
     * getDatabase call therefore reopens the database through the helper.
     */
    @Override
    public synchronized void close() {
        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            db.close();
            Log.d("DatabaseHelper", "Database closed.");
        }
    }

    /**
     * Every caller shares this one writable connection; the synchronized modifier serializes it
     * with close on the same helper.
     */
    public synchronized SQLiteDatabase getDatabase(){
        return this.getWritableDatabase();
    }


    /**
     * Foreign keys are off by default in SQLite and must be enabled per connection. Without this,
     * the ON DELETE CASCADE clauses below would not remove a user's files, localizations, reasons
     * and descriptions.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Builds the complete current schema in one pass, so it must stay in step with the columns
     * onUpgrade adds. Every child table references user(hash).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //CREATE TABLES
        db.execSQL("CREATE TABLE user (hash INTEGER PRIMARY KEY NOT NULL UNIQUE, mail TEXT NOT NULL, username TEXT NOT NULL, session TEXT, use_trusted_timestamp INTEGER NOT NULL DEFAULT 0, visualize_signature INTEGER NOT NULL DEFAULT 0, default_signature INTEGER NOT NULL DEFAULT 0, default_certificate INTEGER NOT NULL DEFAULT -1, always_ask_for_localization INTEGER NOT NULL DEFAULT 0, vizualize_with_localization INTEGER NOT NULL DEFAULT 0, always_ask_for_reason INTEGER NOT NULL DEFAULT 0, vizualize_with_date INTEGER NOT NULL DEFAULT 0, date_last_modify TIMESTAMP DEFAULT CURRENT_TIMESTAMP, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP , push_notification INTEGER NOT NULL DEFAULT 0, last_cert_expired_date TIMESTAMP DEFAULT 0, visualization_settings_font TEXT, visualization_settings_font_color TEXT, font_size INTEGER DEFAULT 0 ,visualization_settings_template INTEGER DEFAULT 0 ,faksymile_id TEXT, visualization_settings_align_text_vertical TEXT DEFAULT \"\",visualization_settings_align_text_horizontal TEXT DEFAULT \"\", visualization_settings_align_image_vertical TEXT DEFAULT \"\", visualization_settings_align_image_horizontal TEXT DEFAULT \"\",display_text_only INTEGER NOT NULL DEFAULT 0 ,predefinied_description INTEGER NOT NULL DEFAULT 0)");
        // Deleting a user cascades to that user's files because of the owner foreign key.
        db.execSQL("CREATE TABLE files ( id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER NOT NULL, name TEXT NOT NULL, path TEXT NOT NULL, sign_localization TEXT, sign_reason TEXT, signer_name TEXT, font_family TEXT, font_size TEXT, scale INTEGER NOT NULL DEFAULT 1.0, is_self_signed INTEGER NOT NULL DEFAULT 0, is_visualized INTEGER NOT NULL DEFAULT 0, signature_pos_x INTEGER NOT NULL DEFAULT 0, signature_pos_y INTEGER NOT NULL DEFAULT 0, signature_page_number INTEGER NOT NULL DEFAULT 0, signature_width INTEGER NOT NULL DEFAULT 0, signature_height INTEGER NOT NULL DEFAULT 0, signature_type INTEGER NOT NULL DEFAULT 0, date_last_modify TIMESTAMP DEFAULT CURRENT_TIMESTAMP, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, date_visualization TIMESTAMP,  FOREIGN KEY(owner) REFERENCES user(hash) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE localizations( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, owner INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, signature_height INTEGER NOT NULL,  FOREIGN KEY(owner) REFERENCES user(hash) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE reasons( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, owner INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, signature_height INTEGER NOT NULL,  FOREIGN KEY(owner) REFERENCES user(hash) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE descriptions( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, owner INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, signature_height INTEGER NOT NULL,  FOREIGN KEY(owner) REFERENCES user(hash) ON DELETE CASCADE)");
        // Unlike the other child tables, reports has no cascade. With foreign keys enabled,
        // deleting a user who still has reports is rejected until those reports are removed.
        db.execSQL("CREATE TABLE reports( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, session TEXT NOT NULL, owner INTEGER NOT NULL, is_success INTEGER NOT NULL DEFAULT 0, error TEXT, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP,  FOREIGN KEY(owner) REFERENCES user(hash))");

        //CREATE TRIGGERS
        db.execSQL("CREATE TRIGGER if not exists last_modify_file AFTER UPDATE ON files FOR EACH ROW BEGIN UPDATE files SET date_last_modify = CURRENT_TIMESTAMP WHERE id = OLD.id; END;");
        // Like last_modify_file, it updates the same table from an AFTER UPDATE trigger. SQLite's
        // recursive triggers are off by default, so the inner update does not fire it again.
        db.execSQL("CREATE TRIGGER if not exists last_modify_user AFTER UPDATE ON user FOR EACH ROW BEGIN UPDATE user SET date_last_modify = CURRENT_TIMESTAMP WHERE hash = OLD.hash; END;");
        // Runs after any update of a user row and deletes every report whose session differs from
        // that user's new session, whatever its owner. If the new session is NULL, the comparison
        // yields NULL and no report is deleted.
        db.execSQL("CREATE TRIGGER if not exists delete_report_previous_session AFTER UPDATE ON user FOR EACH ROW BEGIN DELETE FROM reports WHERE  NEW.session != reports.session; END;");
        // Before each row update in reasons, clears is_default on every reasons row, across all
        // owners, so the update in progress can set the single new default. Localizations below
        // follow the same pattern.
        db.execSQL("CREATE TRIGGER if not exists reset_last_default_reason BEFORE UPDATE ON reasons FOR EACH ROW BEGIN UPDATE reasons SET is_default = 0 WHERE is_default = 1; END;");
        db.execSQL("CREATE TRIGGER if not exists reset_last_default_localization BEFORE UPDATE ON localizations FOR EACH ROW BEGIN UPDATE localizations SET is_default = 0 WHERE is_default = 1; END;");
    }

    /**
     * Ignores oldVersion and newVersion and instead checks each column and table for presence.
     * Every step is skipped when its target already exists, so the method can run on any older
     * schema, or repeatedly, and only add what is missing. New steps should be appended in the
     * same guarded form.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLite's ALTER TABLE ADD rejects a NOT NULL column without a non-null default, which is
        // why each NOT NULL column added here carries a DEFAULT that fills existing rows.
        if(!columnExists(db, "user", "push_notification")) {
            Log.d("DatabaseHelper", "Alter table user added new column push_notification");
            db.execSQL("ALTER TABLE user ADD push_notification INTEGER NOT NULL DEFAULT 0");
        }

        if(!columnExists(db, "user", "last_cert_expired_date")) {
            Log.d("DatabaseHelper", "Alter table user added new column last_cert_expired_date");
            // Existing rows get 0 as their timestamp value, matching the default in onCreate.
            db.execSQL("ALTER TABLE user ADD last_cert_expired_date TIMESTAMP DEFAULT 0");
        }
        if(!columnExists(db, "user", "username")) {
            Log.d("DatabaseHelper", "Alter table user added new column username");
            db.execSQL("ALTER TABLE user ADD username TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "files", "font_family")) {
            Log.d("DatabaseHelper", "Alter table files added new column font_family");
            db.execSQL("ALTER TABLE files ADD font_family TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "files", "font_size")) {
            Log.d("DatabaseHelper", "Alter table files added new column font_size");
            db.execSQL("ALTER TABLE files ADD font_size TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "files", "scale")) {
            Log.d("DatabaseHelper", "Alter table files added new column scale");
            db.execSQL("ALTER TABLE files ADD scale TEXT DEFAULT 1");
        }
        if(!columnExists(db, "reasons", "signature_height")) {
            Log.d("DatabaseHelper", "Alter table reasons added new column signature_height");
            // Existing reasons rows receive 1 here while existing localizations rows receive 0
            // below; rows created by onCreate have no default and must supply a value.
            db.execSQL("ALTER TABLE reasons ADD signature_height INTEGER NOT NULL DEFAULT 1");
        }
        if(!columnExists(db, "localizations", "signature_height")) {
            Log.d("DatabaseHelper", "Alter table localizations added new column signature_height");
            db.execSQL("ALTER TABLE localizations ADD signature_height INTEGER NOT NULL DEFAULT 0");
        }
        if(!columnExists(db, "user", "visualization_settings_font")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_font");
            db.execSQL("ALTER TABLE user ADD visualization_settings_font TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "user", "visualization_settings_font_color")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_font_color");
            db.execSQL("ALTER TABLE user ADD visualization_settings_font_color  TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "user", "font_size")) {
            Log.d("DatabaseHelper", "Alter table user added new column font_size");
            db.execSQL("ALTER TABLE user ADD font_size INTEGER NOT NULL DEFAULT 0");
        }
        if(!columnExists(db, "user", "visualization_settings_template")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_template");
            db.execSQL("ALTER TABLE user ADD visualization_settings_template INTEGER NOT NULL DEFAULT 0");
        }
        if(!columnExists(db, "user", "faksymile_id")) {
            Log.d("DatabaseHelper", "Alter table user added new column faksymile_id");
            db.execSQL("ALTER TABLE user ADD faksymile_id  TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "user", "visualization_settings_align_text_vertical")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_align_text_vertical");
            db.execSQL("ALTER TABLE user ADD visualization_settings_align_text_vertical  TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "user", "visualization_settings_align_text_horizontal")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_align_text_horizontal");
            db.execSQL("ALTER TABLE user ADD visualization_settings_align_text_horizontal  TEXT DEFAULT \"\"");
        }

        if(!columnExists(db, "user", "visualization_settings_align_image_vertical")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_align_image_vertical");
            db.execSQL("ALTER TABLE user ADD visualization_settings_align_image_vertical  TEXT DEFAULT \"\"");
        }
        if(!columnExists(db, "user", "visualization_settings_align_image_horizontal")) {
            Log.d("DatabaseHelper", "Alter table user added new column visualization_settings_align_image_horizontal");
            db.execSQL("ALTER TABLE user ADD visualization_settings_align_image_horizontal  TEXT DEFAULT \"\"");
        }
        // The descriptions table is created only when missing, with the same definition as in
        // onCreate. It references user(hash), so it relies on the user table that is already
        // present.
        if(!tableExists(db, "descriptions")) {
            Log.d("DatabaseHelper", "Add new table descriptions");
            db.execSQL("CREATE TABLE descriptions( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, owner INTEGER NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, signature_height INTEGER NOT NULL,  FOREIGN KEY(owner) REFERENCES user(hash) ON DELETE CASCADE)");
        }
        // These two flag columns default to 0 for every existing user, the same value onCreate
        // gives them.
        if(!columnExists(db, "user", "display_text_only")) {
            Log.d("DatabaseHelper", "Alter table user added new column display_text_only");
            db.execSQL("ALTER TABLE user ADD display_text_only INTEGER NOT NULL DEFAULT 0");
        }
        if(!columnExists(db, "user", "predefinied_description")) {
            Log.d("DatabaseHelper", "Alter table user added new column predefinied_description");
            db.execSQL("ALTER TABLE user ADD predefinied_description INTEGER NOT NULL DEFAULT 0");
        }

    }
}
