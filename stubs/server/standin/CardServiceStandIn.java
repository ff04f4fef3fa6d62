// Stand-in for the smart-card service (scs.properties): the card list, each card's certificates
// and the PIN change, each answered as a task polled through its atom:link.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.spongycastle.util.encoders.Hex;

import standin.StandInServer.Reply;
import standin.StandInServer.Service;

final class CardServiceStandIn {

    private CardServiceStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.SCS, "/scs/", exchange -> handle(s, exchange));
    }

    private static void handle(StandInServer s, HttpExchange exchange) throws IOException {
        Accounts.User user = s.accounts.byToken(StandInServer.bearer(exchange));
        if (user == null) {
            StandInServer.json(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().substring("/scs/".length()).split("/");
        String method = exchange.getRequestMethod();
        String task;
        if (parts.length == 2 && parts[0].equals("cards") && parts[1].equals("tasks")) {
            task = s.atomTask(Service.SCS, () -> Reply.json(cards(user)));
        } else if (parts.length == 2 && parts[0].equals("certificates") && parts[1].equals("tasks")) {
            task = s.atomTask(Service.SCS, () -> certificates(user, null));
        } else if (parts.length == 4 && parts[2].equals("certificates") && parts[3].equals("tasks")) {
            Accounts.Card card = card(user, parts[1]);
            if (card == null) {
                StandInServer.json(exchange, 404, "{\"status\":\"failed\",\"message\":\"card.not.found\"}");
                return;
            }
            task = s.atomTask(Service.SCS, () -> certificates(user, card));
        } else if (parts.length == 3 && parts[2].equals("pin") && method.equals("PUT")) {
            Accounts.Card card = card(user, parts[1]);
            JsonObject body = StandInServer.json(exchange);
            if (card == null || body == null || !body.has("pin") || !body.has("newpin")) {
                StandInServer.json(exchange, 400, "{\"status\":\"failed\",\"message\":\"bad.request\"}");
                return;
            }
            String oldPin = new String(Hex.decode(body.get("pin").getAsString()), StandardCharsets.UTF_8);
            String newPin = new String(Hex.decode(body.get("newpin").getAsString()), StandardCharsets.UTF_8);
            task = s.atomTask(Service.SCS, () -> Reply.json(changePin(card, oldPin, newPin)));
        } else {
            StandInServer.json(exchange, 404, "{\"status\":\"failed\",\"message\":\"not.found\"}");
            return;
        }
        StandInServer.json(exchange, 200, task);
    }

    static Accounts.Card card(Accounts.User user, String number) {
        for (Accounts.Card card : user.cards) {
            if (card.number.equals(number)) {
                return card;
            }
        }
        return null;
    }

    /** Checks the PIN the card holds; a wrong one uses up a try, none left locks the card. */
    static synchronized String checkPin(Accounts.Card card, String pin) {
        if (card.pinCounter == 0) {
            return "pin.locked";
        }
        if (!card.pin.equals(pin)) {
            card.pinCounter--;
            return card.pinCounter == 0 ? "pin.locked" : "incorrect.pin";
        }
        card.pinCounter = card.maxPinCounter;
        return null;
    }

    private static String changePin(Accounts.Card card, String oldPin, String newPin) {
        String error = checkPin(card, oldPin);
        if (error != null) {
            return "{\"status\":\"failed\",\"message\":\"" + error + "\"}";
        }
        card.pin = newPin;
        return "{\"status\":\"done\"}";
    }

    private static JsonArray cards(Accounts.User user) {
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (Accounts.Card card : user.cards) {
            JsonObject o = new JsonObject();
            o.addProperty("cardno", card.number);
            o.addProperty("profile", card.profile);
            o.addProperty("label", card.label);
            o.addProperty("initialized", true);
            o.addProperty("pinrequired", true);
            o.addProperty("minpinpuklen", 4);
            o.addProperty("maxpinpuklen", 8);
            o.addProperty("pincounter", card.pinCounter);
            o.addProperty("maxpincounter", card.maxPinCounter);
            o.addProperty("pukcounter", 3);
            o.addProperty("maxpukcounter", 3);
            o.addProperty("validthru", format.format(card.validThru));
            list.add(o);
        }
        return list;
    }

    private static Reply certificates(Accounts.User user, Accounts.Card only) {
        StringBuilder text = new StringBuilder();
        try {
            for (Accounts.Card card : user.cards) {
                if (only == null || only == card) {
                    text.append(card.pem()).append('\n');
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "text/plain", text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
