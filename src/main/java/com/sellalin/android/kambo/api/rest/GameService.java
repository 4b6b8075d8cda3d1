/*
 * Calls the game endpoints of the backend for five different screens, and each constructor stores
 * the one screen field that some of the callbacks use. Loading the user's games is a chain.
 * consultGamesByUser keeps the list in gamesByUser and in preferences as Gson JSON, then requests
 * the history for the stored nick. That callback pushes games and history into MyGamesActivity
 * through processingGamesByUser. Publish and edit share one answer handler for the publish screen,
 * and deletion reports to MyGamesFragment.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.sellalin.android.kambo.ExploreGamerActivity;
import com.sellalin.android.kambo.HistoryActivity;
import com.sellalin.android.kambo.MyGamesActivity;
import com.sellalin.android.kambo.PublishGameActivity;
import com.sellalin.android.kambo.fragment.MyGamesFragment;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.HistoricalGame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Games of the user (list, publish, edit, delete), name search and trade history.
 */
public class GameService extends BaseService {

    /**
     * One Jackson type token for JSON arrays of games, reused by the list and search callbacks.
     */
    private static final TypeReference<List<Game>> LIST_GAME = new TypeReference<List<Game>>() {
    };

    private MyGamesActivity myGamesActivity;
    private ExploreGamerActivity exploreGamerActivity;
    private PublishGameActivity publishGameActivity;
    private MyGamesFragment myGamesFragment;
    private HistoryActivity historyActivity;

    /**
     * Filled by consultGamesByUser and read later in the history callback; it stays null until a
     * games request has succeeded.
     */
    private List<Game> gamesByUser;

    public GameService(MyGamesActivity myGamesActivity) {
        super(myGamesActivity);
        this.myGamesActivity = myGamesActivity;
    }

    public GameService(ExploreGamerActivity exploreGamerActivity) {
        super(exploreGamerActivity);
        this.exploreGamerActivity = exploreGamerActivity;
    }

    public GameService(PublishGameActivity publishGameActivity) {
        super(publishGameActivity);
        this.publishGameActivity = publishGameActivity;
    }

    public GameService(MyGamesFragment myGamesFragment) {
        super(myGamesFragment.getActivity());
        this.myGamesFragment = myGamesFragment;
    }

    public GameService(HistoryActivity historyActivity) {
        super(historyActivity);
        this.historyActivity = historyActivity;
    }

    /**
     * The user's games, kept offline under "list_game_pref", then his history; both reach
     * MyGamesActivity.
     */
    public void consultGamesByUser() {
        // On failure nothing follows: the history request and the screen update start only from
        // the success branch.
        send(Request.Method.GET, "/games/me", null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    gamesByUser = responseRest.getData(LIST_GAME);
                    // apply writes to disk asynchronously but updates the in-memory preferences at
                    // once.
                    getPreferences().edit().putString("list_game_pref", new Gson().toJson(gamesByUser)).apply();
                    // The nick is the one stored under nick_user, or null if none is stored.
                    consultHistoryByNick(getPreferences().getString("nick_user", null));
                }
            }
        });
    }

    public void processingGamesByUser(List<Game> games) {
        // Reuses the history the activity already holds, so setHistoricalGame must run before this
        // to show fresh history.
        myGamesActivity.setGamesList(games, myGamesActivity.getHistoricalGame(), false);
        myGamesActivity.loadAutoComple();
    }

    /**
     * Ended trades of the player nick, for HistoryActivity or, inside consultGamesByUser, for the
     * history tab of MyGamesActivity.
     */
    public void consultHistoryByNick(final String nick) {
        send(Request.Method.GET, "/trades/history?nick=" + encode(nick), null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // A failed request gives an empty list, never null, so HistoryActivity always
                // receives a list.
                List<HistoricalGame> history = responseRest.isSuccess()
                        ? responseRest.getData(new TypeReference<List<HistoricalGame>>() {
                        })
                        : new ArrayList<HistoricalGame>();
                // A set historyActivity means the HistoryActivity constructor was used; otherwise
                // this is the second step of consultGamesByUser and myGamesActivity is expected.
                if (historyActivity != null) {
                    historyActivity.loadHistory(history, nick);
                } else {
                    // On failure the activity keeps its previous history.
                    if (responseRest.isSuccess()) {
                        myGamesActivity.setHistoricalGame(history);
                    }
                    // Runs even when the history failed, so the games still reach the screen once
                    // the games request has succeeded.
                    processingGamesByUser(gamesByUser);
                }
            }
        });
    }

    public void consultNameGames(String name) {
        send(Request.Method.GET, "/games/search?name=" + encode(name), null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // Called on every answer, success or failure, before the result is checked.
                exploreGamerActivity.progressBarSearchGame();
                if (responseRest.isSuccess()) {
                    exploreGamerActivity.setGamesAutocomplete(responseRest.getData(LIST_GAME));
                }
            }
        });
    }

    public void publishGame(Game game) throws IOException {
        // If getAsJSON throws, the IOException reaches the caller and no request is sent.
        send(Request.Method.POST, "/games", game.getAsJSON(), answerPublish());
    }

    public void editPublishGame(Game game, String idGame) throws IOException {
        // Same body and answer handler as publishGame, but sent as a PUT on the game's own path.
        send(Request.Method.PUT, "/games/" + idGame, game.getAsJSON(), answerPublish());
    }

    public void deleteGame(final String idGame) {
        send(Request.Method.DELETE, "/games/" + idGame, null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // idGame is captured in the callback so the fragment learns which game was
                    // removed.
                    myGamesFragment.gameDeleted(idGame);
                } else {
                    myGamesFragment.errorDeleteGame(responseRest.getMessage());
                }
            }
        });
    }

    /**
     * Builds a new callback on each call; both outcomes go to publishGameActivity, so publish and
     * edit need the PublishGameActivity constructor.
     */
    private IResponseRestSuper answerPublish() {
        return new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    publishGameActivity.showDialogPublishOrEdit(responseRest.getMessage());
                } else {
                    publishGameActivity.showDialogMessage(responseRest.getMessage());
                }
            }
        };
    }
}
