/*
 * Gson request body for the signature call, holding the account, requester, form field map, user
 * id, language and algorithm; PaperlessApiClient serializes it to JSON under the annotated names.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SignatureRequest {

    @SerializedName("account")
    private String account;

    @SerializedName("requester")
    private String requester;

    /**
     * Gson writes this map as a nested JSON object with string keys and values.
     */
    @SerializedName("formData")
    private Map<String, String> formData;

    @SerializedName("userId")
    private String userId;

    @SerializedName("language")
    private String language;

    @SerializedName("algorithm")
    private String algorithm;

    public SignatureRequest(String account, String requester, Map<String, String> formData, String userId, String language, String algorithm) {
        this.account = account;
        this.requester = requester;
        this.formData = formData;
        this.userId = userId;
        this.language = language;
        this.algorithm = algorithm;
    }
}
