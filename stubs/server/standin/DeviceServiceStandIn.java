// Stand-in for the device host (device.properties: push registration, subscription, activation
// code and server time) and the audit report host (audit.properties); the activation and the
// report are tasks polled through their url.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.StandInServer.Reply;
import standin.StandInServer.Service;

final class DeviceServiceStandIn {

    private DeviceServiceStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.DEVICE, "/device/update", exchange -> {
            JsonObject body = authorizedBody(s, exchange);
            if (body != null) {
                s.accounts.devices.put(body.get("uniqueDeviceId").getAsString(), body.get("firebaseToken").getAsString());
                StandInServer.json(exchange, 200, "{\"status\":\"done\"}");
            }
        });
        s.route(Service.DEVICE, "/device/subscription", exchange -> {
            JsonObject body = authorizedBody(s, exchange);
            if (body != null) {
                s.accounts.subscriptions.put(body.get("uniqueDeviceId").getAsString(), body.get("subscription").getAsBoolean());
                StandInServer.json(exchange, 200, "{\"status\":\"done\"}");
            }
        });
        s.route(Service.DEVICE, "/activation/time", exchange ->
                StandInServer.reply(exchange, 200, "text/plain", String.valueOf(System.currentTimeMillis())));
        s.route(Service.DEVICE, "/activation/accounts", exchange -> {
            JsonObject body = StandInServer.json(exchange);
            String code = body == null || !body.has("code") ? null : body.get("code").getAsString();
            StandInServer.json(exchange, 200, s.statusTask(Service.DEVICE, () -> Reply.json(activate(s, code))));
        });
        s.route(Service.AUDIT, "/audit/reports", exchange -> {
            JsonObject body = authorizedBody(s, exchange);
            if (body != null) {
                String report = report(body.get("reportId").getAsString(), String.valueOf(body.get("videoID")));
                StandInServer.json(exchange, 200, s.statusTask(Service.AUDIT,
                        () -> new Reply(200, "application/pdf", report.getBytes(StandardCharsets.ISO_8859_1))));
            }
        });
    }

    private static JsonObject authorizedBody(StandInServer s, HttpExchange exchange) throws IOException {
        if (s.accounts.byToken(StandInServer.bearer(exchange)) == null) {
            StandInServer.json(exchange, 401, "{\"status\":\"failed\",\"message\":\"unauthorized\"}");
            return null;
        }
        return StandInServer.json(exchange);
    }

    private static synchronized String activate(StandInServer s, String code) {
        String owner = code == null ? null : s.accounts.activationCodes.remove(code);
        if (owner == null) {
            return "{\"status\":\"failed\",\"message\":\"object.invalid.value\"}";
        }
        String uri = Accounts.otpUri(owner);
        String secret = uri.substring(uri.indexOf("secret=") + 7, uri.indexOf('&', uri.indexOf("secret=")));
        JsonObject o = new JsonObject();
        o.addProperty("status", "done");
        o.addProperty("id", "Certum:" + owner);
        o.addProperty("secret", secret);
        o.addProperty("name", owner);
        o.addProperty("algorithm", "SHA1");
        o.addProperty("digits", 6);
        o.addProperty("period", 30);
        return o.toString();
    }

    /** A one-page PDF naming the report. */
    private static String report(String reportId, String videoId) {
        String text = "BT /F1 12 Tf 50 750 Td (Audit report " + reportId + ", video " + videoId + ") Tj ET";
        return "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >> endobj\n"
                + "4 0 obj << /Length " + text.length() + " >> stream\n" + text + "\nendstream endobj\n"
                + "5 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n";
    }
}
