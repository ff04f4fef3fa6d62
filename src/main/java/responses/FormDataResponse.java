package responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the e-Delivery account activation: the QR image (Base64) holding the token URI.
 */
public class FormDataResponse {

    /**
     * Null when the answer has no inputData.
     */
    @SerializedName("inputData")
    private String inputData;

    public String getInputData() {
        return inputData;
    }
}
