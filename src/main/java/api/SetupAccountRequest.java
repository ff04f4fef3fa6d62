/*
 * Immutable request body that Gson serialises as code and machineName plus a nested deviceInfo
 * object written with DeviceInfo's own keys.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-account (activation code) request.
 */
public class SetupAccountRequest {

    @SerializedName("code")
    private final String code;

    @SerializedName("machineName")
    private final String machineName;

    @SerializedName("deviceInfo")
    private final DeviceInfo deviceInfo;

    public SetupAccountRequest(String code, String machineName, DeviceInfo deviceInfo) {
        this.code = code;
        this.machineName = machineName;
        this.deviceInfo = deviceInfo;
    }
}
