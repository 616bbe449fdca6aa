// Stands in for the app's backend (https://backend.example/users/...): an in-memory HTTP server on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {"success":"1"|"0","res":{...}}. An unknown Bearer token gets HTTP 403, wrong login
 * credentials HTTP 401. A password change expires the user's tokens (TOKEN_USER_EXPIRED). The
 * licence and purchase checks (validateCode, buyCode) always refuse.
 */
public final class BackendServer {
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int status;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/users", this::handle);
        server.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        byte[] body;
        int code;
        synchronized (this) {
            status = 200;
            try {
                body = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(6), form, token)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            code = status;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String method, String path, Map<String, String> form, String token) throws JSONException {
        if (expired.contains(token) && !path.equals("/logout")) {
            return refuse("TOKEN_USER_EXPIRED");
        }
        String userId = tokens.get(token);
        if (method.equals("GET")) {
            JSONObject user = users.get(path.substring(Math.min(1, path.length())));
            if (user == null || !user.getString("_id").equals(userId)) {
                return fail(403, "ERR_TOKEN_INVALID");
            }
            return ok(new JSONObject().put("record", new JSONObject().put("_id", userId)
                    .put("name", user.get("name")).put("email", user.get("email")).put("code", user.get("code"))));
        }
        JSONObject user = byEmail(form.get("email"));
        switch (path) {
            case "":
                if (empty(form.get("name")) || empty(form.get("email")) || empty(form.get("password"))) {
                    return refuse("ERR_USER_CREATE_REQUIRED_FIELDS");
                }
                if (user != null) {
                    return refuse("ERR_FORM_USER_AUTHENTICATE_MAIL_IN_USE");
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                user = new JSONObject().put("_id", Long.toHexString(random.nextLong())).put("name", form.get("name"))
                        .put("email", form.get("email")).put("password", form.get("password"))
                        .put("date", format.format(new Date())).put("code", "");
                users.put(user.getString("_id"), user);
                return ok(new JSONObject().put("user", new JSONObject().put("_id", user.get("_id"))));
            case "/authenticate":
                if (user == null || !user.getString("password").equals(form.get("password"))) {
                    return fail(401, "ERR_FORM_USER_AUTHENTICATE_WRONG_CREDENTIALS");
                }
                JSONObject login = new JSONObject().put("_id", user.get("_id")).put("date", user.get("date"))
                        .put("code", user.get("code"));
                return ok(new JSONObject().put("token", issueToken(user)).put("user", login));
            case "/logout":
                // An expired token still logs out: after a password change the app logs out with it.
                if (!expired.remove(token) && (userId == null || !userId.equals(form.get("userId")))) {
                    return fail(403, "ERR_TOKEN_INVALID");
                }
                tokens.remove(token);
                return ok(new JSONObject());
            case "/resetPassword":
                if (user == null) {
                    return refuse("ERR_FORM_USER_RESET_PASSWORD_MAIL_NOT_FOUND");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                resetCodes.put(form.get("email"), code);
                return ok(new JSONObject().put("resetPasswordCode", code));
            case "/validatePassword":
                String expected = resetCodes.get(form.get("email"));
                if (user == null || expected == null || !expected.equals(form.get("resetPasswordCode"))) {
                    return refuse("ERR_ACTIVATION_CODE_NOT_MATCH");
                }
                resetCodes.remove(form.get("email"));
                return ok(new JSONObject().put("token", issueToken(user))
                        .put("user", new JSONObject().put("_id", user.get("_id"))));
            case "/createPassword":
                if (userId == null || !userId.equals(form.get("userId"))) {
                    return fail(403, "ERR_TOKEN_INVALID");
                }
                users.get(userId).put("password", form.get("password"));
                // Every token of the user, this one included, now answers TOKEN_USER_EXPIRED.
                tokens.entrySet().removeIf(entry -> entry.getValue().equals(userId) && expired.add(entry.getKey()));
                return ok(new JSONObject());
            case "/buyCode":
                return refuse("ERR_USER_BUY_REQUIRED_FIELDS");
            default:
                if (path.startsWith("/validateCode/")) {
                    return refuse("ERR_FORM_USER_CODE_INVALID");
                }
                return fail(404, "ERR_NOT_FOUND");
        }
    }

    private JSONObject byEmail(String email) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equals(email)) {
                return user;
            }
        }
        return null;
    }

    private String issueToken(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("_id"));
        return token;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject ok(JSONObject res) throws JSONException {
        return new JSONObject().put("success", "1").put("res", res);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("success", "0").put("res", new JSONObject().put("message", message));
    }

    private JSONObject fail(int code, String message) throws JSONException {
        status = code;
        return refuse(message);
    }
}
