/*
 * Asks the backend for a player's data and games by nick and, on success, gives the explore screen
 * a GamerLocation built from the answer's data member; a failure shows nothing.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.sellalin.android.kambo.ExploreGamerActivity;
import com.sellalin.android.kambo.model.DTO.GamerLocation;

/**
 * A player's data and games for the bottom sheet of the explore screen.
 */
public class GamerService extends BaseService {

    private ExploreGamerActivity exploreGamerActivity;

    public GamerService(ExploreGamerActivity exploreGamerActivity) {
        super(exploreGamerActivity);
        this.exploreGamerActivity = exploreGamerActivity;
    }

    public void consultGamesByNick(GamerLocation gamerLocation) {
        // Only the nick of the argument is used, and the answer is mapped to a new GamerLocation
        // rather than filling in the one passed.
        send(Request.Method.GET, "/games/gamer?nick=" + encode(gamerLocation.getNick()), null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    exploreGamerActivity.showDataBottomSheet(responseRest.getData(GamerLocation.class));
                }
            }
        });
    }
}
