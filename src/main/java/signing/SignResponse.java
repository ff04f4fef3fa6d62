package signing;

import com.google.gson.annotations.SerializedName;

/**
 * Status of a signing task: pending with the next poll url and delay (ms), or failed with an
 * error code.
 */
public class SignResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("url")
    private String url;

    /**
     * Milliseconds before polling url again; 0 when the answer has no delay.
     */
    @SerializedName("delay")
    private long delay;

    /**
     * Null when the answer has no errorCode.
     */
    @SerializedName("errorCode")
    private String errorCode;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public long getDelay() {
        return delay;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
