// Stand-in for the PAdES signing service (sfs.properties): takes the certificate, the PDF and the
// params of a multipart request, checks the card's PIN (the hex signerId) and returns, through a
// polled task, the PDF signed by Apache PDFBox as an incremental update: a signature dictionary
// (ETSI.CAdES.detached, with the reason, location and signer name of the request's extra part)
// whose CMS, made with the card's key, covers its /ByteRange. A visible one sits on the requested
// page (from 1) in the requested area (x, y from the page's top left, width, height, in points);
// it has no drawn appearance. Each signature is recorded for the audit report.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.asn1.cms.CMSAttributes;
import org.spongycastle.asn1.ess.ESSCertIDv2;
import org.spongycastle.asn1.ess.SigningCertificateV2;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.DefaultSignedAttributeTableGenerator;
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
        JsonObject settings = params != null && params.has("settings") ? params.getAsJsonObject("settings") : new JsonObject();
        JsonObject visualization = settings.has("visualization") ? settings.getAsJsonObject("visualization") : new JsonObject();
        String[] texts = {string(extra, "reason"), string(extra, "location"), string(extra, "contact")};
        int page = visualization.has("page") ? visualization.get("page").getAsInt() : 1;
        int[] area = visualization.has("area") ? StandInServer.GSON.fromJson(visualization.get("area"), int[].class) : null;
        String pending = "{\"status\":\"pending\",\"url\":\"%s\",\"delay\":20}";
        String[] url = new String[1];
        url[0] = s.newTask(Service.SFS, "", () -> result(s, user, card, signerId, pdf, texts, page, area));
        // The pending answer repeats the poll url, which the client reads from the last status.
        s.setPendingBody(Service.SFS, url[0], String.format(pending, url[0]));
        StandInServer.json(exchange, 200, String.format(pending, url[0]));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Reply result(StandInServer s, Accounts.User user, Accounts.Card card, String signerId, byte[] pdf,
                                String[] texts, int page, int[] area) {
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
        PDDocument document;
        try {
            document = Loader.loadPDF(pdf);
        } catch (IOException e) {
            return failed("file.invalid");
        }
        try (document; SignatureOptions options = new SignatureOptions()) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            signature.setReason(texts[0]);
            signature.setLocation(texts[1]);
            signature.setName(texts[2]);
            signature.setSignDate(Calendar.getInstance());
            options.setPage(page - 1);
            document.addSignature(signature, content -> cms(card, content.readAllBytes()), options);
            if (area != null && area.length == 4 && area[2] > 0 && area[3] > 0) {
                // The widget PDFBox placed, with an empty rectangle, on the page asked for.
                PDAnnotationWidget widget = document.getSignatureFields()
                        .get(document.getSignatureFields().size() - 1).getWidgets().get(0);
                PDRectangle box = widget.getPage().getMediaBox();
                widget.setRectangle(new PDRectangle(box.getLowerLeftX() + area[0],
                        box.getUpperRightY() - area[1] - area[3], area[2], area[3]));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.saveIncremental(out);
            byte[] signed = out.toByteArray();
            s.accounts.signings.add(new Accounts.Signing(user.email, new Date(),
                    Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(signed)), card.certificate));
            return new Reply(200, "application/pdf", signed);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A detached CMS over the content, with the signing certificate (v2) and no signing time, as PAdES has it. */
    private static byte[] cms(Accounts.Card card, byte[] content) throws IOException {
        try {
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(new SigningCertificateV2(
                    new ESSCertIDv2(MessageDigest.getInstance("SHA-256").digest(card.certificate.getEncoded()))))));
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().build())
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)) {
                        @Override
                        protected Hashtable createStandardAttributeTable(Map parameters) {
                            Hashtable table = super.createStandardAttributeTable(parameters);
                            table.remove(CMSAttributes.signingTime);
                            return table;
                        }
                    })
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(card.keys.getPrivate()), card.certificate));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(card.certificate)));
            return generator.generate(new CMSProcessableByteArray(content), false).getEncoded();
        } catch (Exception e) {
            throw new IOException(e);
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
