/*
 * Holds a card's description as decoded from JSON by Gson, with each field bound to a lowercase
 * key by @SerializedName. There are no setters and only the implicit constructor, so values come
 * only from deserialization. A key missing from the JSON leaves its field at the Java default of
 * null, false or 0.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public class CardInfo {
    /**
     * The Java field name differs from the JSON key, so renaming the field keeps decoding working,
     * but changing the annotation does not.
     */
    @SerializedName("cardno")
    private String cardNo;

    @SerializedName("profile")
    private String profile;

    @SerializedName("label")
    private String label;

    @SerializedName("initialized")
    private boolean initialized;

    @SerializedName("pinrequired")
    private boolean pinRequired;

    @SerializedName("maxpinpuklen")
    private int maxPinPukLen;

    @SerializedName("minpinpuklen")
    private int minPinPukLen;

    @SerializedName("pincounter")
    private int pinCounter;

    @SerializedName("maxpincounter")
    private int maxPinCounter;

    @SerializedName("pukcounter")
    private int pukCounter;

    @SerializedName("maxpukcounter")
    private int maxPukCounter;

    /**
     * validThru stays the raw JSON string; nothing here parses it as a date.
     */
    @SerializedName("validthru")
    private String validThru;

    public String getLabel() {
        return label;
    }

    public int getMaxPinCounter() {
        return maxPinCounter;
    }

    public int getMaxPinPukLen() {
        return maxPinPukLen;
    }

    public int getMaxPukCounter() {
        return maxPukCounter;
    }

    public int getMinPinPukLen() {
        return minPinPukLen;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getPinCounter() {
        return pinCounter;
    }

    public String getProfile() {
        return profile;
    }

    public int getPukCounter() {
        return pukCounter;
    }

    public String getValidThru() {
        return validThru;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPinRequired() {
        return pinRequired;
    }
}
