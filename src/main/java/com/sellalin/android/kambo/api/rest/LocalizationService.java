/*
 * Sends the user's position and loads the players around it for the explore map. Both constructors
 * end up holding the same pair, the map fragment and its ExploreGamerActivity. One casts the
 * fragment's activity, and the other looks the fragment up by the map_explore id. updateLocation
 * posts the coordinates and tells the fragment once they are saved. gamersLocation builds a query,
 * hands the players to the fragment and then sets the activity's check boxes.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.sellalin.android.kambo.ExploreGamerActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.fragment.MapExploreFragment;
import com.sellalin.android.kambo.model.DTO.GamerLocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's location and the players around him, drawn by MapExploreFragment.
 */
public class LocalizationService extends BaseService {

    private MapExploreFragment mapExploreFragment;
    private ExploreGamerActivity exploreGamerActivity;

    public LocalizationService(MapExploreFragment mapExploreFragment) {
        super(mapExploreFragment.getActivity());
        this.mapExploreFragment = mapExploreFragment;
        // The cast assumes the fragment is hosted by ExploreGamerActivity; any other host throws
        // ClassCastException here.
        this.exploreGamerActivity = (ExploreGamerActivity) mapExploreFragment.getActivity();
    }

    public LocalizationService(ExploreGamerActivity exploreGamerActivity) {
        super(exploreGamerActivity);
        this.exploreGamerActivity = exploreGamerActivity;
        // findFragmentById returns null when no fragment with this id is attached, and the
        // callbacks rely on finding it.
        this.mapExploreFragment = (MapExploreFragment) exploreGamerActivity.getSupportFragmentManager().findFragmentById(R.id.map_explore);
    }

    public void updateLocation(double latitude, double longitude) {
        // LinkedHashMap keeps latitude before longitude, so Gson writes for example
        // {"latitude":1.5,"longitude":-2.25}.
        Map<String, Double> location = new LinkedHashMap<>();
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        send(Request.Method.POST, "/locations/me", new Gson().toJson(location), new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    mapExploreFragment.locationUpdated();
                }
            }
        });
    }

    /**
     * Players within distance km that have, offer or look for gameName as pinType says (every
     * player when gameName is null). enableFilter is given to the explore check boxes: true when
     * they filter a chosen game.
     */
    public void gamersLocation(double distance, String gameName, String pinType, final boolean enableFilter) {
        // The double is appended with Java's default formatting, so a distance of 5 becomes
        // distance=5.0; the name parameter is left out entirely when gameName is null.
        String path = "/locations/gamers?distance=" + distance + "&pin=" + encode(pinType)
                + (gameName != null ? "&name=" + encode(gameName) : "");
        send(Request.Method.GET, path, null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    mapExploreFragment.loadGamersLocation(responseRest.getData(new TypeReference<List<GamerLocation>>() {
                    }));
                    // Runs only after the map has received the players, so the check boxes change
                    // only on success.
                    exploreGamerActivity.enableCheckBox(enableFilter);
                }
            }
        });
    }
}
