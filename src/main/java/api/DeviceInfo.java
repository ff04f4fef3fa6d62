/*
 * Immutable device description that Gson writes under the keys machineId, idType, osType and
 * model; the class has no getters, so it is only ever serialised.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * Device description sent with an activation request.
 */
public class DeviceInfo {

    @SerializedName("machineId")
    private final String machineId;

    @SerializedName("idType")
    private final String idType;

    @SerializedName("osType")
    private final String osType;

    @SerializedName("model")
    private final String model;

    public DeviceInfo(String machineId, String idType, String osType, String model) {
        this.machineId = machineId;
        this.idType = idType;
        this.osType = osType;
        this.model = model;
    }
}
