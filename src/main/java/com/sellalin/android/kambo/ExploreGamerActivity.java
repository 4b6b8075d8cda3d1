/*
 * Drives the explore screen: a map of nearby gamers, a search box for game names, and a bottom
 * sheet listing one gamer's games across four tabs. Text typed in the search box is debounced and
 * sent to GameService. The returned names come back through setGamesAutocomplete, which rebuilds
 * the suggestion dropdown. Picking a suggestion, or toggling the two check boxes, asks
 * LocalizationService for gamer pins of a chosen type. Opening a gamer calls findDataGamer, which
 * clears the sheet and asks GamerService for that gamer's games, and showDataBottomSheet fills the
 * sheet from a GamerLocation. Both methods share gamesList, which listGameFilter splits into the
 * per-tab lists handed to ExploreFragmentAdapter through this activity.
 */
package com.sellalin.android.kambo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.AutoCompleteGamesAdapter;
import com.sellalin.android.kambo.adapter.ExploreFragmentAdapter;
import com.sellalin.android.kambo.api.rest.GameService;
import com.sellalin.android.kambo.api.rest.GamerService;
import com.sellalin.android.kambo.api.rest.LocalizationService;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.cache.TypeImagenPreLoad;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.fragment.MapExploreFragment;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.GamerLocation;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.UntilKambo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives navigation drawer selections, but onNavigationItemSelected returns false for every
 * item, so the drawer menu's own items do nothing here.
 */
