/*
 * Manages StampProfile rows in the reasons table, with the owner column holding the user's hash
 * string. Listing and lookups read rows through StampProfile.fromCursor and close each cursor
 * before returning. Insert and update serialise the profile with toContentValues, and update
 * targets its id. findDefault accepts at most one default per owner, while findByName and exists
 * search by owner and name.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.StampProfile;
import app.model.UserSettings;

import java.util.ArrayList;

/*
 *     DAO for the signing reasons.
 */
public class LocalizationProvider extends BaseDao {

    public LocalizationProvider() {
    }

    
    public boolean delete(StampProfile reason) {
        // Removes by id with no owner filter; true if any row was deleted.
        int del = getDatabase().delete("reasons",
                "id = ?", new String[] { "" + reason.getId() });
        return del > 0;
    }
    
    public ArrayList<StampProfile> listByUser(UserSettings userSettings) {
        Cursor cur = getDatabase().query("reasons", null,
                "owner = ?", new String[] { userSettings.getHashString() }, null, null, null);
        ArrayList<StampProfile> out = new ArrayList<StampProfile>();
        while (cur.moveToNext()) {
            out.add(StampProfile.fromCursor(cur));
        }
        // remember about closing cursor
        cur.close();
        return out;
    }
    
    public StampProfile findDefault(UserSettings userSettings) {
        SQLiteDatabase db = getDatabase();
        String userHash = userSettings.getHashString();
        // The default flag is matched as the text "1" within this owner's rows.
        Cursor cur = db.query("reasons", null, "owner = ? AND is_default = ?", 
                                                                new String[] { userHash, "1" }, 
                                                                null, null, null);
        // There can be only one default Reason
        int count = cur.getCount();
        // Exactly one row is required: none gives null, more than one throws, and the cursor is
        // closed first either way.
        if( count != 1 ) {
            cur.close(); // remember to close the cursor
            if(count > 1)
                throw new RuntimeException("There is more than one default Reason for user -> " + userHash);
            else // count == 0
                return null;
        }
        
        cur.moveToFirst();        
        StampProfile out = StampProfile.fromCursor(cur);
        cur.close(); // remember about closing the cursor
        return out;
    }

    public StampProfile findByName(UserSettings userSettings, String name) {
        Cursor cur = getDatabase().query("reasons", null, "owner = ? AND name = ?", new String[] { userSettings.getHashString(), name }, null, null, null);
        StampProfile out = null;
        // With duplicate names the last row read wins; with none the result stays null.
        while (cur.moveToNext()) {
            out = StampProfile.fromCursor(cur);
        }
        cur.close(); // remember about closing cursor
        return out;
    }

    public boolean insert(StampProfile reason) {
        ContentValues values = reason.toContentValues();
        long ins = getDatabase().insert("reasons", null, values);
        // Any row id of zero or more counts as inserted, since a failure is reported as -1.
        return ins >= 0;
    }
    
    public boolean exists(StampProfile reason, UserSettings userSettings) {
        Cursor cur = getDatabase().query("reasons", null, 
                                                                    "owner = ? AND name = ?",
                        new String[]{userSettings.getHashString(), 
                                                reason.getName()}, null, null, null);
        // Counts rows with this owner and the profile's name; the profile's id plays no part.
        if(cur.getCount() < 1) {
            cur.close();
            return false;
        }
        // it do exists
        cur.close();
        return true;
    }
    
    public int update(StampProfile reason)
    {
        final ContentValues values = reason.toContentValues();
        String where = "id = ?";
        String args[] = new String[] { "" + reason.getId() };
        // Returns the number of rows changed, 0 if the id is absent.
        return getDatabase().update("reasons", values, where, args);
    }

}
