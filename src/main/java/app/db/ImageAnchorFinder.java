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

    
    public boolean delete(CertificateProfile d) {
        int del = getDatabase().delete("localizations",
                "id = ?", new String[] { "" + d.getId() });
        return del > 0;
    }
    
    public ArrayList<CertificateProfile> listByUser(UserSettings us) {
        Cursor cur = getDatabase().query("localizations", 
                                                                null, "owner = ?",
                new String[] { us.getHashString() }, null, null, null);
        ArrayList<CertificateProfile> out = new ArrayList<CertificateProfile>();
        while (cur.moveToNext()) {
            out.add(CertificateProfile.fromCursor(cur));
        }
        // remember about closing cursor
        cur.close();
        return out;
    }
    
    public CertificateProfile findDefault(UserSettings us) {
        SQLiteDatabase db = getDatabase();
        String userHash = us.getHashString();
        Cursor cur = db.query("localizations", null, "owner = ? AND is_default = ?", new String[] { userHash, "1" }, null, null, null);
        // There can be only one default Localization
        int count = cur.getCount();
        // Zero rows gives null, and more than one row throws. The cursor is closed before either
        // of these.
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

    /**
     * If several rows share the name, the last one read is returned. Null is returned if there is
     * none.
     */
    public CertificateProfile findByName(UserSettings us, String name) {
        Cursor cur = getDatabase().query("localizations", null, "owner = ? AND name = ?", new String[] { us.getHashString(), name }, null, null, null);
        CertificateProfile out = null;
        while (cur.moveToNext()) {
            out = CertificateProfile.fromCursor(cur);
        }
        cur.close(); // remember about closing cursor
        return out;
    }
    
    public boolean insert(CertificateProfile alocalization)
    {
        ContentValues values = alocalization.toContentValues();
        long ins = getDatabase().insert("localizations", null, values);
        // SQLiteDatabase.insert returns -1 on failure.
        return ins >= 0;
    }
    
    public boolean exists(CertificateProfile description, UserSettings us)
    {
        // Matches by owner and name only, ignoring the profile's id.
        Cursor cur = getDatabase().query("localizations", null, "owner = ? AND name = ?", new String[] { us.getHashString(), description.getName() }, null, null, null);
        if(cur.getCount() < 1) {
            cur.close();
            return false;
        }
        // it do exists
        cur.close();
        return true;
    }
    
    public int update(CertificateProfile alocalization) {
        ContentValues values = alocalization.toContentValues();
        String where = "id = ?";
        String args[] = new String[] { "" + alocalization.getId() };
        // Returns the number of rows changed; 0 means no row has that id.
        return getDatabase().update("localizations", values, where, args);
    }

}
