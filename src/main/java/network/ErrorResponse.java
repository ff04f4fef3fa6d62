/*
 * Gson maps an error body onto these fields by JSON name. ApiClient treats a parsed body with a
 * non-null path as a failure.
 */
package network;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    @SerializedName("path")
    private String path;

    /**
     * Non-null only when the JSON had a path field.
     */
    public String getPath() {
        return path;
    }

    public String getError() {
        return error;
    }
}
