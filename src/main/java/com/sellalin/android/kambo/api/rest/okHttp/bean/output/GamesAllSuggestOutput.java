/*
 * Holds one suggested title as Gson reads it from the games/all/suggest answer and turns an array
 * of such titles into Game objects, copying the id, name, platform and images of each.
 */
package com.sellalin.android.kambo.api.rest.okHttp.bean.output;

import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.ImageGame;

import java.util.ArrayList;
import java.util.List;

/**
 * One title of the games/all/suggest answer (read with Gson).
 */
public class GamesAllSuggestOutput {

    private String id;
    private String name;
    private List<String> platform;
    private List<ImageGame> images;

    /**
     * Reads only the array passed in, never this instance's fields; the list keeps the array's
     * order, one Game per element, and an empty array gives an empty list.
     */
    public List<Game> adapterGames(GamesAllSuggestOutput[] gamesAllSuggestOutputs) {
        List<Game> games = new ArrayList<>();
        for (GamesAllSuggestOutput output : gamesAllSuggestOutputs) {
            Game game = new Game();
            game.setId_game(output.id);
            game.setName(output.name);
            game.setPlatform(output.platform);
            game.setImages(output.images);
            games.add(game);
        }
        return games;
    }
}
