/*
 * Maps a named profile row, with its owner, default flag and signature height, to and from
 * database values. fromCursor builds one from a query row and toContentValues produces the columns
 * to write back. The creation date comes through the inherited loader.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class CertificateProfile extends TimestampedRecord {
    private final String name;
    /**
     * Not final because fromCursor assigns it from the row after construction; the public
     * constructor leaves it at 0.
     */
    private long id;
    private final int owner;
    private boolean isDefault;
    private int signatureHeight;

    private CertificateProfile() {
        this.name = "";
        this.id = -1;
        this.owner = -1;
    }

    public CertificateProfile(String name, int owner) {
        this.name = name;
        this.owner = owner;
    }

    public int getSignatureHeight() {
        return signatureHeight;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSignatureHeight(int signatureHeight) {
        this.signatureHeight = signatureHeight;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The id and dates are not put here, so only name, owner, flag and height are written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", this.name);
        values.put("owner", Integer.valueOf(this.owner));
        // Booleans are stored as 1 or 0; fromCursor reads any value above 0 as true.
        values.put("is_default", Integer.valueOf(this.isDefault ? 1 : 0));
        values.put("signature_height", Integer.valueOf(this.signatureHeight));
        return values;
    }

    public static CertificateProfile fromCursor(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int owner = cursor.getInt(cursor.getColumnIndex("owner"));
        CertificateProfile certificateProfile = new CertificateProfile(name, owner);
        certificateProfile.setDefault(cursor.getInt(cursor.getColumnIndex("is_default")) > 0);
        certificateProfile.id = cursor.getLong(cursor.getColumnIndex("id"));
        certificateProfile.loadDateCreated(cursor);
        certificateProfile.setSignatureHeight(cursor.getInt(cursor.getColumnIndex("signature_height")));
        return certificateProfile;
    }
}
