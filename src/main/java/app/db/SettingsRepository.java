package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.model.UserSettings;

import java.util.ArrayList;

/*
*   DAO for the UserSettings. Mainly for the specific User identified by the hash.
 */
public class SettingsRepository extends BaseDao {

    public SettingsRepository() {
    }

    public ArrayList<UserSettings> listAll() {
        Cursor cur = getDatabase().query("user", null, null, null, null, null, null);
        ArrayList<UserSettings> out = new ArrayList<UserSettings>();
        while (cur.moveToNext()) {
            out.add(UserSettings.fromCursor(cur));
        }
        cur.close();
        return out;
    }

    public UserSettings findByHash(int hashval) {
        // The int is written into the clause as its decimal digits.
        Cursor cur = getDatabase().query("user", null, "hash = " + hashval, null, null, null, null);
        // Both no match and several matches give null.
        if (cur.getCount() != 1) {
            cur.close();
            return null;
        }

        cur.moveToFirst();
        UserSettings out = UserSettings.fromCursor(cur);
        cur.close();
        return out;
    }

    public boolean insert(UserSettings setting) {
        ContentValues values = setting.toContentValues();
        // Put after toContentValues, so getHash() wins over any hash value already set there.
        values.put("hash", setting.getHash());
        long ins = getDatabase().insert("user", null, values);
        return ins >= 0;
    }

    public int update(UserSettings setting) {
        ContentValues values = setting.toContentValues();
        // The row is found by its hash string, so the hash itself cannot be changed through
        // update.
        String where = "hash = ?";
        String args[] = new String[]{setting.getHashString()};
        return getDatabase().update("user", values, where, args);
    }

    /**
     * The name most screens and services read a user's settings by; same as findByHash.
     */
    public UserSettings getSettings(int hashval) {
        return findByHash(hashval);
    }

    /**
     * The names the screens save settings by; both update the existing row, as update does.
     */
    public int saveSettings(UserSettings setting) {
        return update(setting);
    }

    public int save(UserSettings setting) {
        return update(setting);
    }

}
