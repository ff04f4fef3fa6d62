/*
 * JSON request body whose Gson keys are firebaseToken, osType and uniqueDeviceId; the
 * device-update client fills osType with ANDROID.
 */
package app.device;

import com.google.gson.annotations.SerializedName;

public class FirebaseRegistrationBody {
    @SerializedName("firebaseToken")
    private String firebaseToken;
    @SerializedName("osType")
    private String osType;
    @SerializedName("uniqueDeviceId")
    private String uniqueDeviceId;

    public FirebaseRegistrationBody(String firebaseToken, String osType, String uniqueDeviceId) {
        this.firebaseToken = firebaseToken;
        this.osType = osType;
        this.uniqueDeviceId = uniqueDeviceId;
    }
}
