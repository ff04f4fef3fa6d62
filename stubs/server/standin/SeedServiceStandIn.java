// Stand-in for the certum.properties host: the paperless identity check (form data, then the
// answers, which earn a scratch code) and the one-time-code account activation and reset, which
// return an otpauth URI; every call is a task polled through its atom:link.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Service;

final class SeedServiceStandIn {

    static final int MAX_FAILED = 3;

    private SeedServiceStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.CERTUM, "/seed/", exchange -> handle(s, exchange));
    }

    private static void handle(StandInServer s, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/seed/".length());
        JsonObject body = StandInServer.json(exchange);
        if (body == null || !exchange.getRequestMethod().equals("POST")) {
            StandInServer.json(exchange, 400, "{\"status\":\"failed\",\"message\":\"bad.request\"}");
            return;
        }
        Accounts a = s.accounts;
        String result;
        switch (path) {
            case "paperless/validation-form-data":
                result = formData(a.user(string(body, "userId")));
                break;
            case "paperless/validate-data":
                result = validate(a, a.user(string(body, "userId")), body.getAsJsonObject("paperlessUserData"));
                break;
            case "activate":
                result = useCode(a, a.activationCodes, string(body, "code"), string(body, "userId"));
                break;
            case "activate-paperless":
            case "reset-account":
                result = useCode(a, a.scratchCodes, string(body, "scratch"), string(body, "userId"));
                break;
            case "reset":
                result = reset(a, string(body, "code"), string(body, "label"));
                break;
            default:
                StandInServer.json(exchange, 404, "{\"status\":\"failed\",\"message\":\"not.found\"}");
                return;
        }
        StandInServer.json(exchange, 200, s.atomTask(Service.CERTUM, () -> Reply.json(result)));
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String failed(String error) {
        return "{\"status\":\"failed\",\"error\":\"" + error + "\"}";
    }

    private static String formData(Accounts.User user) {
        if (user == null) {
            return failed("user.not.found");
        }
        if (user.failedChecks >= MAX_FAILED) {
            return failed("user.blocked");
        }
        if (user.eDeliveryAccount) {
            return "{\"edeliveryAccountExist\":true}";
        }
        JsonObject data = new JsonObject();
        user.identity.keySet().forEach(key -> data.addProperty(key, ""));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o.toString();
    }

    private static synchronized String validate(Accounts a, Accounts.User user, JsonObject answers) {
        if (user == null) {
            return failed("user.verification.not.found");
        }
        if (user.failedChecks >= MAX_FAILED) {
            return failed("user.blocked");
        }
        for (Map.Entry<String, String> field : user.identity.entrySet()) {
            JsonElement given = answers == null ? null : answers.get(field.getKey());
            if (given == null || !field.getValue().equalsIgnoreCase(given.getAsString().trim())) {
                user.failedChecks++;
                return failed(user.failedChecks >= MAX_FAILED ? "user.blocked" : "wrong.data");
            }
        }
        user.failedChecks = 0;
        String scratch = UUID.randomUUID().toString();
        a.scratchCodes.put(scratch, user.email);
        return "{\"scratch\":\"" + scratch + "\"}";
    }

    /** Spends a one-use code that must belong to the given user (any user when userId is null). */
    private static synchronized String useCode(Accounts a, Map<String, String> codes, String code, String userId) {
        String owner = code == null ? null : codes.get(code);
        if (owner == null || (userId != null && !owner.equalsIgnoreCase(userId))) {
            return failed("object.invalid.value");
        }
        codes.remove(code);
        return "{\"uri\":\"" + Accounts.otpUri(owner) + "\"}";
    }

    private static synchronized String reset(Accounts a, String code, String label) {
        String key = String.valueOf(label);
        if (a.resetFailures.getOrDefault(key, 0) >= MAX_FAILED) {
            return failed("access.blocked");
        }
        String owner = code == null ? null : a.resetCodes.get(code);
        if (owner == null || !owner.equalsIgnoreCase(label)) {
            a.resetFailures.merge(key, 1, Integer::sum);
            return failed("object.invalid.value");
        }
        a.resetCodes.remove(code);
        a.resetFailures.remove(key);
        return "{\"uri\":\"" + Accounts.otpUri(owner) + "\"}";
    }
}
