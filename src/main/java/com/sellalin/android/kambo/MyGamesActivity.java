/*
 * Shows the signed-in user's games in a five-tab pager (all, changing, searching, have,
 * historical), with a name search box, a navigation drawer and a bottom bar. onCreate builds the
 * views and starts loading the game list: from the network through GameService when connected, or
 * from a JSON list cached in the "myloginapp" preferences when offline. setGamesList takes a game
 * list, sorts it into bucket lists with listGameFilter and rebuilds the pager adapter, which is
 * handed this activity; the getters expose the buckets. Each edit of the search box runs
 * setGamesList again with a name-filtered subset of the full list. The field index carries the
 * current tab across adapter rebuilds and saved instance state.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.AutoCompleteGamesAdapter;
import com.sellalin.android.kambo.adapter.MyGamesFragmentAdapter;
import com.sellalin.android.kambo.api.rest.GameService;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.HistoricalGame;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.UntilKambo;
import com.sellalin.android.kambo.util.volley.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyGamesActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /* my games */
    private List<Game> gamesList = new ArrayList<>();
    /**
     * Bucket lists derived from gamesList by listGameFilter. A game goes into exactly one of
     * searching, changing or have. Their contents are replaced on every setGamesList call.
     */
    private List<Game> gamesSearching = new ArrayList<>();
    private List<Game> gamesChanging = new ArrayList<>();
    private List<Game> gamesHave = new ArrayList<>();
    /**
     * Concatenation of the buckets in the order changing, searching, have. It holds the same games
     * as the three buckets, so its size is their sum.
     */
    private List<Game> gamesAllOrder = new ArrayList<>();

    /* historical */
    private List<HistoricalGame> historicalGame;

    /**
     * Search box. It filters through textWatcher and suggests names through the adapter set in
     * loadAutoComple.
     */
    private AutoCompleteTextView edi_search_name_game;
    private ViewPager viewPager;
    private TabLayout tabs;
    private MyGamesFragmentAdapter myGamesFragmentAdapter;
    /**
     * Position of the selected tab. onPageSelected updates it and onCreate restores it from saved
     * state. setGamesList reapplies it after each adapter rebuild, so a reload or a filter does
     * not jump back to the first tab.
     */
    private int index = 0;
    /**
     * Number of games in the last list passed to setGamesList, which may be a filtered subset. It
     * is written to the saved state with index.
     */
    private int size=0;

    /* utiles */
    private GoogleApiClient client;

    /**
     * Returned by the overridden no-argument getter. The cache reads in this class call
     * getSharedPreferences(name, mode) instead, which opens the named "myloginapp" file rather
     * than using this field.
     */
    private SharedPreferences sharedPreferences;

    private ImagenCache imagenCache = new ImagenCache();

    /* watcher */
    private TextWatcher textWatcher = initializeTextWatcher();

    @Override
    public SharedPreferences getSharedPreferences()
    {
        return sharedPreferences;
    }

    @Override
    public void setSharedPreferences(SharedPreferences shared)
    {
        this.sharedPreferences = shared;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);

        // Only restores index. The tab is applied later, when setGamesList sets the pager's
        // current item.
        if(savedInstanceState!=null) {
            if(savedInstanceState.containsKey("index")) {
                Log.d("Bundle","Bundle");
                index = savedInstanceState.getInt("index", 0);
                savedInstanceState.putInt("index",0);
            }
        }
        setContentView(R.layout.activity_my_games);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            // Copies the toolbar's own title into the custom title view. It uses an empty string
            // when the toolbar or its title is missing.
            toolbar_title.setText(toolbar != null && toolbar.getTitle() != null ? toolbar.getTitle() : "");
        }

        edi_search_name_game = (AutoCompleteTextView) findViewById(R.id.txt_search);
        // The watcher is attached before any list arrives. Typing at that point filters an empty
        // gamesList and still rebuilds the pager with empty buckets.
        edi_search_name_game.addTextChangedListener(textWatcher);

        this.viewPager = (ViewPager) findViewById(R.id.vp_explore);

        /* Pestañas del Juego */
        tabs = (TabLayout) findViewById(R.id.tabs);
        // The tab order is fixed here, and setGamesList passes tabs.getTabCount() (five) to the
        // adapter.
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_view_all)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_changing)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_searching)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_i_have)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_historical)));

        tabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        Log.d("po del tab", String.valueOf(tabs.getSelectedTabPosition()));

        // Only page selection matters: it records the tab so the next setGamesList call can return
        // to it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(this);

        FloatingActionButton fab_publish_game = (FloatingActionButton) findViewById(R.id.fab_publish_game);
        assert fab_publish_game != null;
        fab_publish_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPublishGameActivity(null);
            }
        });

        initializeBottonBar();
        initializeNavigationDrawerMenu();

        GameService gameService = new GameService(this);

        // Online, the service shows a loader and fetches the user's games. Offline, the last
        // cached JSON list is parsed and handed to the same service for processing.
        if (new UntilKambo().isConectedInternet()) {
            /* rest */
            gameService.requestWithLoader(getString(R.string.loading_game_list));
            gameService.consultGamesByUser();
        } else {
            // If no list is cached under "list_game_pref", nothing is loaded and the pager stays
            // without an adapter.
            String gamesByUserJson = getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getString("list_game_pref", null);
            if (gamesByUserJson != null) {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<Game>, which
                // Gson needs to build Game objects instead of generic maps.
                Type type = new TypeToken<ArrayList<Game>>() {
                }.getType();
                List<Game> GamesFromJson = new Gson().fromJson(gamesByUserJson, type);
                gameService.processingGamesByUser(GamesFromJson);
            }

        }

        // App Indexing client. It is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        GlobalContext.showValueMessage();
        checkPermissionStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MygamesActivi:onDestroy","destructor me games activity");
        // Cancels pending Volley requests tied to this activity, so their responses are not
        // delivered to a destroyed screen.
        Volley.cancelAllRequest(this);
    }

    /**
     * Points the suggestion dropdown at the full gamesList. The watcher is detached first so that
     * re-setting the box to its own text does not start another filter pass. The cursor is then
     * moved to the end and a fresh watcher is attached. Focusing the box opens the dropdown at
     * once.
     */
    public void loadAutoComple() {
        AutoCompleteGamesAdapter gamesAdapter = new AutoCompleteGamesAdapter(this, gamesList);
        assert edi_search_name_game != null;

        edi_search_name_game.setAdapter(gamesAdapter);
        edi_search_name_game.removeTextChangedListener(textWatcher);
        edi_search_name_game.setText(edi_search_name_game.getText());
        edi_search_name_game.setSelection(edi_search_name_game.getText().length());
        textWatcher=null;
        // The field now holds a new watcher. A later removeTextChangedListener(textWatcher)
        // removes only this one.
        textWatcher = initializeTextWatcher();
        edi_search_name_game.addTextChangedListener(textWatcher);
        edi_search_name_game.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edi_search_name_game.showDropDown();
                }
            }
        });
    }

    public TextWatcher initializeTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Case-insensitive substring match against the full list, never against the
                // current buckets. Example: "mario" matches "Super Mario Kart". An empty box
                // matches every game, because contains("") is true, and so restores the full
                // buckets.
                List<Game> games_fil = new ArrayList<>();
                for(int i=0;i<gamesList.size();i++) {
                    Game game =gamesList.get(i);
                    if(game.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                        games_fil.add(game);
                    }
                }
                // filter=true with null history: only the buckets change, while gamesList and
                // historicalGame keep their values.
                setGamesList(games_fil,null,true);
            }
        };
    }

    public void initializeAutocompleteView() {
        edi_search_name_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Get selected row
                Object item = parent.getItemAtPosition(pos);
                if (item instanceof String) {
                    String s = (String) item;
                }
            }
        });
        // Attaches the current field watcher, which may already be attached from onCreate or
        // loadAutoComple.
        edi_search_name_game.addTextChangedListener(textWatcher);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            goExploreGamerActivity();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves menu items unselected. The drawer rows are handled by click
        // listeners set in initializeNavigationDrawerMenu.
        return false;
    }

    /**
     * Clearing first keeps repeated calls from duplicating games. It clears whatever list objects
     * the fields hold, including any passed in through the setters.
     */
    public void listGameFilter() {
        gamesSearching.clear();
        gamesChanging.clear();
        gamesHave.clear();
        gamesAllOrder.clear();
        for (int i = 0; i < gamesList.size(); i++) {
            Game game = gamesList.get(i);
            // The searching flag wins over availability. Example: a game that is both searching
            // and available goes only to gamesSearching. Games that are not searching go to
            // changing if available, otherwise to have.
            if (game.isSearching()) {
                gamesSearching.add(game);
            } else {
                if (game.isAvailable()) {
                    gamesChanging.add(game);
                } else {
                    gamesHave.add(game);
                }
            }
        }
        gamesAllOrder.addAll(gamesChanging);
        gamesAllOrder.addAll(gamesSearching);
        gamesAllOrder.addAll(gamesHave);
    }

    public List<Game> getGamesChanging() {
        return gamesChanging;
    }

    public void setGamesChanging(List<Game> gamesChanging) {
        this.gamesChanging = gamesChanging;
    }

    public List<Game> getGamesSearching() {
        return gamesSearching;
    }

    public void setGamesSearching(List<Game> gamesSearching) {
        this.gamesSearching = gamesSearching;
    }

    public List<Game> getGamesHave() {
        return gamesHave;
    }

    public void setGamesHave(List<Game> gamesHave) {
        this.gamesHave = gamesHave;
    }

    public List<Game> getGamesAllOrder() {
        return gamesAllOrder;
    }

    public void setGamesAllOrder(List<Game> gamesAllOrder) {
        this.gamesAllOrder = gamesAllOrder;
    }

    /**
     * Always the full unfiltered list, even while a search filter is active.
     */
    public List<Game> getGamesList() {
        return gamesList;
    }

    public List<HistoricalGame> getHistoricalGame() {
        return historicalGame;
    }

    public void setHistoricalGame(List<HistoricalGame> historicalGame) {
        this.historicalGame = historicalGame;
    }

    /**
     * Rebuilds every derived bucket from the given list before a fresh adapter is built, so the tab
     * fragments always read lists that match this call. A filtered list (filter true) only fills
     * the buckets: the full list and the history stay, so the text filter can widen again. A new
     * adapter is made on each call, and the pager returns to the tab stored in index so a reload or
     * filter keeps the user on the same tab.
     */
    public void setGamesList(List<Game> myGamesList,List<HistoricalGame> historicalGames,boolean filter) {
        Log.d("MyGamesActivity","setGamesList");
        size = myGamesList.size();
        // listGameFilter reads the gamesList field, so the field is pointed at the given list for
        // one pass and then set back. Example: with 10 games loaded, filtering to 3 fills the
        // buckets from the 3 and leaves gamesList at 10. With filter false, the given list becomes
        // the new full list.
        List<Game> allGames = filter ? gamesList : myGamesList;
        gamesList = myGamesList;
        Log.d("gamesList", String.valueOf(myGamesList.size()));
        listGameFilter();
        gamesList = allGames;
        if (!filter) {
            historicalGame = historicalGames;
        }
        // A new adapter is made on every call instead of updating the old one, so each rebuild
        // reads the buckets just computed.
        myGamesFragmentAdapter = new MyGamesFragmentAdapter(getSupportFragmentManager(), tabs.getTabCount(), this);

        // The current item is set before tabs.setupWithViewPager, which builds the tab strip from
        // the pager's adapter. A NullPointerException here is printed and not rethrown.
        try {
            viewPager.setAdapter(myGamesFragmentAdapter);
            viewPager.setCurrentItem(index);
            tabs.setupWithViewPager(viewPager);
            tabs.setDrawingCacheEnabled(true);
        } catch (NullPointerException np) {
            np.printStackTrace();
        }
    }

    /**
     * Describes this screen as a completed view action for the App Indexing API. onStart and
     * onStop each build a new instance with the same content.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("MyGames Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before the view is reported as started. onStop mirrors this by
        // ending the view before disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Marks the dashboard item as the current screen by using its selected icon and the primary
     * colour. The other three buttons open their screens.
     */
    private void initializeBottonBar() {
        ImageButton img_dashboard = (ImageButton) findViewById(R.id.img_dashboard);
        img_dashboard.setImageResource(R.mipmap.ic_dashboard_selected);
        TextView txt_dashboard = (TextView) findViewById(R.id.txt_dashboard);
        txt_dashboard.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        ImageButton img_notification = (ImageButton) findViewById(R.id.img_notification);
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNotificationActivity();
            }
        });

        ImageButton img_explore = (ImageButton) findViewById(R.id.img_explore);
        img_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goExploreGamerActivity();
            }
        });

        ImageButton img_information = (ImageButton) findViewById(R.id.img_information);
        img_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goInformationActivity();
            }
        });
    }

    protected void initializeNavigationDrawerMenu() {

        // The avatar and the "new game" and "invite friend" rows check connectivity on each click.
        // If there is no connection, they show a dialog instead of navigating.
        CircleImageView civ_nav_nick = (CircleImageView) findViewById(R.id.civ_nav_nick);
        civ_nav_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new UntilKambo().isConectedInternet()) {
                    goEditUserActivity();
                } else {
                    createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                }
            }
        });

        // Reads the same preferences file that holds the cached game list, here to show the user's
        // avatar and nick.
        SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // The avatar is resolved as a rounded 100 by 100 image from the stored image value. If
        // "MAINIMAGE" is missing, null is passed through.
        imagenCache.resolveImagen(civ_nav_nick, preferences.getString("MAINIMAGE", null), TypeImagen.ROUNDED, 100, 100);

        TextView profilename = (TextView) findViewById(R.id.txt_nav_nick);
        // Shows the stored nick, or null when no "nick_user" entry exists.
        profilename.setText(preferences.getString("nick_user", null));
        profilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final RelativeLayout rl_new_game = (RelativeLayout) findViewById(R.id.rl_new_game);
        if (rl_new_game != null) {
            rl_new_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new UntilKambo().isConectedInternet()) {
                        goPublishGameActivity(null);
                    } else {
                        createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                    }
                }
            });
        }

        final RelativeLayout rl_invite_friend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
        if (rl_invite_friend != null) {
            rl_invite_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new UntilKambo().isConectedInternet()) {
                        dialogInviteFriend();
                    } else {
                        createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                    }
                }
            });
        }

        // Signing off asks for confirmation through a dialog and does not check connectivity.
        RelativeLayout rl_sign_off = (RelativeLayout) findViewById(R.id.rl_sign_off);
        if (rl_sign_off != null) {
            rl_sign_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialogSignOffUser();
                }
            });
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // Both values are written before calling super. onCreate reads back only "index".
        outState.putInt("index", index);
        outState.putInt("size", size);
        super.onSaveInstanceState(outState);
    }

}
