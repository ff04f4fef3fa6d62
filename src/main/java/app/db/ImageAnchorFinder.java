/*
 * Keeps CertificateProfile rows in the localizations table, each owned by the user whose hash
 * string fills the owner column. Queries map rows with CertificateProfile.fromCursor and close
 * their cursor before returning. Writes use toContentValues and select rows by id. findDefault
 * accepts at most one default per user, while findByName and exists look up by owner and name.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.CertificateProfile;
import app.model.UserSettings;

import java.util.ArrayList;

/*
 *     DAO for the localizations.
 */
public class ImageAnchorFinder extends BaseDao {

    public ImageAnchorFinder() {
    }

    
    public boolean delete(CertificateProfile localization) {
        // The id alone picks the row; true when at least one row was deleted.
        int del = getDatabase().delete("localizations",
                "id = ?", new String[] { "" + localization.getId() });
        return del > 0;
    }
    
    public ArrayList<CertificateProfile> listByUser(UserSettings userSettings) {
        Cursor cur = getDatabase().query("localizations", 
                                                                null, "owner = ?",
                new String[] { userSettings.getHashString() }, null, null, null);
        ArrayList<CertificateProfile> out = new ArrayList<CertificateProfile>();
        while (cur.moveToNext()) {
            out.add(CertificateProfile.fromCursor(cur));
        }
        // remember about closing cursor
        cur.close();
        return out;
    }
    
    public CertificateProfile findDefault(UserSettings userSettings) {
        SQLiteDatabase db = getDatabase();
        String userHash = userSettings.getHashString();
        // Only rows for this owner whose is_default equals "1" are candidates.
        Cursor cur = db.query("localizations", null, "owner = ? AND is_default = ?", new String[] { userHash, "1" }, null, null, null);
        // There can be only one default Localization
        int count = cur.getCount();
        // No default returns null and more than one throws; the cursor is closed before either
        // outcome.
        if( count != 1 )
        {
            cur.close(); // remember to close the cursor
            if(count > 1)
                throw new RuntimeException("There is more than one default Localization for user -> " + userHash);
            else // count == 0
                return null;
        }
        
        cur.moveToFirst();        
        CertificateProfile out = CertificateProfile.fromCursor(cur);
        cur.close(); // remember about closing the cursor
        return out;
    }

    public CertificateProfile findByName(UserSettings userSettings, String name) {
        Cursor cur = getDatabase().query("localizations", null, "owner = ? AND name = ?", new String[] { userSettings.getHashString(), name }, null, null, null);
        CertificateProfile out = null;
        // If several rows share the name, the loop keeps the last one read; no match returns null.
        while (cur.moveToNext()) {
            out = CertificateProfile.fromCursor(cur);
        }
        cur.close(); // remember about closing cursor
        return out;
    }
    
    public boolean insert(CertificateProfile localization)
    {
        ContentValues values = localization.toContentValues();
        long ins = getDatabase().insert("localizations", null, values);
        // insert gives -1 on failure, so a row id of zero or more means success.
        return ins >= 0;
    }
    
    public boolean exists(CertificateProfile localization, UserSettings userSettings)
    {
        Cursor cur = getDatabase().query("localizations", null, "owner = ? AND name = ?", new String[] { userSettings.getHashString(), localization.getName() }, null, null, null);
        // Existence is judged by owner and name, not by the profile's id.
        if(cur.getCount() < 1) {
            cur.close();
            return false;
        }
        // it do exists
        cur.close();
        return true;
    }
    
    public int update(CertificateProfile localization) {
        ContentValues values = localization.toContentValues();
        String where = "id = ?";
        String args[] = new String[] { "" + localization.getId() };
        // Returns the count of updated rows; 0 when no row has this id.
        return getDatabase().update("localizations", values, where, args);
    }

}