public class ExploreGamerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to true when the user starts dragging the distance slider. It starts true and nothing
     * here resets it; being static and public, it is one shared value readable from other classes.
     */
    public static boolean isFromSeek = true;

    private static final String LOGTAG = "android-localizacion";
    private static final int PETICION_PERMISO_LOCALIZACION = 101;
    private static final int PETICION_CONFIG_UBICACION = 201;

    /**
     * One cache serves both the drawer avatar and the bottom-sheet avatar; its preload type is
     * switched to AVATAR just before the sheet image is resolved.
     */
    private ImagenCache imagenCache = new ImagenCache();
    /**
     * Built during field initialization, before onCreate. That is possible because the watcher
     * reads the check boxes and str_search only when text changes. loadAutoComplete swaps in a
     * fresh instance.
     */
    private TextWatcher textWatcher = initializeTextWatcher();
    /**
     * The selected gamer's full game list; findDataGamer clears it and showDataBottomSheet
     * replaces it with the gamer's own list by reference.
     */
    private List<Game> gamesList = new ArrayList<>();
    /**
     * The lists from here down are derived from gamesList by listGameFilter, which clears and
     * refills them in place rather than replacing them, so anyone holding these references sees
     * each refresh.
     */
    private List<Game> gamesSearching = new ArrayList<>();
    private List<Game> gamesChanging = new ArrayList<>();
    private List<Game> gamesHave = new ArrayList<>();
    private List<Game> gamesAllOrder = new ArrayList<>();

    /**
     * Suggestions returned for the last name query; replaced through setGamesAutocomplete, which
     * also rebinds the dropdown.
     */
    private List<Game> gamesAutocomplete = new ArrayList<>();
    /**
     * Starts empty after onCreate, then points at gamesAutocomplete after loadAutoComplete, or at
     * the adapter's filtered list after a suggestion is picked.
     */
    private List<Game> listGamesFiltered;

    // Componentes
    private TextView txt_explore_distance, txt_sheet_nick;
    private RelativeLayout bottom_sheet;
    private FrameLayout fl_header_sheet;
    /**
     * Recreated for every debounced query; the previous instance is kept only long enough to
     * cancel its pending post.
     */
    private Handler myHandler;
    private FloatingActionButton fab_publish_game;
    private CheckBox cb_explore_changing, cb_explore_searching;
    /**
     * Set only by showDataBottomSheet; stays null until a gamer's data has been shown, which makes
     * findDataGamer return early from the avatar button.
     */
    private String nick_gamer_selected;
    private ProgressBar pb_search_explore;
    private Button btnExpBottomSheet;
    private CircleImageView civ_sheet_nick;
    private AutoCompleteTextView txt_search_explore;
    private TabLayout tabs;
    private ViewPager vp_explore;
    private SeekBar sb_explore_distance_map;
    private MapExploreFragment mapExploreFragment;
    private AutoCompleteGamesAdapter gamesAdapter;
    private ExploreFragmentAdapter exploreFragmentAdapter;

    /**
     * Text of the last name query sent. It is stored untrimmed but compared trimmed, so typing
     * "abc" then "abc " does not send a second query.
     */
    private String str_search = "";
    /**
     * A single Runnable instance is reused so removeCallbacks can match and cancel the pending
     * one. It reads str_search when it runs, not when it is posted.
     */
    Runnable myRunnable = runnableConsultGames();

    // Touch positions on the bottom sheet header
    private float y1, y2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView below must run before the fragment lookup and every findViewById call
        // that follows.
        super.onCreate(savedInstanceState);
        // Setting GlobalContext
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_explore_gamer);

        // Fragment
        mapExploreFragment = (MapExploreFragment) getSupportFragmentManager().findFragmentById(R.id.map_explore);

        // ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (toolbar_title != null) {
            // Copies the toolbar's title into the custom 14sp title view, falling back to an empty
            // string when the toolbar or its title is null.
            toolbar_title.setText((toolbar != null ? toolbar.getTitle() : null) != null ? toolbar.getTitle() : "");
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        // Drawer item taps come back to onNavigationItemSelected, which returns false, so no item
        // is shown as selected.
        navigationView.setNavigationItemSelectedListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's home button; syncState then draws the indicator to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Floating Action Button
        fab_publish_game = (FloatingActionButton) findViewById(R.id.fab_publish_game);
        assert fab_publish_game != null;
        fab_publish_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null argument opens the publish screen without a preselected game.
                goPublishGameActivity(null);
            }
        });

        // Bottom Sheet
        bottom_sheet = (RelativeLayout) findViewById(R.id.bottomSheet);

        // Header Bottom Sheet
        fl_header_sheet = (FrameLayout) findViewById(R.id.fl_header_sheet);

        fl_header_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the sheet is showing; the publish button is hidden along with it,
                // since it belongs to the sheet's gamer.
                if (bottom_sheet.getVisibility() == View.VISIBLE) {
                    SlideDown(bottom_sheet, ExploreGamerActivity.this);

                    if (fab_publish_game.getVisibility() == View.VISIBLE) {
                        fab_publish_game.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Swiping down on the header hides the bottom sheet
        fl_header_sheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every tracked action returns true, which keeps delivering the rest of the
                // gesture to this listener after ACTION_DOWN.
                boolean eventConsumed = false;

                int action = MotionEventCompat.getActionMasked(event);
                String DEBUG_TAG = "ExploreGamerActivity";

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        eventConsumed = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        Log.d(DEBUG_TAG, "Action was UP" + " :: y1 " + y1 + " :: y2 " + y2);
                        // Y is relative to the header, so a finger moving down gives y1 < y2.
                        // Example: down at 12, up at 70 hides the sheet. An up at -5 (finger
                        // lifted above the header) or at 8 does nothing.
                        if (y2 > 0 && y1 < y2) {
                            if (bottom_sheet.getVisibility() == View.VISIBLE) {
                                SlideDown(bottom_sheet, ExploreGamerActivity.this);

                                if (fab_publish_game.getVisibility() == View.VISIBLE) {
                                    fab_publish_game.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        eventConsumed = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        eventConsumed = true;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        Log.d(DEBUG_TAG, "Action was CANCEL");
                        eventConsumed = true;
                        break;

                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d(DEBUG_TAG, "Movement occurred outside bounds of current screen element");
                        eventConsumed = true;
                        break;

                    default:
                        // Other actions, such as a second finger touching down, are left
                        // unconsumed.
                        eventConsumed = false;
                        break;
                }
                return eventConsumed;
            }
        });


        // ProgressBar
        pb_search_explore = (ProgressBar) findViewById(R.id.pb_search_explore);

        // Buscador de Juegos
        txt_search_explore = (AutoCompleteTextView) findViewById(R.id.txt_search_explore);

        // Needs txt_search_explore assigned just above; gamesAdapter is read only later, when a
        // suggestion is clicked.
        initializeAutocompleteView();

        // Label Nick Gamer
        txt_sheet_nick = (TextView) findViewById(R.id.txt_sheet_nick);

        // Circle Nick Gamer
        civ_sheet_nick = (CircleImageView) findViewById(R.id.civ_sheet_nick);

        // Boton Juegos del Gamer (Avatar)
        btnExpBottomSheet = (Button) findViewById(R.id.btnExpBottomSheet);
        btnExpBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a GamerLocation carrying only the current nick; findDataGamer returns
                // early when that nick is still null.
                GamerLocation gamerLocation = new GamerLocation();
                gamerLocation.setNick(getNick_gamer_selected());
                findDataGamer(gamerLocation);
            }
        });

        // TabLayout - ViewPager
        tabs = (TabLayout) findViewById(R.id.tab_explore);
        // Tab order is all, changing, searching, have; the count of four is what
        // ExploreFragmentAdapter receives through tabs.getTabCount().
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_view_all)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_changing)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_searching)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_i_have)));

        // By Default
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // SeekBar
        sb_explore_distance_map = (SeekBar) findViewById(R.id.sb_explore_distance_map);

        // TextView Seekbar
        txt_explore_distance = (TextView) findViewById(R.id.txt_explore_distance);

        // Starting slider position. Its label is set directly, by the listener's rule, because
        // setProgress before the listener is attached does not update it.
        sb_explore_distance_map.setProgress(4);
        // The label shows progress plus one, so the starting progress of 4 reads "5 km" and
        // progress 0 still reads "1 km".
        txt_explore_distance.setText((sb_explore_distance_map.getProgress() + 1) + " " + getString(R.string.explore_km));

        sb_explore_distance_map.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                txt_explore_distance.setText(
                        (seekBar.getProgress() + 1) + " " + getString(R.string.explore_km));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks the next zoom as user-driven; the flag is set here and never cleared in
                // this class.
                ExploreGamerActivity.isFromSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the slider to meters with the same plus-one rule: progress 4 gives
                // 5000, and the smallest value is 1000, never zero.
                mapExploreFragment.updateZoomMap((seekBar.getProgress() + 1) * 1000);
            }
        });

        // Go History Activity
        TextView txt_history_cont = (TextView) findViewById(R.id.txt_history);
        txt_history_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current nick, which is null until some gamer's sheet has been shown.
                goHistoryActivity(getNick_gamer_selected());
            }
        });

        // CheckBox Searching
        cb_explore_searching = (CheckBox) findViewById(R.id.cb_explore_searching);
        cb_explore_searching.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Queries only when the search box holds non-blank text. The two boxes map to a
                // pin type: both checked gives PIN_ALL, only searching gives PIN_SEARCH, only
                // changing gives PIN_CHANGE, and neither gives PIN_JUST_ME. The radius is fixed at
                // 10.00 and the loader flag is true.
                if (!(txt_search_explore.getText() == null || txt_search_explore.getText().toString().trim().isEmpty())) {
                    if (cb_explore_searching.isChecked()) {
                        if (cb_explore_changing.isChecked()) {
                            // both -> all
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_ALL.getDescripcion(),  true);
                        } else {
                            // searching -> searching
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_SEARCH.getDescripcion(),  true);
                        }
                    } else {
                        if (cb_explore_changing.isChecked()) {
                            // changing -> changing
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_CHANGE.getDescripcion(),  true);
                        } else {
                            // just me -> have game
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_JUST_ME.getDescripcion(),  true);
                        }
                    }
                }

            }
        });

        // CheckBox Changing
        cb_explore_changing = (CheckBox) findViewById(R.id.cb_explore_changing);
        cb_explore_changing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Mirrors the searching box's listener with the roles swapped, so either box
                // produces the same pin type for the same pair of states.
                if (!(txt_search_explore.getText() == null || txt_search_explore.getText().toString().trim().isEmpty())) {
                    if (cb_explore_changing.isChecked()) {
                        if (cb_explore_searching.isChecked()) {
                            // both -> all
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_ALL.getDescripcion(),  true);
                        } else {
                            // changing -> changing
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_CHANGE.getDescripcion(),  true);
                        }
                    } else {
                        if (cb_explore_searching.isChecked()) {
                            // searching -> searching
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_SEARCH.getDescripcion(),  true);
                        } else {
                            // just me -> have game
                            LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                            localizationService.requestWithLoader(null);
                            localizationService.gamersLocation(10.00,
                                    txt_search_explore.getText().toString(),
                                    TypeImagen.PIN_JUST_ME.getDescripcion(),  true);
                        }
                    }
                }
            }
        });

        // Setting Bottom Bar
        initializeBottonBar();

        // Setting Navigation Drawer
        initializeNavigationDrawerMenu();

        GlobalContext.showValueMessage();

        // Gives listGamesFiltered a non-null empty value until suggestions or a picked item
        // replace it.
        listGamesFiltered = new ArrayList<>();
    }

    /**
     * Flips the bar rather than setting it, so calls must come in pairs: the debounced query calls
     * it once to show the bar, and a second call hides it again.
     */
    public void progressBarSearchGame() {
        if (pb_search_explore != null) {
            if (pb_search_explore.getVisibility() == View.VISIBLE) {
                pb_search_explore.setVisibility(View.INVISIBLE);
            } else {
                pb_search_explore.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initializeAutocompleteView() {
        txt_search_explore.addTextChangedListener(textWatcher);

        // The position is an index into the adapter's filtered results, which is why the game is
        // fetched with filteredGame and not from gamesAutocomplete.
        txt_search_explore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                System.out.println("onItemClick");
                Game game = gamesAdapter.filteredGame(pos);
                listGamesFiltered = gamesAdapter.getFilteredGames();

                txt_search_explore.setText(game.getName());

                // Consultar Localizaciones
                LocalizationService localizationService = new LocalizationService(ExploreGamerActivity.this);
                // Here the service is built with the activity, while the check box listeners and
                // the watcher build it with the map fragment. Pins of every type are requested for
                // the picked name.
                localizationService.requestWithLoader(null);
                localizationService.gamersLocation(10.00, game.getName(),
                        TypeImagen.PIN_ALL.getDescripcion(),  true);

                // Checks both boxes so their state matches the PIN_ALL query just sent.
                checkedCheckBox();
            }
        });

    }

    private Runnable runnableConsultGames() {
        return new Runnable() {
            @Override
            public void run() {
                System.out.println("runnableConsultGames");
                GameService gameService = new GameService(ExploreGamerActivity.this);
                // Shows the progress bar, then asks for game names matching the latest str_search;
                // the service is given the activity, the type that setGamesAutocomplete belongs
                // to.
                progressBarSearchGame();
                gameService.consultNameGames(str_search);
            }
        };
    }

    public TextWatcher initializeTextWatcher() {
        return new TextWatcher() {

            int length_before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stored so afterTextChanged can tell typing from deleting.
                length_before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box resets the map to all pins with no name filter and no loader,
                // but only while the check boxes are enabled; enableCheckBox controls that gate.
                if (s.length() == 0) {
                    if (cb_explore_changing.isEnabled()) {
                        LocalizationService localizationService = new LocalizationService(mapExploreFragment);
                        localizationService.gamersLocation(10.00, null,
                                TypeImagen.PIN_ALL.getDescripcion(),  false);

                        checkedCheckBox();
                    }
                }

                // Queries need at least three characters, growing text, a value different from the
                // last query, and a value not already among the suggestions. Example: typing "zel"
                // posts a query for 800 ms later. Typing "d" within that time cancels it and posts
                // "zeld". Backspacing to "zel" posts nothing.
                if (s.length() >= 3) {

                    if (s.length() > length_before) {

                        if (!str_search.equals(s.toString().trim())
                                && !isExistInAutocomplete(s.toString())) {

                            str_search = s.toString();

                            if (myHandler != null) {
                                // Cancels the query still pending on the previous handler, so only
                                // the last keystroke in a burst reaches the server.
                                myHandler.removeCallbacks(myRunnable);
                                System.out.println("myRunnable removeCallbacks");
                            }

                            // Debounce the game name query
                            myHandler = new Handler();
                            myHandler.postDelayed(myRunnable, 800);

                        }
                    }
                }

            }
        };
    }

    public String getNick_gamer_selected() {
        return nick_gamer_selected;
    }

    public void setNick_gamer_selected(String nick_gamer_selected) {
        this.nick_gamer_selected = nick_gamer_selected;
    }

    public SeekBar getSb_explore_distance_map() {
        return sb_explore_distance_map;
    }

    public void setSb_explore_distance_map(SeekBar sb_explore_distance_map) {
        this.sb_explore_distance_map = sb_explore_distance_map;
    }

    public TextView getTxt_explore_distance() {
        return txt_explore_distance;
    }

    public void setTxt_explore_distance(TextView txt_explore_distance) {
        this.txt_explore_distance = txt_explore_distance;
    }

    public void loadAutoComplete() {

        // A new adapter is built over the current suggestion list each time results arrive.
        gamesAdapter = new AutoCompleteGamesAdapter(this, gamesAutocomplete);

        txt_search_explore.setAdapter(gamesAdapter);
        // Re-set the text without triggering the watcher so the dropdown refreshes
        txt_search_explore.removeTextChangedListener(textWatcher);
        txt_search_explore.setText(txt_search_explore.getText());
        // setText leaves the cursor at the start, so this moves it back to the end and the user
        // can keep typing.
        txt_search_explore.setSelection(txt_search_explore.getText().length());

        textWatcher = null;
        // The fresh watcher starts with no length_before from the old one; re-adding it only after
        // the setText above keeps that setText from sending a new query.
        textWatcher = initializeTextWatcher();
        txt_search_explore.addTextChangedListener(textWatcher);

        txt_search_explore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Opens the suggestion list whenever the box regains focus, without waiting
                    // for new typing.
                    txt_search_explore.showDropDown();
                }
            }
        });

        // Shares the suggestion list by reference; it is not copied.
        listGamesFiltered = gamesAutocomplete;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the map fragment with its request code unchanged, before
        // the default handling runs.
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map_explore);
        if (mapFragment != null) {
            mapFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MapExploreFragment.PETICION_PERMISO_LOCALIZACION) {

            // Only a single granted entry counts as success; a denial, or an empty result from a
            // cancelled prompt, falls to the log-only branch.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("ExploreGamerActivity", "Inicio el startLocatiInicio el startLocationUpdates PERMISSION_GRANTEDonUpdates PERMISSION_GRANTED");

                // Restart the activity so the map picks up the granted permission
                Intent intent = new Intent(this, ExploreGamerActivity.class);
                // Starts a fresh copy of this screen with no transition animation and finishes the
                // current one, so the map is set up again with the permission in place.
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();

            } else {
                Log.d("ExploreGamerActivity", "Inicio el startLocationUpdates NOT PERMISSION_GRANTED");
            }
        }
    }

    public void findDataGamer(GamerLocation gamerLocation) {
        if (gamerLocation != null) {
            // A null location or a location without a nick leaves the sheet untouched.
            if (gamerLocation.getNick() == null) return;
        } else return;

        // Clear List
        gamesList.clear();
        // Emptying gamesList and re-splitting it makes the four tabs show no games while the new
        // gamer's data loads.
        listGameFilter();

        // Fragment
        vp_explore = (ViewPager) findViewById(R.id.vp_explore);
        // A new adapter makes the pager rebuild its pages from the freshly cleared lists;
        // setupWithViewPager then fills the tab strip from that adapter.
        exploreFragmentAdapter = new ExploreFragmentAdapter(getSupportFragmentManager(), tabs.getTabCount(), ExploreGamerActivity.this);
        vp_explore.setAdapter(exploreFragmentAdapter);
        tabs.setupWithViewPager(vp_explore);

        // Load Empty Data
        txt_sheet_nick.setText("");
        civ_sheet_nick.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.avatar_default));

        if (bottom_sheet.getVisibility() != View.VISIBLE) {
            SlideUp(bottom_sheet, ExploreGamerActivity.this);
        }

        // Requests this gamer's games with a loader.
        GamerService gamerService = new GamerService(ExploreGamerActivity.this);
        gamerService.requestWithLoader(null);
        gamerService.consultGamesByNick(gamerLocation);
    }

    public void showDataBottomSheet(GamerLocation gamerLocation) {

        // Publish button only for the logged-in user
        if (gamerLocation.isUserLogin()) {
            // Publishing is offered only on the logged-in user's own sheet.
            fab_publish_game.setVisibility(View.VISIBLE);
        } else {
            fab_publish_game.setVisibility(View.INVISIBLE);
        }

        // Load Data
        setNick_gamer_selected(gamerLocation.getNick());
        // The gamer's list is assigned by reference, and listGameFilter then rebuilds the four tab
        // lists from it.
        gamesList = gamerLocation.getGames();
        listGameFilter();

        // Fragment
        vp_explore = (ViewPager) findViewById(R.id.vp_explore);
        // A new adapter is needed again so the pages pick up the freshly filled lists.
        exploreFragmentAdapter = new ExploreFragmentAdapter(getSupportFragmentManager(), tabs.getTabCount(), ExploreGamerActivity.this);
        vp_explore.setAdapter(exploreFragmentAdapter);
        tabs.setupWithViewPager(vp_explore);

        // Load Data Botton Sheet
        txt_sheet_nick.setText(getNick_gamer_selected());

        // Preload
        String idImage = gamerLocation.getImage();
        // Preload - Type
        imagenCache.setTypeImagenPreLoad(TypeImagenPreLoad.AVATAR);

        // The preload type must be set before resolveImagen, because the cache is shared with the
        // drawer avatar. The image is resolved as a 100x100 icon into the sheet's circle view.
        imagenCache.resolveImagen(civ_sheet_nick, idImage, TypeImagen.ICON, 100, 100);
    }

    public List<Game> getGamesList() {
        return gamesList;
    }

    public void setGamesList(List<Game> gamesList) {
        this.gamesList = gamesList;
    }

    public List<Game> getGamesSearching() {
        return gamesSearching;
    }

    public void setGamesSearching(List<Game> gamesSearching) {
        this.gamesSearching = gamesSearching;
    }

    public List<Game> getGamesChanging() {
        return gamesChanging;
    }

    public void setGamesChanging(List<Game> gamesChanging) {
        this.gamesChanging = gamesChanging;
    }

    public List<Game> getGamesHave() {
        return gamesHave;
    }

    public void setGamesHave(List<Game> gamesHave) {
        this.gamesHave = gamesHave;
    }

    public List<Game> getGamesAutocomplete() {
        return gamesAutocomplete;
    }

    public void setGamesAutocomplete(List<Game> gamesAutocomplete) {
        this.gamesAutocomplete = gamesAutocomplete;
        // Rebinds the dropdown immediately, so this setter touches views and must run on the UI
        // thread after onCreate.
        loadAutoComplete();
    }

    public List<Game> getGamesAllOrder() {
        return gamesAllOrder;
    }

    public void setGamesAllOrder(List<Game> gamesAllOrder) {
        this.gamesAllOrder = gamesAllOrder;
    }

    /**
     * Places each game in exactly one list. Searching wins over available, and a game that is
     * neither goes to the have list. gamesAllOrder is then rebuilt as changing, then searching,
     * then have. Example: [A have, B searching, C available and searching, D available] gives
     * searching [B, C], changing [D], have [A], and all-order [D, B, C, A].
     */
    private void listGameFilter() {
        gamesSearching.clear();
        gamesChanging.clear();
        gamesHave.clear();
        gamesAllOrder.clear();

        for (int i = 0; i < gamesList.size(); i++) {
            Game game = gamesList.get(i);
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

        // gamesList All Order
        gamesAllOrder.addAll(gamesChanging);
        gamesAllOrder.addAll(gamesSearching);
        gamesAllOrder.addAll(gamesHave);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise the task is sent to the background instead
        // of finishing this activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    public void enableCheckBox(boolean enabled) {
        // Also gates the empty-text reset in the watcher, which checks
        // cb_explore_changing.isEnabled().
        cb_explore_changing.setEnabled(enabled);
        cb_explore_searching.setEnabled(enabled);
    }

    public void checkedCheckBox() {
        // Each box whose state actually changes fires its own listener, which may send a location
        // query if the search box has text.
        cb_explore_changing.setChecked(true);
        cb_explore_searching.setChecked(true);
    }

    private void initializeBottonBar() {
        // Botton Bar
        ImageButton img_explore = (ImageButton) findViewById(R.id.img_explore);
        // Highlights the explore item as the current screen; only the other three buttons get
        // click handlers.
        img_explore.setImageResource(R.mipmap.ic_explore_selected);
        TextView txt_explore = (TextView) findViewById(R.id.txt_explore);
        txt_explore.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        ImageButton img_notification = (ImageButton) findViewById(R.id.img_notification);
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNotificationActivity();
            }
        });

        ImageButton img_dashboard = (ImageButton) findViewById(R.id.img_dashboard);
        img_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMyGamerActivity();
            }
        });

        ImageButton img_information = (ImageButton) findViewById(R.id.img_information);
        img_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goInformationActivity();
            }
        });
    }

    protected void initializeNavigationDrawerMenu() {
        CircleImageView civ_nav_nick = (CircleImageView) findViewById(R.id.civ_nav_nick);

        civ_nav_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the profile from the avatar checks connectivity first, while the nick
                // label below opens it without that check.
                if (new UntilKambo().isConectedInternet()) {
                    goEditUserActivity();
                } else {
                    createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                }
            }
        });

        SharedPreferences sharedPreferences =
                getSharedPreferences("myloginapp", Activity.MODE_PRIVATE);
        // The avatar id and nick come from the "myloginapp" preferences and are null when the keys
        // are absent. Both are passed on as they are.
        String id_image_nick = sharedPreferences.getString("MAINIMAGE", null);

        imagenCache.resolveImagen(civ_nav_nick, id_image_nick, TypeImagen.ROUNDED, 100, 100);

        TextView profilename = (TextView) findViewById(R.id.txt_nav_nick);
        profilename.setText(sharedPreferences.getString("nick_user", null));
        profilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditUserActivity();
            }
        });

        RelativeLayout rl_new_game = (RelativeLayout) findViewById(R.id.rl_new_game);
        // Each drawer row is null-checked, so a layout without that row simply skips its handler.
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

        RelativeLayout rl_invite_friend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
        if (rl_invite_friend != null) {
            rl_invite_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inviting a friend also requires a connection; otherwise the same
                    // no-connection dialog is shown.
                    if (new UntilKambo().isConectedInternet()) {
                        dialogInviteFriend();
                    } else {
                        createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                    }
                }
            });
        }

        RelativeLayout rl_sign_off = (RelativeLayout) findViewById(R.id.rl_sign_off);
        if (rl_sign_off != null) {
            rl_sign_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signing off shows its dialog without a connectivity check.
                    createDialogSignOffUser();
                }
            });
        }
    }
}
