// Stand-in for the device host (device.properties: push registration, subscription, activation
// code and server time) and the audit report host (audit.properties): the report of a month
// (reportId, yyyy-MM) is a PDF made with Apache PDFBox listing the signed-in user's signatures the
// signing stand-in recorded in that month (document SHA-256, time, certificate). The activation
// and the report are tasks polled through their url.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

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
            Accounts.User user = s.accounts.byToken(StandInServer.bearer(exchange));
            JsonObject body = authorizedBody(s, exchange);
            if (body != null) {
                String month = body.get("reportId").getAsString();
                StandInServer.json(exchange, 200, s.statusTask(Service.AUDIT,
                        () -> new Reply(200, "application/pdf", report(s.accounts, user, month))));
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

    /**
     * The PDF (text uncompressed): a heading, then two lines a signature of the user in the month,
     * fifty lines a page.
     */
    private static byte[] report(Accounts accounts, Accounts.User user, String month) {
        SimpleDateFormat monthOf = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        SimpleDateFormat timeOf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        List<String> lines = new ArrayList<>();
        lines.add("Audit report " + month + ", " + user.email);
        for (Accounts.Signing signing : accounts.signings) {
            if (signing.email.equals(user.email) && monthOf.format(signing.time).equals(month)) {
                lines.add("Document SHA-256 " + signing.document);
                lines.add("    signed " + timeOf.format(signing.time) + " with certificate "
                        + signing.certificate.getSerialNumber().toString(16) + " of "
                        + signing.certificate.getSubjectX500Principal().getName());
            }
        }
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int first = 0; first < lines.size(); first += 50) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(document, page,
                        PDPageContentStream.AppendMode.OVERWRITE, false)) {
                    text.beginText();
                    text.setFont(font, 10);
                    text.setLeading(15);
                    text.newLineAtOffset(40, 800);
                    for (String line : lines.subList(first, Math.min(first + 50, lines.size()))) {
                        text.showText(line);
                        text.newLine();
                    }
                    text.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
