// Stand-in for every outside service the app calls (see src/main/assets/*.properties): one local
// HTTP server per service on 127.0.0.1, fixed ports 18080.. (start(0) takes free ports instead).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class StandInServer {

    /** The services, in the order of their fixed ports (BASE_PORT + ordinal). */
    public enum Service { AUTH, OAUTH2, SCS, SFS, IMS, CERTUM, ERD, KEYCLOAK, DEVICE, AUDIT, WEBNOTARIUS }

    public static final int BASE_PORT = 18080;

    static final Gson GSON = new Gson();

    private final Map<Service, HttpServer> servers = new EnumMap<>(Service.class);
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger taskIds = new AtomicInteger();
    private final Map<String, byte[]> lastBodies = new ConcurrentHashMap<>();

    final Accounts accounts = new Accounts();

    /** Polls a task answers "pending" before its result (shared by every service). */
    volatile int pendingPolls = 1;

    /**
     * Starts every service; port 0 gives each a free port, any other port is the base of the
     * fixed set (port + ordinal).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        for (Service service : Service.values()) {
            int p = port == 0 ? 0 : port + service.ordinal();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/tasks/", s::pollTask);
            s.servers.put(service, server);
        }
        AuthStandIn.register(s);
        CardServiceStandIn.register(s);
        SigningServiceStandIn.register(s);
        ImageServiceStandIn.register(s);
        SeedServiceStandIn.register(s);
        EDeliveryStandIn.register(s);
        EflFolderStandIn.register(s);
        DeviceServiceStandIn.register(s);
        s.servers.values().forEach(HttpServer::start);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int base = args.length > 0 ? Integer.parseInt(args[0]) : BASE_PORT;
        StandInServer s = start(base);
        for (Service service : Service.values()) {
            System.out.println(service + " http://127.0.0.1:" + s.port(service));
        }
    }

    public int port(Service service) {
        return servers.get(service).getAddress().getPort();
    }

    public String baseUrl(Service service) {
        return "http://127.0.0.1:" + port(service);
    }

    /**
     * Loads an app asset's settings and points the service's fixed port at the port this server
     * really listens on.
     */
    public Properties properties(InputStream asset, Service service) throws IOException {
        Properties p = new Properties();
        try (InputStream in = asset) {
            p.load(in);
        }
        String fixed = String.valueOf(BASE_PORT + service.ordinal());
        String actual = String.valueOf(port(service));
        for (String key : p.stringPropertyNames()) {
            String value = p.getProperty(key);
            if (key.endsWith("port") && value.equals(fixed)) {
                p.setProperty(key, actual);
            } else if (value.contains("127.0.0.1:" + fixed)) {
                p.setProperty(key, value.replace("127.0.0.1:" + fixed, "127.0.0.1:" + actual));
            }
        }
        return p;
    }

    public Accounts accounts() {
        return accounts;
    }

    public void setPendingPolls(int polls) {
        pendingPolls = polls;
    }

    public void stop() {
        servers.values().forEach(server -> server.stop(0));
    }

    /** The body of the last request a route's path took (ISO-8859-1 text), or null. */
    public String lastRequest(String path) {
        byte[] body = lastBodies.get(path);
        return body == null ? null : new String(body, StandardCharsets.ISO_8859_1);
    }

    void route(Service service, String path, HttpHandler handler) {
        servers.get(service).createContext(path, exchange -> {
            try {
                byte[] body = body(exchange);
                lastBodies.put(path, body);
                exchange.setStreams(new ByteArrayInputStream(body), null);
                handler.handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, "application/json", "{\"status\":\"failed\",\"message\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
    }

    /** A piece of work whose result is ready after {@link #pendingPolls} polls. */
    static final class Task {
        int pendingLeft;
        byte[] pendingBody;
        Supplier<Reply> result;
    }

    /** A finished answer: status, content type, body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object body) {
            String text = body instanceof String ? (String) body : GSON.toJson(body);
            return new Reply(200, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Registers a task on the service and returns its absolute poll URL. */
    String newTask(Service service, String pendingJson, Supplier<Reply> result) {
        return newTask(service, pendingPolls, pendingJson, result);
    }

    String newTask(Service service, int pending, String pendingJson, Supplier<Reply> result) {
        String id = String.valueOf(taskIds.incrementAndGet());
        Task task = new Task();
        task.pendingLeft = pending;
        task.pendingBody = pendingJson.getBytes(StandardCharsets.UTF_8);
        task.result = result;
        tasks.put(service + "/" + id, task);
        return baseUrl(service) + "/tasks/" + id;
    }

    /** Replaces the answer a task gives while it is pending. */
    void setPendingBody(Service service, String url, String pendingJson) {
        Task task = tasks.get(service + "/" + url.substring(url.lastIndexOf('/') + 1));
        task.pendingBody = pendingJson.getBytes(StandardCharsets.UTF_8);
    }

    /** The "task" answer of the seed/card services: state, ping-after and atom:link. */
    String atomTask(Service service, Supplier<Reply> result) {
        String link = newTask(service, "{\"state\":\"pending\"}", result);
        JsonObject o = new JsonObject();
        o.addProperty("state", "pending");
        o.addProperty("message", "task created");
        o.addProperty("ping-after", 20);
        o.addProperty("atom:link", link);
        return o.toString();
    }

    /** The "CreateTaskResponse" answer of the image, activation and audit services. */
    String statusTask(Service service, Supplier<Reply> result) {
        String url = newTask(service, pendingPolls, "", result);
        String answer = String.format("{\"status\":\"pending\",\"url\":\"%s\",\"delay\":10}", url);
        setPendingBody(service, url, answer);
        return answer;
    }

    private void pollTask(HttpExchange exchange) throws IOException {
        try {
            Service service = serviceOf(exchange);
            String id = exchange.getRequestURI().getPath().substring("/tasks/".length());
            Task task = tasks.get(service + "/" + id);
            if (task == null) {
                reply(exchange, 404, "application/json", "{\"status\":\"failed\",\"message\":\"not.found\"}");
                return;
            }
            Reply r;
            synchronized (task) {
                if (task.pendingLeft > 0) {
                    task.pendingLeft--;
                    r = new Reply(200, "application/json", task.pendingBody);
                } else {
                    r = task.result.get();
                }
            }
            reply(exchange, r.status, r.type, r.body);
        } finally {
            exchange.close();
        }
    }

    private Service serviceOf(HttpExchange exchange) {
        for (Map.Entry<Service, HttpServer> e : servers.entrySet()) {
            if (e.getValue() == exchange.getHttpContext().getServer()) {
                return e.getKey();
            }
        }
        throw new IllegalStateException();
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static String text(HttpExchange exchange) throws IOException {
        return new String(body(exchange), StandardCharsets.UTF_8);
    }

    static JsonObject json(HttpExchange exchange) throws IOException {
        return GSON.fromJson(text(exchange), JsonObject.class);
    }

    /** The bearer token of the request, or the access_token query parameter, or null. */
    static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            return header.substring(7);
        }
        return query(exchange, "access_token");
    }

    static String query(HttpExchange exchange, String name) {
        String q = exchange.getRequestURI().getRawQuery();
        if (q == null) {
            return null;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void json(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, "application/json", body);
    }
}
