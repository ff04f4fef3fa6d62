package app.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an image delete: the ids to remove.
 */
public class DeleteImagesRequest {

    /**
     * Sent as a JSON array under "ids"; Gson leaves out the field when it is null.
     */
    @SerializedName("ids")
    private final String[] ids;

    public DeleteImagesRequest(String[] ids) {
        this.ids = ids;
    }
}
