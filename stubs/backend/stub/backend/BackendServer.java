// Stand-in for the app's REST backend (port 9000) and for the Google/Facebook sign-in services,
// which cannot be reached from here. A JDK HttpServer on 127.0.0.1:9000 serves the app's REST
// paths from the in-memory State, whatever the Host header (api-server.example and
// backend.example both point here). Tests call start(), reset() and state() in-process; main()
// runs it alone.

package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    public static final int PORT = 9000;
    /** Base of the URLs this server hands out (the social profile picture). */
    static final String PUBLIC_URL = "http://api-server.example:" + PORT;

    private static final State STATE = new State();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;

    private BackendServer() {
    }

    /** Starts listening on 127.0.0.1:9000 unless already started; returns once it listens. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        httpServer.createContext("/", BackendServer::handle);
        httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.start();
        server = httpServer;
    }

    /** Empties the state: no users, sessions, games, trades or invitations. */
    public static void reset() {
        STATE.clear();
    }

    /** The in-memory state the server answers from (seeding and checks). */
    public static State state() {
        return STATE;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT);
    }

    // ---- one request

    /** A request: its route (path after /api/v1 or /rest/v1), arguments and who is calling. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final boolean api;
        final String route;
        final List<String> args = new ArrayList<>();
        State.Session session;
        State.User caller;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/v1/")) {
                api = true;
                route = path.substring("/api/v1/".length());
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization != null && authorization.startsWith("Bearer ")) {
                    caller = STATE.tokenUser(authorization.substring("Bearer ".length()).trim());
                }
            } else if (path.startsWith("/rest/v1/")) {
                api = true;
                route = path.substring("/rest/v1/".length());
                State.Session candidate = STATE.session(cookie("JSESSIONID"));
                String xsrf = exchange.getRequestHeaders().getFirst("X-XSRF-TOKEN");
                if (candidate != null && candidate.xsrf.equals(xsrf)) {
                    session = candidate;
                    caller = candidate.user;
                }
            } else {
                api = false;
                route = path.substring(1);
            }
        }

        /** True when method and route match pattern; each "*" segment is kept in args. */
        boolean is(String method, String pattern) {
            args.clear();
            String[] want = pattern.split("/", -1);
            String[] have = route.split("/", -1);
            if (!this.method.equals(method) || want.length != have.length) {
                return false;
            }
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*") && !have[i].isEmpty()) {
                    args.add(have[i]);
                } else if (!want[i].equals(have[i])) {
                    return false;
                }
            }
            return true;
        }

        String arg(int i) {
            return args.get(i);
        }

        String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) {
                return null;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        String cookie(String name) {
            List<String> headers = exchange.getRequestHeaders().get("Cookie");
            if (headers == null) {
                return null;
            }
            for (String header : headers) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                        return part.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        JsonObject body() throws IOException {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** What goes back: status, headers and body. */
    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Answer header(String name, String value) {
            headers.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            return this;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            synchronized (STATE) {
                answer = route(new Call(exchange));
            }
        } catch (State.Refusal refusal) {
            answer = error(refusal.status, refusal.msg);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject json = new JsonObject();
            json.addProperty("status", 500);
            json.addProperty("errorCode", "500");
            json.addProperty("data", "500");
            answer = json(500, json);
        }
        for (Map.Entry<String, List<String>> header : answer.headers.entrySet()) {
            for (String value : header.getValue()) {
                exchange.getResponseHeaders().add(header.getKey(), value);
            }
        }
        if (answer.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    // ---- routes

    private static Answer route(Call c) throws IOException {
        if (!c.api) {
            return signInRoute(c);
        }

        // no authorization needed
        if (c.is("POST", "users/login")) {
            return login(c);
        }
        if (c.is("GET", "games/all/suggest")) {
            JsonArray titles = new JsonArray();
            for (State.Title title : STATE.suggest(c.query("name"))) {
                titles.add(Json.title(title));
            }
            return data(200, titles);
        }
        if (c.is("GET", "pictures/*")) {
            State.Picture picture = STATE.picture(c.arg(0));
            if (picture == null) {
                return error(404, State.Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
            }
            return data(200, Json.picture(picture));
        }

        // a sign-in session not yet bound to a user is enough
        if (c.caller == null && c.session == null) {
            return unauthorized();
        }
        if (c.is("GET", "users/me")) {
            if (c.caller == null) {
                return error(400, State.Msg.USUARIO_NO_ENCONTRADO);
            }
            return data(200, Json.user(c.caller));
        }
        if (c.is("GET", "users/user")) {
            if (c.session == null) {
                return unauthorized();
            }
            JsonObject json = new JsonObject();
            json.add("userAuthentication", Json.socialProfile(c.session,
                    PUBLIC_URL + "/social/picture/" + c.session.socialId + ".png?sz=100"));
            return json(200, json);
        }
        if (c.is("POST", "users/email")) {
            if (c.session == null) {
                return unauthorized();
            }
            return data(200, Json.user(STATE.bindByEmail(c.session, string(c.body(), "email"))));
        }
        if (c.is("POST", "users")) {
            if (c.session == null) {
                return unauthorized();
            }
            return register(c);
        }

        // a user is needed
        if (c.caller == null) {
            return unauthorized();
        }
        if (c.is("PUT", "users/me")) {
            JsonObject body = c.body();
            STATE.editUser(c.caller, string(body, "name"), string(body, "last_name"), string(body, "email"),
                    string(body, "phone"));
            return done(200, State.Msg.USUARIO_ACTUALIZADO_CON_EXITO);
        }
        if (c.is("GET", "users/deactivate")) {
            if (c.session != null) {
                STATE.endSession(c.session);
            } else {
                STATE.endToken(c.exchange.getRequestHeaders().getFirst("Authorization").substring("Bearer ".length()).trim());
            }
            return data(200, GSON.toJsonTree(c.caller.nick));
        }
        if (c.is("POST", "users/invite")) {
            JsonObject body = c.body();
            List<String> emails = new ArrayList<>();
            if (body.has("emails") && body.get("emails").isJsonArray()) {
                for (JsonElement email : body.getAsJsonArray("emails")) {
                    emails.add(email.isJsonNull() ? null : email.getAsString());
                }
            }
            STATE.invite(c.caller, emails);
            return done(201, State.Msg.AMIGO_INVITADO_CON_EXITO);
        }

        if (c.is("GET", "games/me")) {
            return data(200, Json.games(STATE.games(c.caller), STATE));
        }
        if (c.is("GET", "games/search")) {
            return data(200, Json.games(STATE.searchGames(c.caller, c.query("name")), STATE));
        }
        if (c.is("GET", "games/gamer")) {
            State.User gamer = STATE.user(c.query("nick"));
            if (gamer == null) {
                return error(404, State.Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
            }
            return data(200, Json.gamer(gamer, null, STATE.games(gamer), c.caller, STATE));
        }
        if (c.is("POST", "games")) {
            JsonObject body = c.body();
            STATE.publishGame(c.caller, string(body, "name"), string(body, "console"), bool(body, "avaliable"),
                    bool(body, "searching"), uploads(body));
            return done(201, State.Msg.JUEGO_PUBLICADO_CON_EXITO);
        }
        if (c.is("PUT", "games/*")) {
            JsonObject body = c.body();
            STATE.editGame(c.caller, c.arg(0), string(body, "name"), string(body, "console"), bool(body, "avaliable"),
                    bool(body, "searching"), uploads(body));
            return done(200, State.Msg.JUEGO_ACTUALIZADO_CON_EXITO);
        }
        if (c.is("DELETE", "games/*")) {
            STATE.deleteGame(c.caller, c.arg(0));
            return done(200, State.Msg.JUEGO_ELIMINADO_CON_EXITO);
        }
        if (c.is("GET", "games/*")) {
            return data(200, Json.game(STATE.liveGame(c.arg(0)), STATE));
        }
        if (c.is("GET", "games/*/images")) {
            return data(200, Json.images(STATE.liveGame(c.arg(0)).images));
        }

        if (c.is("POST", "locations/me")) {
            JsonObject body = c.body();
            STATE.setLocation(c.caller, body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble());
            return done(200, State.Msg.USUARIO_ACTUALIZADO_CON_EXITO);
        }
        if (c.is("GET", "locations/gamers")) {
            JsonArray gamers = new JsonArray();
            for (State.Gamer gamer : STATE.gamersNear(c.caller, Double.parseDouble(c.query("distance")),
                    c.query("pin"), c.query("name"))) {
                gamers.add(Json.gamer(gamer.user, gamer.pin, gamer.games, c.caller, STATE));
            }
            return data(200, gamers);
        }

        if (c.is("POST", "trades/init/status")) {
            State.Trade trade = STATE.initTrade(c.caller, string(c.body(), "gameId"));
            return data(201, GSON.toJsonTree(trade.id));
        }
        if (c.is("GET", "trades/history")) {
            JsonArray history = new JsonArray();
            for (State.Trade trade : STATE.history(c.query("nick"))) {
                history.add(Json.history(trade));
            }
            return data(200, history);
        }
        if (c.is("GET", "trades/*/contact")) {
            return data(200, GSON.toJsonTree(STATE.contact(c.caller, c.arg(0))));
        }
        if (c.is("POST", "trades/*/cancel")) {
            return data(200, GSON.toJsonTree(STATE.cancelTrade(c.caller, c.arg(0)).id));
        }
        if (c.is("POST", "trades/*/end")) {
            return data(200, GSON.toJsonTree(STATE.endTrade(c.caller, c.arg(0), string(c.body(), "gameId")).id));
        }

        if (c.is("GET", "notifications/me")) {
            JsonArray notifications = new JsonArray();
            for (State.Trade trade : STATE.trades(c.caller)) {
                notifications.add(Json.notification(trade, c.caller));
            }
            return data(200, notifications);
        }
        if (c.is("GET", "notifications/me/new")) {
            JsonArray news = new JsonArray();
            for (State.Trade trade : STATE.trades(c.caller)) {
                String status = State.statusOf(trade, c.caller);
                if (status.equals("NEW") || status.equals("NEW_ACCEPTED") || status.equals("NEW_REJECTED")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tradeId", trade.id);
                    item.addProperty("status", status);
                    news.add(item);
                }
            }
            return data(200, news);
        }
        if (c.is("POST", "notifications/*/read")) {
            return data(200, GSON.toJsonTree(Json.description(STATE.readNotification(c.caller, c.arg(0)))));
        }
        if (c.is("POST", "notifications/*/received")) {
            return data(200, GSON.toJsonTree(Json.description(STATE.receivedNotification(c.caller, c.arg(0)))));
        }
        return error(404, State.Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
    }

    /** The Google/Facebook sign-in stand-in and the page the login screens land on. */
    private static Answer signInRoute(Call c) {
        if (c.is("GET", "")) {
            return new Answer(200, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><body><p>Kambo</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if (c.is("GET", "login/google") || c.is("GET", "login/facebook")) {
            boolean google = c.route.equals("login/google");
            String email = c.query("email");
            if (email == null) {
                // The provider's sign-in page: the profile to sign in with is typed in.
                return new Answer(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body><form>"
                        + "<input name=\"email\" placeholder=\"email\"><input name=\"name\" placeholder=\"name\">"
                        + "<input name=\"last_name\" placeholder=\"last name\">"
                        + "<select name=\"gender\"><option>female</option><option>male</option></select>"
                        + "<button>Sign in</button></form></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            State.Session session = STATE.openSession(google ? "google" : "facebook",
                    email, c.query("name"), c.query("last_name"), c.query("gender"));
            String host = c.exchange.getRequestHeaders().getFirst("Host");
            return new Answer(302, null, new byte[0])
                    .header("Set-Cookie", "XSRF-TOKEN=" + session.xsrf + "; Path=/")
                    .header("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/; HttpOnly")
                    .header("Location", "http://" + (host != null ? host : "api-server.example:" + PORT)
                            + (google ? "/#" : "/#_=_"));
        }
        if (c.is("GET", "social/picture/*") && c.arg(0).endsWith(".png")) {
            String size = c.query("sz");
            return new Answer(200, "image/png", State.png(c.arg(0), size != null ? Integer.parseInt(size) : 100));
        }
        return error(404, State.Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
    }

    private static Answer login(Call c) throws IOException {
        JsonObject body = c.body();
        String nick = string(body, "nick");
        String token = STATE.login(nick, string(body, "password"));
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.add("data", Json.user(STATE.user(nick)));
        return json(200, json);
    }

    private static Answer register(Call c) throws IOException {
        JsonObject body = c.body();
        State.User user = new State.User();
        user.nick = string(body, "nick");
        user.password = string(body, "password");
        user.name = string(body, "name");
        user.lastName = string(body, "last_name");
        user.email = string(body, "email");
        user.phone = string(body, "phone");
        user.sex = string(body, "sex");
        if (body.has("idExternal") && body.get("idExternal").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("idExternal")) {
                user.idExternal.add(id.getAsString());
            }
        }
        State.Upload avatar = null;
        if (body.has("image") && body.get("image").isJsonObject()) {
            avatar = upload(body.getAsJsonObject("image"));
        }
        STATE.register(c.session, user, avatar);
        return done(201, State.Msg.USUARIO_REGISTRADO_CON_EXITO);
    }

    /** The base64 pictures of a Game body. */
    private static List<State.Upload> uploads(JsonObject game) {
        List<State.Upload> uploads = new ArrayList<>();
        if (game.has("images") && game.get("images").isJsonArray()) {
            for (JsonElement image : game.getAsJsonArray("images")) {
                if (image.isJsonObject()) {
                    State.Upload upload = upload(image.getAsJsonObject());
                    if (upload != null) {
                        uploads.add(upload);
                    }
                }
            }
        }
        return uploads;
    }

    /** An ImageGame body with base64 content (android Base64.DEFAULT has line breaks), or null without content. */
    private static State.Upload upload(JsonObject image) {
        String base64 = string(image, "image");
        if (State.isEmpty(base64)) {
            return null;
        }
        return new State.Upload(string(image, "fileName"), Base64.getMimeDecoder().decode(base64), bool(image, "principal"));
    }

    // ---- answers

    private static Answer json(int status, JsonElement json) {
        return new Answer(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer data(int status, JsonElement data) {
        JsonObject json = new JsonObject();
        json.add("data", data);
        return json(status, json);
    }

    /** Success whose data is a message code. */
    private static Answer done(int status, State.Msg msg) {
        JsonObject json = new JsonObject();
        json.addProperty("data", msg.code);
        json.addProperty("message", msg.text);
        return json(status, json);
    }

    private static Answer error(int status, State.Msg msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("errorCode", msg.code);
        json.addProperty("data", msg.code);
        json.addProperty("message", msg.text);
        return json(status, json);
    }

    private static Answer unauthorized() {
        JsonObject json = new JsonObject();
        json.addProperty("status", 401);
        json.addProperty("errorCode", "401");
        json.addProperty("data", "401");
        return json(401, json);
    }

    // ---- small helpers

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
