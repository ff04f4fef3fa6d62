/*
 * Records one signing attempt: name, owner, session, success flag and any error text. fromCursor
 * rebuilds an entry from a query row, including its id and creation date, while toContentValues
 * writes the same fields except the id and dates.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SigningLog extends TimestampedRecord {
    private final String name;
    private final String session;
    /**
     * Only fromCursor sets this; logs created with the public constructor have id 0.
     */
    private long id;
    private final int owner;
    private String error;
    private boolean isSuccess;

    private SigningLog() {
        this.name = null;
        this.session = null;
        this.id = -1;
        this.owner = -1;
    }

    public SigningLog(String name, int owner, String session) {
        this.name = name;
        this.owner = owner;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("session", this.session);
        values.put("owner", Integer.valueOf(this.owner));
        values.put("name", this.name);
        // The error is put even when null, which stores NULL in the column rather than leaving it
        // out.
        values.put("error", this.error);
        // Success is stored as 1 or 0; fromCursor reads values above 0 as success, so 0 or a
        // negative value means failure.
        values.put("is_success", Integer.valueOf(this.isSuccess ? 1 : 0));
        return values;
    }

    public static SigningLog fromCursor(Cursor cursor) {
        int owner = cursor.getInt(cursor.getColumnIndex("owner"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String session = cursor.getString(cursor.getColumnIndex("session"));
        SigningLog signingLog = new SigningLog(name, owner, session);
        signingLog.id = cursor.getLong(cursor.getColumnIndex("id"));
        signingLog.setError(cursor.getString(cursor.getColumnIndex("error")));
        signingLog.setSuccess(cursor.getInt(cursor.getColumnIndex("is_success")) > 0);
        signingLog.loadDateCreated(cursor);
        return signingLog;
    }
}
