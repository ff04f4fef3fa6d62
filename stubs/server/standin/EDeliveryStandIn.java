// Stand-in for the e-Delivery registration service (erd.properties): with the OpenID access token
// it returns the identity fields to fill in, then checks them and answers with a QR code image
// (Base64 PNG) holding the otpauth URI of the new one-time-code account.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer.Service;

final class EDeliveryStandIn {

    private EDeliveryStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.ERD, "/erd/form", exchange -> form(s, exchange));
        s.route(Service.ERD, "/erd/account", exchange -> account(s, exchange));
    }

    private static void form(StandInServer s, HttpExchange exchange) throws IOException {
        Accounts.User user = AuthStandIn.jwtUser(s, StandInServer.bearer(exchange));
        if (user == null) {
            StandInServer.json(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonArray fields = new JsonArray();
        user.identity.keySet().forEach(fields::add);
        JsonObject o = new JsonObject();
        o.add("fields", fields);
        StandInServer.json(exchange, 200, o.toString());
    }

    private static void account(StandInServer s, HttpExchange exchange) throws IOException {
        Accounts.User user = AuthStandIn.jwtUser(s, StandInServer.bearer(exchange));
        JsonObject body = StandInServer.json(exchange);
        if (user == null || body == null || !user.userId.equals(body.get("userId").getAsString())) {
            StandInServer.json(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonObject formData = body.getAsJsonObject("formData");
        for (Map.Entry<String, String> field : user.identity.entrySet()) {
            JsonElement given = formData == null ? null : formData.get(field.getKey());
            if (given == null || !field.getValue().equalsIgnoreCase(given.getAsString().trim())) {
                StandInServer.json(exchange, 400, "{\"error\":\"wrong.data\"}");
                return;
            }
        }
        StandInServer.json(exchange, 200, "{\"inputData\":\"" + qrPng(Accounts.otpUri(user.email)) + "\"}");
    }

    /** A Base64 PNG of the QR code of text. */
    static String qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
