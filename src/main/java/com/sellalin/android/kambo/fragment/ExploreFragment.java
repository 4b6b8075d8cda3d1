package com.sellalin.android.kambo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sellalin.android.kambo.ExploreGamerActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.adapter.KamboGamesOtherRecyclerAdapter;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.services.OkServiceTrade;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.Enum.MessageEnum;

import java.util.List;

/**
 * One tab of the selected gamer's games on the explore bottom sheet, chosen by the "FragmentType"
 * argument (ALL, CHANGING, SEARCHING or HAVE). A game another gamer offers for change can be asked
 * for with a tap.
 */
public class ExploreFragment extends Fragment {

    private static final String TAG = "ExploreFragment";
    private static final int SPAN_COUNT = 3;

    protected RecyclerView rv_explore;
    private ExploreGamerActivity exploreGamerActivity;
    private List<Game> games;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_explore, container, false);
        rootView.setTag(TAG);

        // The host recreates the pager adapter each time it loads a gamer, so the view is built
        // again and the list is read here from the host's current buckets.
        exploreGamerActivity = (ExploreGamerActivity) getActivity();
        // The arguments must carry "FragmentType". A null value throws in the string switch, and
        // an unknown one falls back to all games.
        games = resolveGames(getArguments().getString("FragmentType"));

        rv_explore = (RecyclerView) rootView.findViewById(R.id.rv_explore);
        rv_explore.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));

        KamboGamesOtherRecyclerAdapter adapter = new KamboGamesOtherRecyclerAdapter(games);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes the host's bucket that was read when the view was built.
                Game game = games.get(rv_explore.getChildAdapterPosition(v));
                // List.contains compares with Game.equals.
                if (isOfferedByOtherGamer(game)) {
                    createDialogKambo(game.getId_game());
                }
            }
        });
        rv_explore.setAdapter(adapter);

        return rootView;
    }

    private List<Game> resolveGames(String fragmentType) {
        switch (fragmentType) {
            case "CHANGING":
                return exploreGamerActivity.getGamesChanging();
            case "SEARCHING":
                return exploreGamerActivity.getGamesSearching();
            case "HAVE":
                return exploreGamerActivity.getGamesHave();
            default:
                return exploreGamerActivity.getGamesAllOrder();
        }
    }

    /**
     * Offered for change means the host put it in the changing bucket; the sheet must show another
     * gamer than the one logged in.
     */
    private boolean isOfferedByOtherGamer(Game game) {
        // With no nick saved, any selected gamer counts as another gamer.
        String nick_user = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE)
                .getString("nick_user", null);
        String nick_gamer = exploreGamerActivity.getNick_gamer_selected();
        return exploreGamerActivity.getGamesChanging().contains(game)
                && nick_gamer != null && !nick_gamer.equals(nick_user);
    }

    private void createDialogKambo(final String idGame) {
        exploreGamerActivity.createDialogAcceptCancel(getString(R.string.message_estas_seguro_que_deseas_realizar_kambo), new Runnable() {
            @Override
            public void run() {
                requestKambo(idGame);
            }
        });
    }

    /**
     * Starts the trade for the game: the game's owner is notified, or the refusal is shown.
     */
    private void requestKambo(String idGame) {
        new OkServiceTrade().tradesInitStatus(idGame, new OkHttpAllResponse() {
            @Override
            public void onResponse(int httpCode, String json) {
                exploreGamerActivity.showToastMessage(
                        exploreGamerActivity.getString(resolveMessageKambo(httpCode, json)));
            }
        });
    }

    private int resolveMessageKambo(int httpCode, String json) {
        // Any 2xx counts as sent, whatever the body.
        if (httpCode >= 200 && httpCode < 300) {
            return R.string.kambo_request_sent;
        }

        String errorCode = null;
        try {
            // Gson gives null for a null or empty body, hence the null check.
            JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
            if (jsonObject != null && jsonObject.has("errorCode")) {
                errorCode = jsonObject.get("errorCode").getAsString();
            }
        } catch (JsonSyntaxException e) {
            Log.w(TAG, e.getMessage());
        }

        if (MessageEnum.JUEGO_NO_DISPONIBLE.getCode().equals(errorCode)) {
            return R.string.message_juego_no_disponible;
        } else if (MessageEnum.TRADE_PENDIENTE.getCode().equals(errorCode)) {
            return R.string.message_trade_pendiente;
        } else if (MessageEnum.JUEGO_PERTENECIENTE_KAMBOS_PENDIENTES.getCode().equals(errorCode)) {
            return R.string.message_juego_perteneciente_kambos_pendientes;
        }
        // Unknown codes, a missing errorCode and unparseable bodies all end here.
        return R.string.kambo_request_failed;
    }
}
