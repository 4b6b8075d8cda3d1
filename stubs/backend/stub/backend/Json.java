// Stand-in for the app's REST backend (port 9000) and for the Google/Facebook sign-in, neither of
// which can be reached from here. This class writes the in-memory state in the JSON shapes that
// the app reads.

package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

final class Json {

    private Json() {
    }

    static JsonObject user(State.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("nick", user.nick);
        json.addProperty("name", user.name);
        json.addProperty("last_name", user.lastName);
        json.addProperty("email", user.email);
        json.addProperty("phone", user.phone);
        json.addProperty("sex", user.sex);
        json.add("idExternal", strings(user.idExternal));
        json.add("image", image(user.avatar, true));
        return json;
    }

    static JsonElement image(State.Picture picture, boolean principal) {
        if (picture == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject json = new JsonObject();
        json.addProperty("image", picture.id);
        json.addProperty("fileName", picture.name);
        json.addProperty("principal", principal);
        json.addProperty("status", true);
        return json;
    }

    static JsonArray images(List<State.Picture> pictures) {
        JsonArray json = new JsonArray();
        for (int i = 0; i < pictures.size(); i++) {
            json.add(image(pictures.get(i), i == 0));
        }
        return json;
    }

    static JsonObject picture(State.Picture picture) {
        JsonObject json = new JsonObject();
        json.addProperty("id", picture.id);
        json.addProperty("name", picture.name);
        json.addProperty("base64", java.util.Base64.getEncoder().encodeToString(picture.bytes));
        json.addProperty("lastUpdate", picture.lastUpdate);
        return json;
    }

    static JsonObject game(State.Game game, State state) {
        JsonObject json = new JsonObject();
        json.addProperty("id", game.id);
        json.addProperty("name", game.name);
        json.addProperty("avaliable", game.avaliable);
        json.addProperty("searching", game.searching);
        json.addProperty("status", game.status);
        json.addProperty("console", game.console);
        json.addProperty("activeTradeCount", state.activeTradeCount(game));
        json.addProperty("image", game.images.get(0).id);
        json.addProperty("modifiedDate", game.modifiedDate);
        json.add("images", images(game.images));
        json.add("searchGameDataImagenOut", image(game.images.get(0), true));
        JsonArray platform = new JsonArray();
        platform.add(game.console);
        json.add("platform", platform);
        return json;
    }

    static JsonArray games(List<State.Game> games, State state) {
        JsonArray json = new JsonArray();
        for (State.Game game : games) {
            json.add(game(game, state));
        }
        return json;
    }

    static JsonObject gamer(State.User user, String pin, List<State.Game> games, State.User caller, State state) {
        JsonObject json = new JsonObject();
        json.addProperty("nick", user.nick);
        json.addProperty("image", user.avatar == null ? null : user.avatar.id);
        json.addProperty("userLogin", user == caller);
        json.addProperty("latitude", user.latitude == null ? 0 : user.latitude);
        json.addProperty("longitude", user.longitude == null ? 0 : user.longitude);
        json.addProperty("pin", pin);
        json.add("games", games(games, state));
        return json;
    }

    static JsonObject title(State.Title title) {
        JsonObject json = new JsonObject();
        json.addProperty("id", title.id);
        json.addProperty("name", title.name);
        json.add("platform", strings(title.platform));
        json.add("images", images(title.images));
        return json;
    }

    /** A trade seen by one of its parties. */
    static JsonObject notification(State.Trade trade, State.User caller) {
        JsonObject json = new JsonObject();
        json.addProperty("tradeId", trade.id);
        json.addProperty("status", description(State.statusOf(trade, caller)));
        json.addProperty("date", trade.date);
        json.addProperty("gameId", trade.game.id);
        json.addProperty("gameName", trade.game.name);
        json.addProperty("gameImageId", trade.game.images.get(0).id);
        json.addProperty("console", trade.game.console);
        json.addProperty("userFromAlias", trade.creator.nick);
        json.addProperty("userToAlias", trade.receiver.nick);
        json.addProperty("userFromProfileImageId", trade.creator.avatar == null ? null : trade.creator.avatar.id);
        json.addProperty("userToProfileImageId", trade.receiver.avatar == null ? null : trade.receiver.avatar.id);
        json.addProperty("userFromLastUpdate", trade.creator.avatar == null ? 0 : trade.creator.avatar.lastUpdate);
        json.addProperty("userToLastUpdate", trade.receiver.avatar == null ? 0 : trade.receiver.avatar.lastUpdate);
        json.addProperty("userRejectAlias", trade.rejectAlias);
        json.addProperty("nameGameOther", trade.otherGame == null ? null : trade.otherGame.name);
        json.addProperty("gameImageIdTo", trade.otherGame == null ? null : trade.otherGame.images.get(0).id);
        return json;
    }

    /** NotificationType description of a status constant name. */
    static String description(String status) {
        if (status.equals("REJECTED_RECEIVED") || status.equals("ACCEPTED_RECEIVED")) {
            return "NEW_" + status;
        }
        return status;
    }

    static JsonObject history(State.Trade trade) {
        JsonObject json = new JsonObject();
        json.addProperty("id", trade.id);
        json.addProperty("date", trade.endDate);
        json.addProperty("creatorAlias", trade.creator.nick);
        json.addProperty("receiverAlias", trade.receiver.nick);
        json.add("creatorGame", historyGame(trade.otherGame));
        json.add("receiverGame", historyGame(trade.game));
        return json;
    }

    private static JsonObject historyGame(State.Game game) {
        JsonObject json = new JsonObject();
        json.addProperty("name", game.name);
        json.addProperty("console", game.console);
        json.add("image", image(game.images.get(0), true));
        return json;
    }

    /** Profile of a sign-in session in the Google or Facebook shape. */
    static JsonObject socialProfile(State.Session session, String pictureUrl) {
        JsonObject details = new JsonObject();
        details.addProperty("id", session.socialId);
        if (session.provider.equals("google")) {
            JsonObject email = new JsonObject();
            email.addProperty("value", session.email);
            JsonArray emails = new JsonArray();
            emails.add(email);
            details.add("emails", emails);
            JsonObject name = new JsonObject();
            name.addProperty("givenName", session.name);
            name.addProperty("familyName", session.lastName);
            details.add("name", name);
            JsonObject image = new JsonObject();
            image.addProperty("url", pictureUrl);
            details.add("image", image);
        } else {
            details.addProperty("email", session.email);
            details.addProperty("name", session.name);
            details.addProperty("last_name", session.lastName);
            details.addProperty("gender", session.gender);
            JsonObject data = new JsonObject();
            data.addProperty("url", pictureUrl);
            JsonObject picture = new JsonObject();
            picture.add("data", data);
            details.add("picture", picture);
        }
        JsonObject json = new JsonObject();
        json.add("details", details);
        return json;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray json = new JsonArray();
        for (String value : values) {
            json.add(value);
        }
        return json;
    }
}
