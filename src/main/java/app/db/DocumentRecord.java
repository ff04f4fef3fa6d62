/*
 * Stores and loads Signature records in the files table. Per-user lists go through queryFiles,
 * split by the is_self_signed flag. Lookups by name or id expect at most one row and throw when
 * they see more. Batch deletes build an id IN (...) clause from the list, and batch inserts run
 * inside one transaction.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Signature;
import app.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

/*
*   DAO for the signature files.
 */
public class DocumentRecord extends BaseDao {
    
    public DocumentRecord() {}
    
    private ArrayList<Signature> queryFiles(UserSettings userSettings,
            boolean selfSigned) {
        SQLiteDatabase db = getDatabase();
        // The boolean becomes the text "1" or "0" to match is_self_signed, and rows come back
        // highest id first.
        Cursor cur = db.query("files", null, "owner = ? AND is_self_signed = ?",
                        new String[] { userSettings.getHashString(), ""+(selfSigned ? 1 : 0) }, null, null, "id DESC");
        
        ArrayList<Signature> out = new ArrayList<Signature>();
        while(cur.moveToNext()){
            out.add(Signature.fromCursor(cur));
        }
        cur.close();
        return out;
    }
    
    /**
     * Builds one placeholder per item plus the matching id strings; for ids 7, 9 and 12 it yields
     * "id IN (?, ?, ?)" with args ["7", "9", "12"]. An empty list yields "id IN ()" with no args.
     */
    private androidx.core.util.Pair<String,String[]> buildInClause(List<Signature> list) {
        int len = list.size();
        String[] args = new String[len];
        String clause = "";
        for(int i=0; i < len; ++i) {
            args[i] = ""+list.get(i).getId();
            if(i == len-1) clause += "?";
            else clause += "?, ";
        }
        String where = "id IN ("+clause+")";
        return new androidx.core.util.Pair<>(where, args);
    }
    
    /*
    *   Delete signatures with a specified list of ids.
    *   returns number of deleted rows
    */
    public int deleteFiles(List<Signature> list) {
        SQLiteDatabase db = getDatabase();
        androidx.core.util.Pair<String,String[]> pair = buildInClause(list);
        // Returns the number of rows deleted, which can be fewer than the list size if some ids
        // are not in the table.
        return db.delete("files", pair.first, pair.second);
    }
    
    /*
    *   Query records for self signed files for this user only.
    */
    public ArrayList<Signature> findSelfSigned(UserSettings userSettings) {
        return queryFiles(userSettings, true);
    }
    
    /*
    *   Query records for all the not self signed files, for this user only.
    */
    public ArrayList<Signature> findNotSelfSigned(UserSettings userSettings) {
        return queryFiles(userSettings, false);
    }
    
    /*
     *  Query the signature record by name, should be only one in the db table.
     *       return null iff no found.
    */
    public Signature findByName(int user, String name) {
        SQLiteDatabase db = getDatabase();
        // The owner argument is the int user written as decimal text.
        Cursor cur = db.query("files", null, "owner = ? AND name = ?",
                new String[] { "" + user, "" + name }, null, null, null);
        
        // More than one matching row raises a RuntimeException; zero rows leaves the result null.
        if(cur.getCount() > 1) {
            throw new RuntimeException("File duplication error");
        }
        
        Signature out = null;
        while (cur.moveToNext()) {
            out = Signature.fromCursor(cur);
            // there should be one
        }
        cur.close();
        return out;
    }

    /*
    *   Query the signature record by id.
    *       return null iff no found.
    */
    public Signature findById(long fileId) {
        SQLiteDatabase db = getDatabase();
        Cursor cur = db.query("files", null, "id = ?",
                new String[]{"" + fileId}, null, null, null);

        // Same rule as findByName: more than one row throws, none returns null.
        if (cur.getCount() > 1) {
            throw new RuntimeException("File duplication error");
        }

        Signature out = null;
        while (cur.moveToNext()) {
            out = Signature.fromCursor(cur);
            // there should be one
        }
        cur.close();
        return out;
    }
    
    public int insertAll(List<Signature> files)
    {
        int inserted = 0;
        SQLiteDatabase db = getDatabase();
        // One transaction wraps the loop and is marked successful after it, so the rows that did
        // insert are committed even if others failed.
        db.beginTransaction();
        for(Signature file : files) {
            long rowId = db.insert("files", null, file.toContentValues());
            // insert returns -1 for a failed row; that row is left out of the count rather than
            // stopping the batch.
            if( rowId != -1 ) {
                inserted += 1;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return inserted;
    }

    public boolean insert(Signature file) {
        ContentValues values = file.toContentValues();
        long ins = getDatabase().insert("files", null, values);
        // A row id of zero or more means the insert worked.
        return ins >= 0;
    }
    
    public int update(Signature file) {
        ContentValues values = file.toContentValues();
        String where = "id = ?";
        String args[] = new String[]{"" + file.getId()};
        return getDatabase().update("files", values, where, args);
    }
}
