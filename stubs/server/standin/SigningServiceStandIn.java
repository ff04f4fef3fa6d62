// Stand-in for the PAdES signing service (sfs.properties): takes the certificate, the PDF and the
// params of a multipart request, checks the card's PIN (the hex signerId) and returns, through a
// polled task, the PDF with a CMS signature made with the card's key, and the reason asked for,
// appended as an update.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.util.encoders.Hex;

import standin.StandInServer.Reply;
import standin.StandInServer.Service;

final class SigningServiceStandIn {

    private SigningServiceStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.SFS, "/sfs/pades/v2/services/sign", exchange -> sign(s, exchange));
    }

    private static void sign(StandInServer s, HttpExchange exchange) throws IOException {
        Accounts.User user = s.accounts.byToken(StandInServer.bearer(exchange));
        if (user == null) {
            StandInServer.json(exchange, 401, "{\"status\":\"failed\",\"errorCode\":\"unauthorized\"}");
            return;
        }
        Map<String, byte[]> parts = multipart(exchange);
        byte[] pdf = parts.get("fileToSign");
        String certificate = new String(parts.getOrDefault("certificate", new byte[0]), StandardCharsets.UTF_8);
        JsonObject params = StandInServer.GSON.fromJson(
                new String(parts.getOrDefault("params", "{}".getBytes()), StandardCharsets.UTF_8), JsonObject.class);
        Accounts.Card card = cardOf(user, certificate);
        JsonObject credentials = params != null && params.has("credentials") ? params.getAsJsonObject("credentials") : new JsonObject();
        String signerId = credentials.has("signerId") ? credentials.get("signerId").getAsString() : null;
        JsonObject extra = params != null && params.has("extra") ? params.getAsJsonObject("extra") : new JsonObject();
        String reason = extra.has("reason") && !extra.get("reason").isJsonNull() ? extra.get("reason").getAsString() : null;
        String pending = "{\"status\":\"pending\",\"url\":\"%s\",\"delay\":20}";
        String[] url = new String[1];
        url[0] = s.newTask(Service.SFS, "", () -> result(card, signerId, reason, pdf));
        // The pending answer repeats the poll url, which the client reads from the last status.
        s.setPendingBody(Service.SFS, url[0], String.format(pending, url[0]));
        StandInServer.json(exchange, 200, String.format(pending, url[0]));
    }

    private static Reply result(Accounts.Card card, String signerId, String reason, byte[] pdf) {
        if (card == null) {
            return failed("certificate.incorrect");
        }
        if (signerId == null || signerId.isEmpty()) {
            return failed("pin.empty");
        }
        String error = CardServiceStandIn.checkPin(card, new String(Hex.decode(signerId), StandardCharsets.UTF_8));
        if (error != null) {
            return failed(error.equals("incorrect.pin") ? "pin.incorrect" : error);
        }
        if (pdf == null || !new String(pdf, 0, Math.min(5, pdf.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return failed("file.invalid");
        }
        try {
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(card.keys.getPrivate()), card.certificate));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(card.certificate)));
            byte[] cms = generator.generate(new CMSProcessableByteArray(pdf), false).getEncoded();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(pdf);
            out.write(("\n%Signature " + Base64.getEncoder().encodeToString(cms) + "\n"
                    + (reason != null ? "/Reason (" + reason + ")\n" : "") + "%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
            return new Reply(200, "application/pdf", out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply failed(String code) {
        return Reply.json("{\"status\":\"failed\",\"errorCode\":\"" + code + "\"}");
    }

    private static Accounts.Card cardOf(Accounts.User user, String pem) {
        String body = pem.replaceAll("-----[A-Z ]+-----|\\s", "");
        for (Accounts.Card card : user.cards) {
            try {
                if (Base64.getEncoder().encodeToString(card.certificate.getEncoded()).equals(body)) {
                    return card;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(StandInServer.body(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
