// Stand-in for the sign-in services: the OAuth2 password grant (oAuth2.properties), the auth
// service's profile and logout (auth.properties) and the OpenID Connect authorization, token and
// end-session endpoints (keycloak.properties), which issue a JWT carrying the user_id claim. The
// authorization endpoint answers with a sign-in page (e-mail, filled from login_hint, and
// password: a user's code); a posted pair that matches a user redirects with a code for that user,
// any other shows the page again with an error.
package standin;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Service;

final class AuthStandIn {

    static final Algorithm JWT_KEY = Algorithm.HMAC256(UUID.randomUUID().toString());
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final String OIDC = "/auth/realms/local/protocol/openid-connect/";

    private AuthStandIn() {
    }

    /** The user named by a JWT this server issued, or null. */
    static Accounts.User jwtUser(StandInServer s, String token) {
        try {
            return s.accounts.user(JWT.require(JWT_KEY).build().verify(token).getClaim("email").asString());
        } catch (JWTVerificationException | NullPointerException e) {
            return null;
        }
    }

    static void register(StandInServer s) {
        s.route(Service.OAUTH2, "/oauth2/accessToken", exchange -> {
            Map<String, String> form = form(StandInServer.text(exchange));
            Accounts.User user = s.accounts.user(form.get("username"));
            if (!"password".equals(form.get("grant_type")) || user == null
                    || !user.code.equals(form.get("password"))) {
                // A refused grant gets status 401 here, and a grant type other than password also
                // gets invalid_grant. Under OAuth 2.0 the token endpoint answers these with status
                // 400, and with unsupported_grant_type for the grant type.
                StandInServer.json(exchange, 401, "{\"error\":\"invalid_grant\"}");
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("access_token", s.accounts.issueToken(user));
            o.addProperty("token_type", "bearer");
            o.addProperty("expires_in", 3600);
            StandInServer.json(exchange, 200, o.toString());
        });
        s.route(Service.AUTH, "/oauth2/profile", exchange -> {
            Accounts.User user = s.accounts.byToken(StandInServer.bearer(exchange));
            if (user == null) {
                StandInServer.json(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            StandInServer.json(exchange, 200, "{\"id\":\"" + user.email + "\",\"user_id\":\"" + user.userId + "\"}");
        });
        s.route(Service.AUTH, "/oauth2/logout", exchange -> {
            String token = StandInServer.bearer(exchange);
            boolean known = s.accounts.byToken(token) != null;
            s.accounts.revoke(token);
            StandInServer.json(exchange, known ? 200 : 401, "{}");
        });
        s.route(Service.KEYCLOAK, OIDC + "auth", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                signInPage(exchange, StandInServer.query(exchange, "login_hint"), null);
                return;
            }
            Map<String, String> form = form(StandInServer.text(exchange));
            Accounts.User user = s.accounts.user(form.get("email"));
            if (user == null || !user.code.equals(form.get("password"))) {
                signInPage(exchange, form.get("email"), "Invalid e-mail or password.");
                return;
            }
            String code = UUID.randomUUID().toString();
            CODES.put(code, user.email);
            String state = StandInServer.query(exchange, "state");
            String target = StandInServer.query(exchange, "redirect_uri") + "?code=" + code
                    + (state != null ? "&state=" + state : "");
            exchange.getResponseHeaders().set("Location", target);
            exchange.sendResponseHeaders(302, -1);
        });
        s.route(Service.KEYCLOAK, OIDC + "token", exchange -> {
            Map<String, String> form = form(StandInServer.text(exchange));
            // The code is removed on first use, so it works only once, as OAuth 2.0 asks. Unlike a
            // standard token endpoint, this stub does not compare the request's redirect_uri or
            // client_id with those of the authorization request, and a code never expires.
            String email = "authorization_code".equals(form.get("grant_type")) ? CODES.remove(String.valueOf(form.get("code"))) : null;
            Accounts.User user = s.accounts.user(email);
            if (user == null) {
                StandInServer.json(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            Date expiry = new Date(System.currentTimeMillis() + 3_600_000L);
            String access = JWT.create().withIssuer(s.baseUrl(Service.KEYCLOAK) + "/auth/realms/local")
                    .withSubject(user.userId).withClaim("user_id", user.userId)
                    .withClaim("email", user.email).withExpiresAt(expiry).sign(JWT_KEY);
            String id = JWT.create().withIssuer(s.baseUrl(Service.KEYCLOAK) + "/auth/realms/local")
                    .withSubject(user.userId).withAudience(form.get("client_id"))
                    .withClaim("email", user.email).withIssuedAt(new Date()).withExpiresAt(expiry).sign(JWT_KEY);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", access);
            o.addProperty("id_token", id);
            o.addProperty("token_type", "Bearer");
            o.addProperty("expires_in", 3600);
            StandInServer.json(exchange, 200, o.toString());
        });
        s.route(Service.KEYCLOAK, OIDC + "logout", exchange -> {
            // Any post_logout_redirect_uri is followed here. An OpenID provider redirects only to
            // a URI registered for the client.
            String target = StandInServer.query(exchange, "post_logout_redirect_uri");
            if (target != null) {
                exchange.getResponseHeaders().set("Location", target);
                exchange.sendResponseHeaders(302, -1);
            } else {
                StandInServer.json(exchange, 200, "{}");
            }
        });
    }

    /** The sign-in form, posting back to the same address (with the request's parameters). */
    private static void signInPage(HttpExchange exchange, String email, String error) throws IOException {
        String page = "<!DOCTYPE html><html><head><title>Sign in</title></head><body>"
                + (error != null ? "<p class=\"error\">" + html(error) + "</p>" : "")
                + "<form method=\"post\" action=\"" + html(exchange.getRequestURI().toString()) + "\">"
                + "<label>E-mail <input type=\"email\" name=\"email\" value=\"" + html(email == null ? "" : email) + "\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", page);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
