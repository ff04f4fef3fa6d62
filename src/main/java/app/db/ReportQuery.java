/*
 * Saves and lists SigningLog reports in the reports table. listByUser filters by the owner hash
 * string, insertAll writes a batch in one transaction, and deleteAll clears every row.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.SigningLog;
import app.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

/*
*   DAO for the signing results reports.
*/
public class ReportQuery extends BaseDao {
    
    public ReportQuery() {
    }
    
    public int deleteAll() {
        // A null where clause removes the rows of all owners and returns how many were removed.
        return getDatabase().delete("reports", null, null);
    }
    
    public List<SigningLog> listByUser(UserSettings userSettings) {
        Cursor cur = getDatabase().query("reports",
                null, "owner = ?", new String[] { userSettings.getHashString() }, null, null, null);
        List<SigningLog> out = new ArrayList<SigningLog>();
        while (cur.moveToNext()) {
            out.add(SigningLog.fromCursor(cur));
        }
        cur.close(); // remember about closing cursor
        return out;
    }
    
    public int insertAll(List<SigningLog> list) {
        int inserted = 0;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        for(SigningLog log : list) {
            long rowId = db.insert("reports", null, log.toContentValues());
            // Rows where insert returned -1 are left out of the count; the transaction still
            // commits the rest.
            if( rowId != -1 )
                inserted += 1;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return inserted;
    }
}
