/*
 * Immutable body that Gson serialises as a single id field naming the image to make the default.
 */
package app.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a set-default-image request.
 */
public class SetDefaultImageRequest {

    @SerializedName("id")
    private final String id;

    public SetDefaultImageRequest(String id) {
        this.id = id;
    }
}
