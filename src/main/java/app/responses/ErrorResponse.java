/*
 * Gson fills status and message from a failure body; each stays null when the body lacks its key,
 * and the class has no setters.
 */
package app.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Failure body of the image service, e.g. {"status":"failed","message":"IMS004: ..."}.
 */
public class ErrorResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
