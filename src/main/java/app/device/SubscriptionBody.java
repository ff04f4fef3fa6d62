/*
 * JSON body telling the server whether the device named by uniqueDeviceId is subscribed,
 * serialized with the annotated Gson keys.
 */
package app.device;

import com.google.gson.annotations.SerializedName;

public class SubscriptionBody {
    @SerializedName("uniqueDeviceId")
    private String uniqueDeviceId;
    @SerializedName("subscription")
    private boolean subscription;

    public SubscriptionBody(String uniqueDeviceId, boolean subscription) {
        this.uniqueDeviceId = uniqueDeviceId;
        this.subscription = subscription;
    }
}
