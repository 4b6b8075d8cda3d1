package com.sellalin.android.kambo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sellalin.android.kambo.MyGamesActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.adapter.MyGamesRecyclerAdapter;
import com.sellalin.android.kambo.api.rest.GameService;
import com.sellalin.android.kambo.model.DTO.Game;

import java.util.List;

/**
 * One tab of the user's own games, chosen by the "FragmentType" argument (ALL, CHANGING, SEARCHING
 * or HAVE). A long press shows the edit and delete buttons of a game.
 */
public class MyGamesFragment extends Fragment {

    private static final String TAG = "MyGamesFragment";
    /**
     * Three columns per row in the games grid.
     */
    private static final int SPAN_COUNT = 3;

    protected RecyclerView rv_my_games;
    private MyGamesActivity myGamesActivity;
    private MyGamesRecyclerAdapter myGamesRecyclerAdapter;
    private List<Game> games;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_games, container, false);
        rootView.setTag(TAG);

        // The host recreates the pager adapter on every setGamesList, so the view is built again
        // and the list is read here from the host's current buckets.
        myGamesActivity = (MyGamesActivity) getActivity();
        // The arguments and their "FragmentType" must be set: switching on a null string throws
        // NullPointerException, while any unknown value falls back to the ALL list.
        games = resolveGames(getArguments().getString("FragmentType"));

        rv_my_games = (RecyclerView) rootView.findViewById(R.id.rv_my_games);
        rv_my_games.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));

        myGamesRecyclerAdapter = new MyGamesRecyclerAdapter(games, this);
        myGamesRecyclerAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = rv_my_games.getChildAdapterPosition(v);
                // Flips the edit mode of this one game and rebinds only its cell, so a second long
                // press hides the buttons again.
                Game game = games.get(position);
                game.setEditing(!game.isEditing());
                myGamesRecyclerAdapter.notifyItemChanged(position);
                return true;
            }
        });
        rv_my_games.setAdapter(myGamesRecyclerAdapter);

        return rootView;
    }

    /**
     * Maps the tab argument to one of the host's lists; "ALL" and any other value use
     * getGamesAllOrder.
     */
    private List<Game> resolveGames(String fragmentType) {
        switch (fragmentType) {
            case "CHANGING":
                return myGamesActivity.getGamesChanging();
            case "SEARCHING":
                return myGamesActivity.getGamesSearching();
            case "HAVE":
                return myGamesActivity.getGamesHave();
            default:
                return myGamesActivity.getGamesAllOrder();
        }
    }

    public void createDialogDeleteGame(final String idGame, String name) {
        // The delete request is handed to the host's accept and cancel dialog rather than run
        // here, so nothing is deleted until the dialog runs it.
        myGamesActivity.createDialogAcceptCancel(getString(R.string.message_deseas_eliminar_el_juego, name), new Runnable() {
            @Override
            public void run() {
                GameService gameService = new GameService(MyGamesFragment.this);
                gameService.requestWithLoader(null);
                gameService.deleteGame(idGame);
            }
        });
    }

    /**
     * Called back once the backend deleted the game: it leaves the host's list and every tab is
     * rebuilt from it through the host's text filter, so a typed filter stays applied.
     */
    public void gameDeleted(String idGame) {
        List<Game> gamesList = myGamesActivity.getGamesList();
        // Removes at most one entry, the first with this id. Breaking right after remove(i) also
        // stops the loop reading the shifted indices. An unknown id removes nothing, yet the tabs
        // are still rebuilt.
        for (int i = 0; i < gamesList.size(); i++) {
            if (idGame.equals(gamesList.get(i).getId_game())) {
                gamesList.remove(i);
                break;
            }
        }
        // Replays the current search text through the watcher as if it had just changed.
        myGamesActivity.initializeTextWatcher().afterTextChanged(((EditText) myGamesActivity.findViewById(R.id.txt_search)).getText());
        myGamesActivity.showToastMessage(myGamesActivity.getString(R.string.message_juego_eliminado_con_exito));
    }

    public void errorDeleteGame(String message) {
        myGamesActivity.showToastMessage(message);
    }

    public void goPublishGameActivity(String idGame) {
        myGamesActivity.goPublishGameActivity(idGame);
    }
}
