/*
 * Holds a user's preferences and session state, such as mail, username, session, default signature
 * and certificate, timestamp and visualization choices, font, color, size, template, a facsimile
 * id and text and image alignment, keyed by a hash fixed at construction. fromCursor reads a
 * stored row, filling in a default font, the color text 000000 and Alignment objects built from
 * raw column text, and toContentValues writes the same columns back. The Alignment getters replace
 * an empty or null side with a default the first time it is read and keep it.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.fenteto.certum.network.sfs.models.FontFamily;
import com.fenteto.certum.network.sfs.request.HorizontalAlign;
import com.fenteto.certum.network.sfs.request.VerticalAlign;

public class UserSettings extends TimestampedRecord {
    /**
     * Final and set only through a constructor; fromCursor copies it from the row, but
     * toContentValues does not write it.
     */
    private final int hash;
    private boolean alwaysAskLocalization;
    private boolean alwaysAskReason;
    private Alignment imageAlignment;
    private Alignment textAlignment;
    private String mail;
    /**
     * Starts as empty text; fromCursor overwrites it with the row's value through setUsername.
     */
    private String username = "";
    private String session;
    private int defaultSignature;
    private int defaultCertificate;
    private boolean visualizeSignature;
    private boolean visualizeWithDate;
    /**
     * These defaults apply to objects built with the public constructor; fromCursor overwrites
     * each from its column.
     */
    private boolean predefinedDescription = false;
    private boolean useTrustedTimestamp = true;
    private boolean displayTextOnly = false;
    private boolean pushNotification;
    /**
     * Stored and written as a long and read with getLong, so the full 64-bit value survives the
     * round trip.
     */
    private long lastCertExpiredDate = 0;
    private String font;
    private String fontColor;
    private int fontSize;
    private int template;
    private String facsimileId;

    private UserSettings() {
        this.hash = -1;
    }

    public UserSettings(int hash) {
        this.hash = hash;
    }

    public static UserSettings fromCursor(Cursor cursor) {
        int hash = cursor.getInt(cursor.getColumnIndex("hash"));
        UserSettings settings = new UserSettings(hash);
        settings.setMail(cursor.getString(cursor.getColumnIndex("mail")));
        settings.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        settings.setSession(cursor.getString(cursor.getColumnIndex("session")));
        settings.setDefaultCertificate(cursor.getInt(cursor.getColumnIndex("default_certificate")));
        settings.setDefaultSignature(cursor.getInt(cursor.getColumnIndex("default_signature")));
        // Boolean columns are read as true when above 0, so 1 is true and 0 false, matching the 1
        // or 0 written by toContentValues. Column names here must match toContentValues letter for
        // letter, including vizualize_with_date and predefinied_description.
        settings.setVisualizeWithDate(cursor.getInt(cursor.getColumnIndex("vizualize_with_date")) > 0);
        settings.setUseTrustedTimestamp(cursor.getInt(cursor.getColumnIndex("use_trusted_timestamp")) > 0);
        settings.setVisualizeSignature(cursor.getInt(cursor.getColumnIndex("visualize_signature")) > 0);
        settings.setAlwaysAskLocalization(cursor.getInt(cursor.getColumnIndex("always_ask_for_localization")) > 0);
        settings.setAlwaysAskReason(cursor.getInt(cursor.getColumnIndex("always_ask_for_reason")) > 0);
        settings.setPredefinedDescription(cursor.getInt(cursor.getColumnIndex("predefinied_description")) > 0);
        // Only the dates are loaded from the base class, and toContentValues writes neither.
        settings.loadDateCreated(cursor);
        settings.loadDateLastModify(cursor);
        settings.setPushNotification(cursor.getInt(cursor.getColumnIndex("push_notification")) > 0);
        settings.setLastCertExpiredDate(cursor.getLong(cursor.getColumnIndex("last_cert_expired_date")));
        settings.setDisplayTextOnly(cursor.getInt(cursor.getColumnIndex("display_text_only")) > 0);
        String font = cursor.getString(cursor.getColumnIndex("visualization_settings_font"));
        // A NULL font column falls back to the default FontFamily's name, so getFont returns that
        // name.
        if (font == null) {
            font = FontFamily.getDefaultFont().name();
        }
        settings.setFont(font);
        String color = cursor.getString(cursor.getColumnIndex("visualization_settings_font_color"));
        // A NULL color column becomes the text 000000 before it is stored.
        if (color == null) {
            color = "000000";
        }
        settings.setFontColor(color);
        settings.setFontSize(cursor.getInt(cursor.getColumnIndex("font_size")));
        settings.setTemplate(cursor.getInt(cursor.getColumnIndex("visualization_settings_template")));
        // The facsimile id is kept as text from the faksymile_id column and written back
        // unchanged.
        settings.setFacsimileId(cursor.getString(cursor.getColumnIndex("faksymile_id")));
        // The stored text is passed to Alignment as is, including null, which the getters replace
        // with the default.
        settings.textAlignment = new Alignment(
            cursor.getString(cursor.getColumnIndex("visualization_settings_align_text_vertical")),
            cursor.getString(cursor.getColumnIndex("visualization_settings_align_text_horizontal"))
        );
        // Image alignment follows the same rule as text alignment: raw column text now, defaults
        // applied later by the getters.
        settings.imageAlignment = new Alignment(
            cursor.getString(cursor.getColumnIndex("visualization_settings_align_image_vertical")),
            cursor.getString(cursor.getColumnIndex("visualization_settings_align_image_horizontal"))
        );
        return settings;
    }

    public void setDefaultCertificate(int certificate) {
        defaultCertificate = certificate;
    }

    public void setDefaultSignature(int signature) {
        defaultSignature = signature;
    }

    public void setDisplayTextOnly(boolean displayTextOnly) {
        this.displayTextOnly = displayTextOnly;
    }

    public void setFacsimileId(String id) {
        facsimileId = id;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Replaces the whole pair; passing null makes toContentValues leave out the image alignment
     * columns.
     */
    public void setImageAlignment(Alignment alignment) {
        imageAlignment = alignment;
    }

    public void setLastCertExpiredDate(long date) {
        lastCertExpiredDate = date;
    }

    public void setPredefinedDescription(boolean predefined) {
        predefinedDescription = predefined;
    }

    public void setPushNotification(boolean enabled) {
        // Logs the new value at debug level before storing it.
        Log.d("Testowo", "setPushNotificationWartosc:" + enabled);
        pushNotification = enabled;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    /**
     * Setting null here leaves the text alignment columns out of the next toContentValues.
     */
    public void setTextAlignment(Alignment alignment) {
        textAlignment = alignment;
    }

    public void setUseTrustedTimestamp(boolean useTimestamp) {
        useTrustedTimestamp = useTimestamp;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setUsername(String username) {
        // Replaces the initial empty text; null is accepted as is.
        this.username = username;
    }

    public void setVisualizeSignature(boolean visualize) {
        visualizeSignature = visualize;
    }

    public void setVisualizeWithDate(boolean withDate) {
        visualizeWithDate = withDate;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Text fields are put even when null, which writes NULL to those columns.
        values.put("mail", mail);
        values.put("username", username);
        values.put("session", session);
        // The int and long values are boxed by the ContentValues.put overloads; booleans go in as
        // 1 or 0.
        values.put("default_signature", defaultSignature);
        values.put("default_certificate", defaultCertificate);
        values.put("vizualize_with_date", visualizeWithDate ? 1 : 0);
        values.put("use_trusted_timestamp", useTrustedTimestamp ? 1 : 0);
        values.put("visualize_signature", visualizeSignature ? 1 : 0);
        values.put("always_ask_for_localization", alwaysAskLocalization ? 1 : 0);
        values.put("always_ask_for_reason", alwaysAskReason ? 1 : 0);
        values.put("push_notification", pushNotification ? 1 : 0);
        values.put("last_cert_expired_date", lastCertExpiredDate);
        values.put("display_text_only", displayTextOnly ? 1 : 0);
        values.put("predefinied_description", predefinedDescription ? 1 : 0);
        values.put("visualization_settings_font", font);
        values.put("visualization_settings_font_color", fontColor);
        values.put("font_size", fontSize);
        values.put("visualization_settings_template", template);
        values.put("faksymile_id", facsimileId);
        // Alignment fields are read directly rather than through getVertical or getHorizontal, so
        // a null or empty side that no getter has replaced yet is written as it is; when an
        // Alignment itself is null, its columns are left out.
        if (getTextAlignment() != null) {
            values.put("visualization_settings_align_text_vertical", getTextAlignment().vertical);
            values.put("visualization_settings_align_text_horizontal", getTextAlignment().horizontal);
        }
        if (getImageAlignment() != null) {
            values.put("visualization_settings_align_image_vertical", getImageAlignment().vertical);
            values.put("visualization_settings_align_image_horizontal", getImageAlignment().horizontal);
        }
        return values;
    }

    public int getDefaultCertificate() {
        return defaultCertificate;
    }

    public int getDefaultSignature() {
        return defaultSignature;
    }

    public String getFacsimileId() {
        return facsimileId;
    }

    public String getFont() {
        return font;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Returns the stored object itself, so defaults filled in by its getters show up in later
     * writes.
     */
    public Alignment getImageAlignment() {
        return imageAlignment;
    }

    public long getLastCertExpiredDate() {
        return lastCertExpiredDate;
    }

    public Alignment getTextAlignment() {
        return textAlignment;
    }

    public int getHash() {
        return hash;
    }

    /**
     * Decimal text of the hash; for example -1 gives "-1".
     */
    public String getHashString() {
        return String.valueOf(hash);
    }

    public String getMail() {
        return mail;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAlwaysAskLocalization() {
        return alwaysAskLocalization;
    }

    public boolean isAlwaysAskReason() {
        return alwaysAskReason;
    }

    public boolean isDisplayTextOnly() {
        return displayTextOnly;
    }

    public boolean isPredefinedDescription() {
        return predefinedDescription;
    }

    public boolean isUseTrustedTimestamp() {
        return useTrustedTimestamp;
    }

    public boolean isVisualizeWithDate() {
        return visualizeWithDate;
    }

    public boolean isPushNotification() {
        return pushNotification;
    }

    public void setAlwaysAskLocalization(boolean alwaysAsk) {
        alwaysAskLocalization = alwaysAsk;
    }

    public void setAlwaysAskReason(boolean alwaysAsk) {
        alwaysAskReason = alwaysAsk;
    }

    /**
     * Pairs a vertical and a horizontal alignment name as plain strings; the constructor assigns
     * both, so the field initializers are replaced by whatever is passed, null included.
     */
    public static class Alignment {
        private String vertical = VerticalAlign.MIDDLE.name();
        private String horizontal = HorizontalAlign.CENTER.name();

        public Alignment(String vertical, String horizontal) {
            this.vertical = vertical;
            this.horizontal = horizontal;
        }

        // An empty value is replaced by the default alignment and kept.
        public String getHorizontal() {
            // A null stored value is treated like an empty one.
            if (horizontal == null || horizontal.isEmpty()) {
                // The default is written back into the field, so later reads and toContentValues
                // see CENTER's name.
                horizontal = HorizontalAlign.CENTER.name();
            }
            return horizontal;
        }

        /**
         * A null or empty value is replaced by the default alignment and kept.
         */
        public String getVertical() {
            if (vertical == null || vertical.isEmpty()) {
                // Once replaced, toContentValues writes MIDDLE's name for this side instead of the
                // empty or null value.
                vertical = VerticalAlign.MIDDLE.name();
            }
            return vertical;
        }
    }
}
