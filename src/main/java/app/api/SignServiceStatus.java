/*
 * Status reply decoded by Gson. Keys such as ping-after and atom:link are not legal Java names, so
 * @SerializedName maps them. Only atomLink and pingAfter are exposed through getters.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public class SignServiceStatus {
    @SerializedName("state")
    private String state;

    @SerializedName("message")
    private String message;

    @SerializedName("ping-after")
    private long pingAfter;

    @SerializedName("simplySignAccountExist")
    private boolean simplySignAccountExist;

    @SerializedName("edeliveryAccountExist")
    private boolean edeliveryAccountExist;

    @SerializedName("atom:link")
    private String atomLink;

    public String getAtomLink() {
        return atomLink;
    }

    public long getPingAfter() {
        return pingAfter;
    }
}
