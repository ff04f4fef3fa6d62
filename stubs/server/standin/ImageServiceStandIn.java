// Stand-in for the facsimile image service (ims.properties): lists, uploads, deletes and picks
// the default image of the signed-in user; each call answers with a task whose url gives the
// result or an "IMS00x:" failure.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Service;

final class ImageServiceStandIn {

    static final int MAX_IMAGES = 5;
    static final int MAX_IMAGE_CHARS = 3_000_000;

    private ImageServiceStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.IMS, "/ims/images", exchange -> handle(s, exchange));
    }

    private static void handle(StandInServer s, HttpExchange exchange) throws IOException {
        Accounts.User user = s.accounts.byToken(StandInServer.bearer(exchange));
        if (user == null) {
            StandInServer.json(exchange, 401, "{\"status\":\"failed\",\"message\":\"unauthorized\"}");
            return;
        }
        boolean isDefault = exchange.getRequestURI().getPath().endsWith("/default");
        String method = exchange.getRequestMethod();
        JsonObject body = method.equals("GET") ? null : StandInServer.json(exchange);
        Reply result;
        synchronized (user) {
            if (isDefault && method.equals("GET")) {
                result = user.defaultImage == null ? failed("IMS002: no default image") : Reply.json(image(user, user.defaultImage));
            } else if (isDefault && method.equals("PUT")) {
                String id = body.get("id").getAsString();
                if (!user.images.containsKey(id)) {
                    result = failed("IMS006: image not found");
                } else if (id.equals(user.defaultImage)) {
                    result = failed("IMS005: image is already default");
                } else {
                    user.defaultImage = id;
                    result = Reply.json(image(user, id));
                }
            } else if (method.equals("GET")) {
                JsonArray list = new JsonArray();
                user.images.keySet().forEach(id -> list.add(image(user, id)));
                result = Reply.json(list);
            } else if (method.equals("POST")) {
                String data = body.get("image").getAsString();
                if (data.length() > MAX_IMAGE_CHARS) {
                    result = failed("image.too.big: image is larger than allowed");
                } else if (user.images.size() >= MAX_IMAGES) {
                    result = failed("IMS004: maximum number of images reached");
                } else {
                    String id = UUID.randomUUID().toString();
                    JsonElement description = body.get("description");
                    user.images.put(id, new String[]{description == null ? "" : description.getAsString(), data});
                    if (user.defaultImage == null || body.get("asDefault").getAsBoolean()) {
                        user.defaultImage = id;
                    }
                    result = Reply.json(image(user, id));
                }
            } else if (method.equals("DELETE")) {
                result = Reply.json("{\"status\":\"done\"}");
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    if (user.images.remove(id.getAsString()) == null) {
                        result = failed("IMS006: image not found");
                    } else if (id.getAsString().equals(user.defaultImage)) {
                        user.defaultImage = null;
                    }
                }
            } else {
                StandInServer.json(exchange, 405, "{\"status\":\"failed\",\"message\":\"method\"}");
                return;
            }
        }
        Reply answer = result;
        StandInServer.json(exchange, 200, s.statusTask(Service.IMS, () -> answer));
    }

    private static JsonObject image(Accounts.User user, String id) {
        String[] stored = user.images.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", stored[0]);
        o.addProperty("data", stored[1]);
        o.addProperty("default", id.equals(user.defaultImage));
        return o;
    }

    private static Reply failed(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failed");
        o.addProperty("message", message);
        return Reply.json(o);
    }
}
