/*
 * Reads and writes SignatureProfile rows in the descriptions table, scoped to a user by matching
 * the owner column against UserSettings.getHashString. Each query maps rows through
 * SignatureProfile.fromCursor and closes its cursor before returning. Inserts and updates
 * serialise the profile with toContentValues, and delete and update pick the row by the profile's
 * id.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.SignatureProfile;
import app.model.UserSettings;

import java.util.ArrayList;

/*
 *   DAO for the Additional Descriptions.
 */
public class AdditionalTextFactory extends BaseDao {

    public AdditionalTextFactory() {
    }

    
    public boolean delete(SignatureProfile description)
    {
        // The id alone selects the row; true means one or more rows were removed.
        int del = getDatabase().delete("descriptions",
                    "id = ?", new String[] { "" + description.getId() });
        return del > 0;
    }
    
    public ArrayList<SignatureProfile> listByUser(UserSettings userSettings) {
        Cursor cur = getDatabase().query("descriptions", null,
                "owner = ?",
                new String[] { userSettings.getHashString() }, null, null, null);
        ArrayList<SignatureProfile> out = new ArrayList<SignatureProfile>();
        while (cur.moveToNext()) {
            out.add(SignatureProfile.fromCursor(cur));
        }
        cur.close(); // remember about closing cursor
        return out;
    }

    public SignatureProfile findDefault(UserSettings userSettings) {
        SQLiteDatabase db = getDatabase();
        String userHash = userSettings.getHashString();
        // is_default is compared with the text "1", so only rows flagged 1 count as the default.
        Cursor cur = db.query("descriptions", null, "owner = ? AND is_default = ?", new String[] { userHash, "1" }, null, null, null);
        // There can be only one default AdditionalDescription
        int count = cur.getCount();
        // Zero matches returns null and two or more throw, so callers get either the single
        // default or null; the cursor is closed first in both branches.
        if( count != 1 ) {
            cur.close(); // remember to close the cursor
            if(count > 1) throw new RuntimeException("There is more than one default additional description for user -> " + userHash);
            else // count == 0
                return null;
        }
        
        cur.moveToFirst();        
        SignatureProfile out = SignatureProfile.fromCursor(cur);
        cur.close(); // remember about closing the cursor
        return out;
    }
    
    public boolean insert(SignatureProfile description)
    {
        ContentValues values = description.toContentValues();
        long ins = getDatabase().insert("descriptions", null, values);
        // SQLiteDatabase.insert returns -1 on failure, so any row id of zero or more means
        // success.
        return ins >= 0;
    }
    
    public boolean exists(SignatureProfile description, UserSettings userSettings) {
        Cursor cur = getDatabase().query("descriptions", null, "owner = ? AND name = ?", new String[] { userSettings.getHashString(), description.getName() }, null, null, null);
        // A match needs both owner and name, so the same name under another user does not count.
        if(cur.getCount() < 1) {
            cur.close();
            return false;
        }
        // it do exists
        cur.close();
        return true;
    }
    
    public int update(SignatureProfile description) {
        ContentValues values = description.toContentValues();
        String where = "id = ?";
        String args[] = new String[] { "" + description.getId() };
        // Returns the number of rows changed; 0 means no row had this id.
        return getDatabase().update("descriptions", values, where, args);
    }
}
