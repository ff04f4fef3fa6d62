/*
 * Request body with the current and new PIN, each sent as the hex of the string's bytes in the
 * default charset, so 1234 becomes 31323334.
 */
package app.pin;

import com.google.gson.annotations.SerializedName;

import org.spongycastle.util.encoders.Hex;

public class PinChangeRequest {
    @SerializedName("pin")
    private final String pin;

    @SerializedName("newpin")
    private final String newPin;

    public PinChangeRequest(String pin, String newPin) {
        this.pin = Hex.toHexString(pin.getBytes());
        this.newPin = Hex.toHexString(newPin.getBytes());
    }
}
