package app.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A facsimile image held by the image service. The picture travels as Base64 in "data"; the
 * cache decodes it from {@link #getImagePath()}, which hands over the same encoded image.
 */
public class ImageInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("data")
    private String data;

    /**
     * The JSON name "default" is a Java keyword, so the field needs another name.
     */
    @SerializedName("default")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name shown for the image in lists.
     */
    public String getValue() {
        return name;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the same Base64 text as getData(), not a file path.
     */
    public String getImagePath() {
        return data;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
