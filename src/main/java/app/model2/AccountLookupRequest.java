/*
 * Gson request body carrying an account and a requester, serialized under the names "account" and
 * "requester"; PaperlessApiClient sends it to the form endpoint.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class AccountLookupRequest {

    @SerializedName("account")
    private String account;

    @SerializedName("requester")
    private String requester;

    public AccountLookupRequest(String account, String requester) {
        this.account = account;
        this.requester = requester;
    }
}
