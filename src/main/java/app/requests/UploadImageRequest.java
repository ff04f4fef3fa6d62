package app.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an image upload: Base64 image, its name and whether it becomes the default.
 */
public class UploadImageRequest {

    @SerializedName("image")
    private final String image;

    @SerializedName("description")
    private final String description;

    /**
     * A primitive, so it is always sent, as false unless the image should become the default.
     */
    @SerializedName("asDefault")
    private final boolean asDefault;

    public UploadImageRequest(String image, String description, boolean asDefault) {
        this.image = image;
        this.description = description;
        this.asDefault = asDefault;
    }
}
