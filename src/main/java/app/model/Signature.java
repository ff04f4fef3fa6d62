/*
 * Describes one signature record: its name and path, owner, signer details, font and scale, the
 * page, position and size of its visual mark, and whether it was visualized and self-signed.
 * fromCursor fills every field from a query row, defaulting a missing font family, and loads both
 * inherited dates. toContentValues writes the fields back, skipping optional text left null and a
 * font size or scale left 0, so a write built from these values does not touch those columns.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenteto.certum.network.sfs.models.FontFamily;

import java.util.Date;

import util.DateFormatter;

public class Signature extends TimestampedRecord {
    /**
     * Kept as the raw text from the row; getVisualizationDate and getVisualizationDateText parse
     * or format it through DateFormatter on each call.
     */
    private String dateVisualization;
    private String fontFamily;
    private int fontSize;
    /**
     * Not final: set only by fromCursor from the row's id and never written by toContentValues.
     */
    private long id;
    private String name;
    /**
     * Fixed by the constructor; fromCursor passes the row's owner into it.
     */
    private final int owner;
    private String path;
    /**
     * Written only when non-zero and read back with getFloat, so for example 0.75 round-trips,
     * while 0.0 is never put by toContentValues.
     */
    private float scale;
    private boolean selfSigned;
    private String signLocalization;
    private String signReason;
    private String signerName;
    private int signatureHeight;
    private int pageNumber;
    private int posX;
    private int posY;
    private int signatureType;
    private int signatureWidth;
    private boolean visualized;

    private Signature() {
        this.id = -1;
        this.owner = -1;
    }

    public Signature(String name, String path, int owner) {
        this.name = name;
        this.path = path;
        this.owner = owner;
    }

    public static Signature fromCursor(Cursor cursor) {
        int owner = cursor.getInt(cursor.getColumnIndex("owner"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        Signature signature = new Signature(name, path, owner);
        // Set directly because there is no setter for it; a Signature built in code keeps id 0
        // until it is loaded from a row.
        signature.id = cursor.getLong(cursor.getColumnIndex("id"));
        signature.signLocalization = cursor.getString(cursor.getColumnIndex("sign_localization"));
        signature.signReason = cursor.getString(cursor.getColumnIndex("sign_reason"));
        signature.signerName = cursor.getString(cursor.getColumnIndex("signer_name"));
        String fontFamily = cursor.getString(cursor.getColumnIndex("font_family"));
        // A row with NULL in font_family gets the name of the default FontFamily, so the field
        // holds that name instead of null.
        if (fontFamily == null) {
            fontFamily = FontFamily.getDefaultFont().name();
        }
        signature.fontFamily = fontFamily;
        signature.fontSize = cursor.getInt(cursor.getColumnIndex("font_size"));
        signature.scale = cursor.getFloat(cursor.getColumnIndex("scale"));
        // Page, size, position and type go through the public setters, which only assign, so they
        // hold the stored integers unchanged.
        signature.setPageNumber(cursor.getInt(cursor.getColumnIndex("signature_page_number")));
        signature.setSignatureHeight(cursor.getInt(cursor.getColumnIndex("signature_height")));
        signature.setSignatureWidth(cursor.getInt(cursor.getColumnIndex("signature_width")));
        signature.setPosX(cursor.getInt(cursor.getColumnIndex("signature_pos_x")));
        signature.setPosY(cursor.getInt(cursor.getColumnIndex("signature_pos_y")));
        signature.setSignatureType(cursor.getInt(cursor.getColumnIndex("signature_type")));
        // Starts true and is cleared below when is_self_signed is 0 or less; for example 1 gives
        // true and 0 gives false.
        boolean selfSigned = true;
        // Any is_visualized value above 0 counts as visualized.
        signature.visualized = cursor.getInt(cursor.getColumnIndex("is_visualized")) > 0;
        signature.dateVisualization = cursor.getString(cursor.getColumnIndex("date_visualization"));
        if (cursor.getInt(cursor.getColumnIndex("is_self_signed")) <= 0) {
            selfSigned = false;
        }
        signature.setSelfSigned(selfSigned);
        // Both inherited dates come from the same row; the profile classes load only the creation
        // date.
        signature.loadDateCreated(cursor);
        signature.loadDateLastModify(cursor);
        return signature;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSignLocalization(String signLocalization) {
        this.signLocalization = signLocalization;
    }

    public void setSignReason(String signReason) {
        this.signReason = signReason;
    }

    public void setSignatureHeight(int signatureHeight) {
        this.signatureHeight = signatureHeight;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }

    public void setSignatureWidth(int signatureWidth) {
        this.signatureWidth = signatureWidth;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public void setVisualized(boolean visualized) {
        this.visualized = visualized;
    }

    /**
     * Owner is always written; the id and both dates are not part of the values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("owner", Integer.valueOf(this.owner));
        // Each optional text field goes in only when not null, so this method never sets these
        // columns to NULL.
        String signLocalization = this.signLocalization;
        if (signLocalization != null) {
            values.put("sign_localization", signLocalization);
        }
        String signReason = this.signReason;
        if (signReason != null) {
            values.put("sign_reason", signReason);
        }
        String signerName = this.signerName;
        if (signerName != null) {
            values.put("signer_name", signerName);
        }
        String fontFamily = this.fontFamily;
        if (fontFamily != null) {
            values.put("font_family", fontFamily);
        }
        // A font size of 0 and a scale of 0.0 are treated as unset and left out; for example a
        // scale of 1.5 is written, 0.0 is not.
        if (this.fontSize != 0) {
            values.put("font_size", Integer.valueOf(this.fontSize));
        }
        if (this.scale != 0.0f) {
            values.put("scale", Float.valueOf(this.scale));
        }
        // Unlike the text fields above, the visualization date is put even when null, which writes
        // NULL to its column.
        values.put("date_visualization", this.dateVisualization);
        values.put("name", this.name);
        values.put("path", this.path);
        values.put("signature_page_number", Integer.valueOf(this.pageNumber));
        values.put("signature_height", Integer.valueOf(this.signatureHeight));
        values.put("signature_width", Integer.valueOf(this.signatureWidth));
        values.put("signature_pos_x", Integer.valueOf(this.posX));
        values.put("signature_pos_y", Integer.valueOf(this.posY));
        values.put("signature_type", Integer.valueOf(this.signatureType));
        // Booleans are stored as 1 or 0, matching the greater-than-zero checks in fromCursor.
        values.put("is_visualized", Integer.valueOf(this.visualized ? 1 : 0));
        values.put("is_self_signed", Integer.valueOf(this.selfSigned ? 1 : 0));
        return values;
    }

    public Date getVisualizationDate() {
        String dateVisualization = this.dateVisualization;
        // A missing date returns null without calling the parser.
        if (dateVisualization == null) {
            return null;
        }
        return DateFormatter.parse(dateVisualization);
    }

    public String getVisualizationDateText() {
        return DateFormatter.format(this.dateVisualization);
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public float getScale() {
        return this.scale;
    }

    public String getSignLocalization() {
        return this.signLocalization;
    }

    public String getSignReason() {
        return this.signReason;
    }

    public int getSignatureHeight() {
        return this.signatureHeight;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getPosX() {
        return this.posX;
    }

    public int getPosY() {
        return this.posY;
    }

    public int getSignatureType() {
        return this.signatureType;
    }

    public int getSignatureWidth() {
        return this.signatureWidth;
    }

    public String getSignerName() {
        return this.signerName;
    }

    public boolean isSelfSigned() {
        return this.selfSigned;
    }

    public boolean isVisualized() {
        return this.visualized;
    }

    public void setDateVisualization(String dateVisualization) {
        if (dateVisualization == null) {
            this.dateVisualization = null;
        } else {
            this.dateVisualization = dateVisualization;
        }
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setSelfSigned(boolean selfSigned) {
        this.selfSigned = selfSigned;
    }
}
