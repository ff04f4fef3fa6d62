/*
 * Base for the model records, keeping creation and last-modify dates as stored text that
 * subclasses load from a Cursor row through the protected loaders.
 */
package app.model;

import android.database.Cursor;

import util.DateFormatter;

public class TimestampedRecord {
    private String dateCreated;
    private String dateLastModify;

    public String getDateCreated() {
        return DateFormatter.format(this.dateCreated);
    }

    protected void loadDateCreated(Cursor cursor) {
        this.dateCreated = cursor.getString(cursor.getColumnIndex("date_created"));
    }

    protected void loadDateLastModify(Cursor cursor) {
        this.dateLastModify = cursor.getString(cursor.getColumnIndex("date_last_modify"));
    }

    public TimestampedRecord() {
    }
}
