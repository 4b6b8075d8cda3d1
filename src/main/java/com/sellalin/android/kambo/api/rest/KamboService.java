/*
 * Loads another player's games and passes the ones that can be offered in a trade, together with
 * that player's nick, to the trade screen. The answer's data member is read as a GamerLocation and
 * its game list is filtered. On failure an empty list is still delivered, so the screen always
 * gets its callback.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.sellalin.android.kambo.KamboActivity;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.GamerLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The games the other player offers, to choose one and end the trade.
 */
public class KamboService extends BaseService {

    private KamboActivity kamboActivity;

    public KamboService(KamboActivity kamboActivity) {
        super(kamboActivity);
        this.kamboActivity = kamboActivity;
    }

    public void consultGamesByNick(final String nick) {
        send(Request.Method.GET, "/games/gamer?nick=" + encode(nick), null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // Starts empty so that a failed request still calls loadGamesOtherGamer, with no
                // games.
                List<Game> offered = new ArrayList<>();
                if (responseRest.isSuccess()) {
                    for (Game game : responseRest.getData(GamerLocation.class).getGames()) {
                        // Keeps only games that are available and not flagged by isSearching; of
                        // an available game with that flag and one without it, only the second
                        // stays.
                        if (game.isAvailable() && !game.isSearching()) {
                            offered.add(game);
                        }
                    }
                }
                kamboActivity.loadGamesOtherGamer(offered, nick);
            }
        });
    }
}
