/*
 * The nick is read from the intent and used both in the toolbar title and in a GameService history
 * request sent behind a loader. loadHistory is the entry point for the result, passing the list
 * and the nick to the HistoryFragment declared in the layout.
 */
package com.sellalin.android.kambo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.sellalin.android.kambo.api.rest.GameService;
import com.sellalin.android.kambo.fragment.HistoryFragment;
import com.sellalin.android.kambo.model.DTO.HistoricalGame;
import com.sellalin.android.kambo.util.GlobalContext;

import java.util.List;

/**
 * Ended trades of the player given by the "nick" extra; up and back lead to Explore.
 */
public class HistoryActivity extends BaseActivity {

    private HistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_history);

        // The value is null if the screen starts without the extra; goHistoryActivity always puts
        // it.
        String nick = getIntent().getStringExtra("nick");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            // The title string takes the nick as its format argument.
            toolbar_title.setText(getString(R.string.title_activity_history, nick));
        }

        // The fragment comes from the layout, so it exists before the request is sent, and
        // loadHistory relies on this field being set.
        historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_history);

        GameService gameService = new GameService(this);
        gameService.requestWithLoader(null);
        gameService.consultHistoryByNick(nick);
    }

    public void loadHistory(List<HistoricalGame> history, String nick) {
        historyFragment.initializeAdapter(history, nick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goExploreGamerActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goExploreGamerActivity();
    }
}
