// Stand-in for the app's REST backend (port 9000) and for the Google/Facebook sign-in, neither of
// which can be reached from here. This class is its memory: users, tokens and sign-in sessions,
// games and their pictures, locations, trades and invitations, with the rules the endpoints apply.
// Tests use the same public methods to make their input and to read what the app changed.

package stub.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class State {

    /** Codes of the app's MessageEnum the backend answers with, and their Spanish text. */
    public enum Msg {
        INGRESAR_EL_ALIAS("400-001", "Ingresar el alias"),
        ALIAS_INCORRECTO__POR_FAVOR_VERIFIQUE("400-003", "Alias incorrecto, por favor verifique"),
        ALIAS_YA_REGISTRADO("400-004", "Alias ya registrado"),
        DEBE_INGRESAR_LA_CONTRASENA("400-005", "Debe ingresar la contraseña"),
        CONTRASENA_INCORRECTA__POR_FAVOR_VERIFIQUE("400-006", "Contraseña incorrecta, por favor verifique"),
        INGRESAR_EL_CORREO_ELECTRONICO("400-009", "Ingresar el correo electrónico"),
        CORREO_ELECTRONICO_YA_REGISTRADO("400-011", "Correo electrónico ya registrado"),
        USUARIO_NO_ENCONTRADO("400-011", "Usuario no encontrado"),
        INGRESAR_EL_CORREO_ELECTRONICO_EN_EL_FORMATO_ALGUIEN("400-012",
                "Ingresar el correo electrónico en el formato alguien@ejemplo.com"),
        INGRESAR_EL_NOMBRE("400-016", "Ingresar el nombre"),
        INGRESAR_LA_CONSOLA("400-018", "Ingresar la consola"),
        INGRESAR_LA_FOTO("400-019", "Ingresar la foto"),
        JUEGO_NO_DISPONIBLE("400-020", "Juego no disponible"),
        TRADE_PENDIENTE("400-021", "Trade pendiente"),
        JUEGO_PERTENECIENTE_KAMBOS_PENDIENTES("400-030", "Juego perteneciente a kambos pendientes"),
        DISCULPE__BUSQUEDA_NO_EXITOSA("404-001", "Disculpe, búsqueda no exitosa"),
        USUARIO_ACTUALIZADO_CON_EXITO("200-001", "Usuario actualizado con éxito"),
        JUEGO_ACTUALIZADO_CON_EXITO("200-002", "Juego actualizado con éxito"),
        USUARIO_REGISTRADO_CON_EXITO("201-001", "Usuario registrado con éxito"),
        JUEGO_PUBLICADO_CON_EXITO("201-002", "Juego publicado con éxito"),
        JUEGO_ELIMINADO_CON_EXITO("201-003", "Juego eliminado con éxito"),
        AMIGO_INVITADO_CON_EXITO("201-005", "Amigo invitado con éxito");

        public final String code;
        public final String text;

        Msg(String code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /** A refused request: HTTP status and the message code of the answer. */
    public static class Refusal extends RuntimeException {
        public final int status;
        public final Msg msg;

        Refusal(int status, Msg msg) {
            super(msg.code);
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Picture {
        public String id;
        public String name;
        public byte[] bytes;
        public long lastUpdate;
    }

    /** A picture as it arrives, before it is stored. */
    static class Upload {
        final String fileName;
        final byte[] bytes;
        final boolean principal;

        Upload(String fileName, byte[] bytes, boolean principal) {
            this.fileName = fileName;
            this.bytes = bytes;
            this.principal = principal;
        }
    }

    public static class User {
        public String nick;
        public String password;
        public String name;
        public String lastName;
        public String email;
        public String phone;
        public String sex;
        public List<String> idExternal = new ArrayList<>();
        public Picture avatar;
        public Double latitude;
        public Double longitude;
    }

    public static class Game {
        public String id;
        public User owner;
        public String name;
        public String console;
        public boolean avaliable;
        public boolean searching;
        public boolean status;
        public boolean deleted;
        public long modifiedDate;
        /** Principal picture first. */
        public List<Picture> images = new ArrayList<>();
        long seq;

        public boolean offered() {
            return avaliable && !searching && !deleted;
        }
    }

    public static class Trade {
        public String id;
        public User creator;
        public User receiver;
        /** The receiver's game the creator asked for. */
        public Game game;
        /** The creator's game the receiver chose when accepting. */
        public Game otherGame;
        /** NotificationType constant names. */
        public String creatorStatus;
        public String receiverStatus;
        public String rejectAlias;
        public boolean accepted;
        public boolean rejected;
        public long date;
        public long endDate;
        long seq;

        public boolean pending() {
            return !accepted && !rejected;
        }
    }

    /** A sign-in session of the Google/Facebook stand-in, bound to a user once he is known. */
    static class Session {
        String id;
        String xsrf;
        String provider;
        String socialId;
        String email;
        String name;
        String lastName;
        String gender;
        User user;
    }

    public static class Invitation {
        public User from;
        public String email;
    }

    /** A player on the map: his pin and the games that put him there. */
    static class Gamer {
        final User user;
        final String pin;
        final List<Game> games;

        Gamer(User user, String pin, List<Game> games) {
            this.user = user;
            this.pin = pin;
            this.games = games;
        }
    }

    /** A title of the suggest answer. */
    static class Title {
        final String id;
        final String name;
        final List<String> platform;
        final List<Picture> images;

        Title(String id, String name, List<String> platform, List<Picture> images) {
            this.id = id;
            this.name = name;
            this.platform = platform;
            this.images = images;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, Trade> trades = new LinkedHashMap<>();
    private final Map<String, Picture> pictures = new HashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private long seq;

    synchronized void clear() {
        users.clear();
        tokens.clear();
        sessions.clear();
        games.clear();
        trades.clear();
        pictures.clear();
        invitations.clear();
        seq = 0;
    }

    // ---- users, tokens and sessions

    /** A user with a generated avatar, as if he had registered. */
    public synchronized User addUser(String nick, String password, String email, String name) {
        User user = new User();
        user.nick = nick;
        user.password = password;
        user.email = email;
        user.name = name;
        return createUser(user, new Upload(nick + ".png", png(nick, 64), true));
    }

    /** POST users: a social session registers its user and is bound to him. */
    synchronized User register(Session session, User user, Upload avatar) {
        createUser(user, avatar);
        session.user = user;
        return user;
    }

    private User createUser(User user, Upload avatar) {
        if (isEmpty(user.nick)) {
            throw new Refusal(400, Msg.INGRESAR_EL_ALIAS);
        }
        if (users.containsKey(user.nick)) {
            throw new Refusal(400, Msg.ALIAS_YA_REGISTRADO);
        }
        if (!isEmpty(user.email) && userByEmail(user.email) != null) {
            throw new Refusal(400, Msg.CORREO_ELECTRONICO_YA_REGISTRADO);
        }
        if (avatar != null) {
            user.avatar = storePicture(avatar.fileName, avatar.bytes);
        }
        users.put(user.nick, user);
        return user;
    }

    /** users/login: checks alias and password and issues a new token. */
    synchronized String login(String nick, String password) {
        if (isEmpty(nick)) {
            throw new Refusal(400, Msg.INGRESAR_EL_ALIAS);
        }
        if (isEmpty(password)) {
            throw new Refusal(400, Msg.DEBE_INGRESAR_LA_CONTRASENA);
        }
        User user = users.get(nick);
        if (user == null) {
            throw new Refusal(400, Msg.ALIAS_INCORRECTO__POR_FAVOR_VERIFIQUE);
        }
        if (!password.equals(user.password)) {
            throw new Refusal(400, Msg.CONTRASENA_INCORRECTA__POR_FAVOR_VERIFIQUE);
        }
        return newToken(user);
    }

    /** A live bearer token for the user (what the alias login hands out). */
    public synchronized String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    synchronized User tokenUser(String token) {
        return tokens.get(token);
    }

    synchronized void endToken(String token) {
        tokens.remove(token);
    }

    /** The Google/Facebook stand-in signs a profile in: a new session, not yet bound to a user. */
    synchronized Session openSession(String provider, String email, String name, String lastName, String gender) {
        Session session = new Session();
        session.id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        session.xsrf = UUID.randomUUID().toString();
        session.provider = provider;
        // In this stub the social id is the unsigned hash of provider plus email, so the same
        // provider and email always give the same id; real Google and Facebook accounts carry an
        // id that the provider assigns, which does not follow from the email.
        session.socialId = Integer.toUnsignedString((provider + ":" + email).hashCode());
        session.email = email;
        session.name = name;
        session.lastName = lastName;
        session.gender = gender;
        sessions.put(session.id, session);
        return session;
    }

    synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    synchronized void endSession(Session session) {
        sessions.remove(session.id);
    }

    /** users/email: binds the session to the user holding that email. */
    synchronized User bindByEmail(Session session, String email) {
        User user = userByEmail(email);
        if (user == null) {
            throw new Refusal(400, Msg.USUARIO_NO_ENCONTRADO);
        }
        session.user = user;
        return user;
    }

    /** PUT users/me. */
    synchronized void editUser(User user, String name, String lastName, String email, String phone) {
        if (isEmpty(email)) {
            throw new Refusal(400, Msg.INGRESAR_EL_CORREO_ELECTRONICO);
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new Refusal(400, Msg.INGRESAR_EL_CORREO_ELECTRONICO_EN_EL_FORMATO_ALGUIEN);
        }
        User holder = userByEmail(email);
        if (holder != null && holder != user) {
            throw new Refusal(400, Msg.CORREO_ELECTRONICO_YA_REGISTRADO);
        }
        user.name = name;
        user.lastName = lastName;
        user.email = email;
        user.phone = phone;
    }

    /** users/invite: one invitation per email, all emails checked first. */
    synchronized void invite(User from, List<String> emails) {
        if (emails == null || emails.isEmpty()) {
            throw new Refusal(400, Msg.INGRESAR_EL_CORREO_ELECTRONICO);
        }
        for (String email : emails) {
            if (email == null || !EMAIL.matcher(email).matches()) {
                throw new Refusal(400, Msg.INGRESAR_EL_CORREO_ELECTRONICO_EN_EL_FORMATO_ALGUIEN);
            }
        }
        for (String email : emails) {
            Invitation invitation = new Invitation();
            invitation.from = from;
            invitation.email = email;
            invitations.add(invitation);
        }
    }

    public synchronized User user(String nick) {
        return users.get(nick);
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<Invitation> invitations() {
        return new ArrayList<>(invitations);
    }

    // ---- pictures

    synchronized Picture picture(String id) {
        return pictures.get(id);
    }

    private Picture storePicture(String name, byte[] bytes) {
        Picture picture = new Picture();
        picture.id = "p" + (++seq);
        picture.name = name;
        picture.bytes = bytes;
        picture.lastUpdate = now();
        pictures.put(picture.id, picture);
        return picture;
    }

    /** A small PNG: a square in a colour taken from seed, with a white disc. */
    static byte[] png(String seed, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillOval(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- games

    /** A published game of owner with one generated picture, through the publish rules. */
    public synchronized Game addGame(User owner, String name, String console, boolean avaliable, boolean searching) {
        return publishGame(owner, name, console, avaliable, searching,
                Collections.singletonList(new Upload(name + ".png", png(name, 64), true)));
    }

    /** POST games. */
    synchronized Game publishGame(User owner, String name, String console, boolean avaliable, boolean searching,
                                         List<Upload> uploads) {
        checkGame(name, console, uploads);
        Game game = new Game();
        game.id = "g" + (++seq);
        game.owner = owner;
        game.name = name;
        game.status = true;
        fillGame(game, console, avaliable, searching, uploads);
        games.put(game.id, game);
        return game;
    }

    /** PUT games/{id}: console, flags and pictures are replaced, the name is kept. */
    synchronized Game editGame(User owner, String id, String name, String console, boolean avaliable,
                                      boolean searching, List<Upload> uploads) {
        Game game = ownGame(owner, id);
        checkGame(name, console, uploads);
        fillGame(game, console, avaliable, searching, uploads);
        return game;
    }

    private void checkGame(String name, String console, List<Upload> uploads) {
        if (isEmpty(name)) {
            throw new Refusal(400, Msg.INGRESAR_EL_NOMBRE);
        }
        if (isEmpty(console)) {
            throw new Refusal(400, Msg.INGRESAR_LA_CONSOLA);
        }
        if (uploads.isEmpty()) {
            throw new Refusal(400, Msg.INGRESAR_LA_FOTO);
        }
    }

    private void fillGame(Game game, String console, boolean avaliable, boolean searching, List<Upload> uploads) {
        game.console = console;
        game.avaliable = avaliable;
        game.searching = searching;
        game.modifiedDate = now();
        game.seq = ++seq;
        game.images = new ArrayList<>();
        for (Upload upload : uploads) {
            Picture picture = storePicture(upload.fileName, upload.bytes);
            if (upload.principal) {
                game.images.add(0, picture);
            } else {
                game.images.add(picture);
            }
        }
    }

    /** DELETE games/{id}: refused while the game is asked for in a pending trade. */
    synchronized void deleteGame(User owner, String id) {
        Game game = ownGame(owner, id);
        if (activeTradeCount(game) > 0) {
            throw new Refusal(400, Msg.JUEGO_PERTENECIENTE_KAMBOS_PENDIENTES);
        }
        game.deleted = true;
    }

    private Game ownGame(User owner, String id) {
        Game game = liveGame(id);
        if (game.owner != owner) {
            throw new Refusal(404, Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
        }
        return game;
    }

    /** A game that is not deleted, else 404. */
    synchronized Game liveGame(String id) {
        Game game = id == null ? null : games.get(id);
        if (game == null || game.deleted) {
            throw new Refusal(404, Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
        }
        return game;
    }

    /** The owner's games that are not deleted, newest first. */
    public synchronized List<Game> games(User owner) {
        List<Game> result = new ArrayList<>();
        for (Game game : games.values()) {
            if (game.owner == owner && !game.deleted) {
                result.add(game);
            }
        }
        result.sort(NEWEST_GAME);
        return result;
    }

    /** games/search: one game per distinct name among other players' games containing text. */
    synchronized List<Game> searchGames(User caller, String text) {
        String part = text == null ? "" : text.toLowerCase();
        Map<String, Game> byName = new LinkedHashMap<>();
        List<Game> all = new ArrayList<>(games.values());
        all.sort(NEWEST_GAME);
        for (Game game : all) {
            String key = game.name.toLowerCase();
            if (game.owner != caller && !game.deleted && key.contains(part) && !byName.containsKey(key)) {
                byName.put(key, game);
            }
        }
        return new ArrayList<>(byName.values());
    }

    /** games/all/suggest: the titles of published games containing text, one per name, with their consoles. */
    synchronized List<Title> suggest(String text) {
        String part = text == null ? "" : text.toLowerCase();
        Map<String, List<Game>> published = new LinkedHashMap<>();
        for (Game game : games.values()) {
            String key = game.name.toLowerCase();
            if (!game.deleted && key.contains(part)) {
                published.computeIfAbsent(key, k -> new ArrayList<>()).add(game);
            }
        }
        List<Title> result = new ArrayList<>();
        for (List<Game> sameName : published.values()) {
            Game first = sameName.get(0);
            List<String> consoles = new ArrayList<>();
            for (Game game : sameName) {
                if (!consoles.contains(game.console)) {
                    consoles.add(game.console);
                }
            }
            result.add(new Title(first.id, first.name, consoles, Collections.singletonList(first.images.get(0))));
        }
        return result;
    }

    /** Pending trades asking for the game. */
    synchronized int activeTradeCount(Game game) {
        int count = 0;
        for (Trade trade : trades.values()) {
            if (trade.pending() && trade.game == game) {
                count++;
            }
        }
        return count;
    }

    // ---- locations

    /** POST locations/me. */
    public synchronized void setLocation(User user, double latitude, double longitude) {
        user.latitude = latitude;
        user.longitude = longitude;
    }

    /**
     * locations/gamers: the players within km of the caller, the caller too (his pin opens his own
     * sheet). Without a name every one of them (PIN_ALL, all his games); with a name the players
     * holding it, by the pin asked for.
     */
    synchronized List<Gamer> gamersNear(User caller, double km, String pin, String name) {
        List<Gamer> result = new ArrayList<>();
        if (caller.latitude == null) {
            return result;
        }
        for (User user : users.values()) {
            if (user.latitude == null
                    || distanceKm(caller.latitude, caller.longitude, user.latitude, user.longitude) > km) {
                continue;
            }
            if (name == null) {
                result.add(new Gamer(user, "PIN_ALL", games(user)));
                continue;
            }
            List<Game> named = new ArrayList<>();
            List<String> kinds = new ArrayList<>();
            for (Game game : games(user)) {
                if (game.name.equalsIgnoreCase(name)) {
                    named.add(game);
                    kinds.add(game.offered() ? "PIN_CHANGE" : game.searching ? "PIN_SEARCH" : "PIN_JUST_ME");
                }
            }
            if ("PIN_ALL".equals(pin)) {
                for (String kind : Arrays.asList("PIN_CHANGE", "PIN_SEARCH", "PIN_JUST_ME")) {
                    if (kinds.contains(kind)) {
                        result.add(new Gamer(user, kind, named));
                        break;
                    }
                }
            } else if (kinds.contains(pin)) {
                result.add(new Gamer(user, pin, named));
            }
        }
        return result;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- trades

    /** trades/init/status: the caller asks for another player's offered game. */
    public synchronized Trade initTrade(User caller, String gameId) {
        Game game = games.get(gameId);
        if (game == null) {
            throw new Refusal(404, Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
        }
        if (!game.offered() || game.owner == caller) {
            throw new Refusal(400, Msg.JUEGO_NO_DISPONIBLE);
        }
        for (Trade trade : trades.values()) {
            if (trade.pending() && trade.game == game) {
                throw new Refusal(400, trade.creator == caller ? Msg.TRADE_PENDIENTE : Msg.JUEGO_PERTENECIENTE_KAMBOS_PENDIENTES);
            }
        }
        Trade trade = new Trade();
        trade.id = "t" + (++seq);
        trade.creator = caller;
        trade.receiver = game.owner;
        trade.game = game;
        trade.creatorStatus = "OPENED";
        trade.receiverStatus = "NEW";
        trade.date = now();
        trade.seq = seq;
        trades.put(trade.id, trade);
        return trade;
    }

    /** trades/{id}/end: the receiver accepts, choosing one of the creator's offered games. */
    public synchronized Trade endTrade(User caller, String tradeId, String gameId) {
        Trade trade = partyTrade(caller, tradeId);
        if (!trade.pending() || trade.receiver != caller) {
            throw new Refusal(400, Msg.TRADE_PENDIENTE);
        }
        Game chosen = gameId == null ? null : games.get(gameId);
        if (chosen == null || chosen.owner != trade.creator || !chosen.offered()) {
            throw new Refusal(400, Msg.JUEGO_NO_DISPONIBLE);
        }
        trade.accepted = true;
        trade.otherGame = chosen;
        trade.creatorStatus = "NEW_ACCEPTED";
        trade.receiverStatus = "ACCEPTED";
        trade.game.avaliable = false;
        chosen.avaliable = false;
        touch(trade);
        trade.endDate = trade.date;
        return trade;
    }

    /** trades/{id}/cancel: either party rejects a pending trade. */
    public synchronized Trade cancelTrade(User caller, String tradeId) {
        Trade trade = partyTrade(caller, tradeId);
        if (!trade.pending()) {
            throw new Refusal(400, Msg.TRADE_PENDIENTE);
        }
        trade.rejected = true;
        trade.rejectAlias = caller.nick;
        if (trade.creator == caller) {
            trade.creatorStatus = "REJECTED";
            trade.receiverStatus = "NEW_REJECTED";
        } else {
            trade.receiverStatus = "REJECTED";
            trade.creatorStatus = "NEW_REJECTED";
        }
        touch(trade);
        return trade;
    }

    /** trades/{id}/contact: the other party's name, email and phone, one per line. */
    synchronized String contact(User caller, String tradeId) {
        Trade trade = partyTrade(caller, tradeId);
        if (!trade.accepted) {
            throw new Refusal(400, Msg.TRADE_PENDIENTE);
        }
        User other = trade.creator == caller ? trade.receiver : trade.creator;
        StringBuilder text = new StringBuilder(((other.name == null ? "" : other.name) + " "
                + (other.lastName == null ? "" : other.lastName)).trim());
        text.append('\n').append(other.email);
        if (!isEmpty(other.phone)) {
            text.append('\n').append(other.phone);
        }
        return text.toString();
    }

    /** notifications/{id}/read: the caller has opened it. Returns his new status. */
    synchronized String readNotification(User caller, String tradeId) {
        Trade trade = partyTrade(caller, tradeId);
        String status = statusOf(trade, caller);
        if (status.equals("NEW") || status.equals("NEW_RECEIVED")) {
            status = "OPENED";
        } else if (status.equals("NEW_ACCEPTED") || status.equals("ACCEPTED_RECEIVED")) {
            status = "ACCEPTED";
        } else if (status.equals("NEW_REJECTED") || status.equals("REJECTED_RECEIVED")) {
            status = "REJECTED";
        }
        setStatus(trade, caller, status);
        return status;
    }

    /** notifications/{id}/received: the caller's device has seen it. Returns his new status. */
    synchronized String receivedNotification(User caller, String tradeId) {
        Trade trade = partyTrade(caller, tradeId);
        String status = statusOf(trade, caller);
        if (status.equals("NEW")) {
            status = "NEW_RECEIVED";
        } else if (status.equals("NEW_ACCEPTED")) {
            status = "ACCEPTED_RECEIVED";
        } else if (status.equals("NEW_REJECTED")) {
            status = "REJECTED_RECEIVED";
        }
        setStatus(trade, caller, status);
        return status;
    }

    static String statusOf(Trade trade, User user) {
        return trade.creator == user ? trade.creatorStatus : trade.receiverStatus;
    }

    private static void setStatus(Trade trade, User user, String status) {
        if (trade.creator == user) {
            trade.creatorStatus = status;
        } else {
            trade.receiverStatus = status;
        }
    }

    private Trade partyTrade(User caller, String tradeId) {
        Trade trade = trades.get(tradeId);
        if (trade == null || (trade.creator != caller && trade.receiver != caller)) {
            throw new Refusal(404, Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
        }
        return trade;
    }

    private void touch(Trade trade) {
        trade.date = now();
        trade.seq = ++seq;
    }

    /** The trades the user is part of, newest change first. */
    synchronized List<Trade> trades(User user) {
        List<Trade> result = new ArrayList<>();
        for (Trade trade : trades.values()) {
            if (trade.creator == user || trade.receiver == user) {
                result.add(trade);
            }
        }
        result.sort(NEWEST_TRADE);
        return result;
    }

    /** trades/history: the accepted trades of nick, newest first. */
    synchronized List<Trade> history(String nick) {
        User user = users.get(nick);
        if (user == null) {
            throw new Refusal(404, Msg.DISCULPE__BUSQUEDA_NO_EXITOSA);
        }
        List<Trade> result = new ArrayList<>();
        for (Trade trade : trades(user)) {
            if (trade.accepted) {
                result.add(trade);
            }
        }
        return result;
    }

    public synchronized List<Trade> trades() {
        return new ArrayList<>(trades.values());
    }

    // ---- helpers

    private static final Comparator<Game> NEWEST_GAME = (a, b) -> Long.compare(b.seq, a.seq);
    private static final Comparator<Trade> NEWEST_TRADE = (a, b) -> Long.compare(b.seq, a.seq);

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Wall-clock time (Instant, so Robolectric's fake System clock does not apply). */
    static long now() {
        return Instant.now().toEpochMilli();
    }
}
