/*
 * Lets the user publish a new game offer or edit an existing one, and an "idGame" extra on the
 * launching intent selects edit mode. Typing in the name field schedules a delayed search through
 * a Handler, and the OkHttp response is parsed with Gson into suggestions that feed the
 * autocomplete adapter and listGamesFiltered. Picking a suggestion refills the console spinner and
 * the image strip. Pictures live in the shared game field as a list whose trailing null entry is
 * an empty slot, and item_position records which slot was tapped so the crop callback writes into
 * it. The floating button checks the name, console and first picture, then builds a fresh Game
 * with Base64 images and passes it to GameService to publish or edit.
 */
package com.sellalin.android.kambo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.AutoCompleteGamesAdapter;
import com.sellalin.android.kambo.adapter.ImageGameRecyclerAdapter;
import com.sellalin.android.kambo.adapter.SpinnerAdapter;
import com.sellalin.android.kambo.api.rest.GameIdService;
import com.sellalin.android.kambo.api.rest.GameService;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpError;
import com.sellalin.android.kambo.api.rest.okHttp.bean.output.GamesAllSuggestOutput;
import com.sellalin.android.kambo.api.rest.okHttp.services.OkserviceGame;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.BitmapImgen;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.ImageGame;
import com.sellalin.android.kambo.util.BitmapWorkerTask;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.ImageInputHelper;
import com.sellalin.android.kambo.util.ImagenUtility;
import com.sellalin.android.kambo.util.Permission;
import com.sellalin.android.kambo.util.UntilKambo;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the ImageInputHelper listener, so results that onActivityResult forwards to
 * the helper come back through onImageSelectedFromGallery, onImageTakenFromCamera and
 * onImageCropped.
 */
public class PublishGameActivity extends BaseActivity implements ImageInputHelper.ImageActionListener, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Index in game's image list of the slot last tapped. onImageCropped writes the new picture at
     * this index and actualizeAdapter compares it with the list size. It starts at 0, so a crop
     * before any tap fills the first slot.
     */
    private int item_position = 0;
    private static final int RC_SIGN_IN = 7; // Google Sign In
    /* Task Handler */
    private TextWatcher textWatcher = initializeTextWatcher();
    /**
     * Null until the first keystroke that qualifies for a search. Each qualifying keystroke
     * cancels the runnable pending on the previous handler before posting on a new one.
     */
    private Handler myHandler;

    private EditText edi_publish_genre;
    private RadioButton rb_publish_searching, rb_publish_changed;
    private CheckBox cb_publish_searching, cb_publish_changing, cb_status_game;
    /* Task Worker */
    private BitmapWorkerTask bitmapWorkerTask = null;
    private RecyclerView rv_image_game;
    /**
     * Remembers whether the user picked the camera or the gallery, so onRequestPermissionsResult
     * can resume that same action once the storage permission result arrives.
     */
    private String userChoosenTask;
    private ProgressBar pb_search_name_game;
    private AutoCompleteTextView edi_publish_name_game;
    private EditText edi_publish_version;
    /* View */
    private TextView txt_message_i_have;

    /*Services*/
    GameService gameService;
    /**
     * Holds the last query handed to the search runnable. The runnable rewrites it in place
     * (trimmed, spaces turned into %20), so later comparisons in the text watcher see that encoded
     * form.
     */
    private String str_search = "";

    private ImageInputHelper imageInputHelper;
    private String url_image = null;

    /* Adapters */
    private AutoCompleteGamesAdapter gamesAdapter;

    /* Runnable */
    Runnable myRunnable = runnableConsultGames();

    /**
     * Suggestions from the most recent search or pick. compareTextWithGames matches the typed name
     * against it to decide whether the spinner should keep a suggestion's platforms.
     */
    private List<Game> listGamesFiltered;

    /**
     * Working copy that holds the image slots shown in the strip. publishGame and editGame read
     * only its images and send a newly built Game instead.
     */
    private Game game;
    /**
     * Null while the spinner shows the placeholder at position 0, which is what the publish and
     * edit checks test.
     */
    private String str_console_type;
    private GoogleApiClient mGoogleApiClient;

    /* Gets the game that holds the images */
    public Game getGame() {
        return game;
    }

    /* Set by class to hold the images of game */
    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * Resolves the navigation avatar asynchronously and, in edit mode, decodes stored images
     * synchronously into bitmaps.
     */
    private ImagenCache imagenCache = new ImagenCache();

    /**
     * Setup order matters: views are looked up before the autocomplete listeners use them, and
     * game exists before actualizeAdapter or a crop callback touches its image list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);
        gameService = null;

        // Must exist before actualizeAdapter runs and before onImageCropped writes into its image
        // list.
        game = new Game();
        setContentView(R.layout.activity_publish_game);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            // Falls back to an empty title when there is no toolbar or its title is null.
            toolbar_title.setText((toolbar != null ? toolbar.getTitle() : null) != null ? toolbar.getTitle() : "");
        }
        // The launching intent must carry an extras bundle even in create mode. An absent "idGame"
        // key yields null, which selects publish mode throughout this method and in the button
        // handler.
        final String id_game = (String) getIntent().getExtras().get("idGame");

        if (id_game != null) {
            // Edit mode fetches the game by id behind a loader. The autocomplete search is never
            // wired up in this mode.
            GameIdService gameIdService = new GameIdService(this);
            gameIdService.requestWithLoader(null);
            gameIdService.searchGameId(id_game);

            if (toolbar_title != null) {
                toolbar_title.setText(getString(R.string.title_activity_edit_game));
            }
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_publish_game);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id captured when the screen was created, so one button serves both
                // editing and publishing.
                if (id_game != null) {
                    editGame(id_game, view);
                } else {
                    publishGame(view);
                }
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        /* Initialize Image Loader */
        imageInputHelper = new ImageInputHelper(this);
        imageInputHelper.setImageActionListener(this);

        rv_image_game = (RecyclerView) findViewById(R.id.rv_photo_game);
        // Horizontal strip of image slots; each slot is one entry of game's image list.
        LinearLayoutManager llm_image_game = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        rv_image_game.setLayoutManager(llm_image_game);
        rv_image_game.setHasFixedSize(true);

        // Must run before initializeAutocompleteView, which attaches listeners to
        // edi_publish_name_game.
        initializeViews();

        // In create mode the new Game's image list is expected to be empty, so actualizeAdapter
        // appends one null entry and the strip shows a single empty slot.
        if (id_game == null) {
            actualizeAdapter(game, false);
            initializeAutocompleteView();
        }

        initializeNavigationDrawerMenu();

        // Starts with the placeholder plus the default consoles and does not force a selection, so
        // str_console_type stays null until the user chooses.
        initializeSpinner(loadDefaultConsole(), false);

        // Created empty. loadAutoComplete and suggestion picks replace it later.
        listGamesFiltered = new ArrayList<>();
    }

    /**
     * A back press first closes an open drawer. Only when the drawer is already closed does it
     * leave this screen.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
                goExploreGamerActivity();
        }
    }

    /**
     * Wires the suggestion pick and the search-triggering text watcher. It is only called in
     * create mode.
     */
    public void initializeAutocompleteView() {

        edi_publish_name_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // Reads the game from the adapter's filtered list at the tapped position. This
                // local shadows the game field.
                Game game = gamesAdapter.filteredGame(pos);
                // Show the game in the edittext
                listGamesFiltered = gamesAdapter.getFilteredGames();

                edi_publish_name_game.setText(game.getName());
                // setText leaves the cursor at the start, so it is moved to the end of the picked
                // name.
                edi_publish_name_game.setSelection(edi_publish_name_game.getText().length());

                // Lists the picked game's platforms. An empty platform list falls back to the
                // default consoles inside initializeSpinner.
                initializeSpinner(game.getPlatform(), false);

                // Only a suggestion that has images replaces the strip. Otherwise the current
                // slots stay and a toast explains that there is no default image.
                if (game != null && game.getImages() != null && !game.getImages().isEmpty()) {
                    actualizeAdapter(game, false);
                } else {
                    showToastMessage(GlobalContext.getActualActivity().getResources().getString(R.string.default_image_not_found));
                }
            }
        });

        // Adds the text listener which becomes a filter for autocomplete view
        edi_publish_name_game.addTextChangedListener(textWatcher);
    }

    /**
     * Puts the placeholder at index 0 ahead of the given platforms, or ahead of the defaults when
     * the list is empty. The platform list must not be null. Each call builds a new adapter and
     * listener.
     */
    private void initializeSpinner(List<String> platform, boolean isConsoleCreation) {
        // Placeholder item is "Select"

        List<String> platform_aux = new ArrayList<>();

        if (platform.size() > 0) {
            platform_aux.add(SpinnerEnum.SELECT.getName());
            platform_aux.addAll(platform);
        } else {
            platform_aux.add(SpinnerEnum.SELECT.getName());
            platform_aux.addAll(loadDefaultConsole());
        }

        final SpinnerAdapter<String> spinnerAdapter = new SpinnerAdapter<>(platform_aux);
        Spinner spn_console_type = (Spinner) findViewById(R.id.spn_console_type);

        if (spn_console_type != null) {
            spn_console_type.setAdapter(spinnerAdapter);

            spn_console_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder, so it maps to null. For example, with
                    // [Select, Wii] choosing index 1 stores "Wii", and going back to index 0
                    // clears the choice.
                    str_console_type = position != 0 ? (String) spinnerAdapter.getItem(position) : null;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Index 1 is the first real entry. loadInformation puts the saved console there, so in
            // edit mode it becomes the selection.
            if (isConsoleCreation) {
                spn_console_type.setSelection(1);
            }
        }
    }// method initializeSpinner

    /**
     * Runs on the main-thread Handler after the debounce delay. The progress bar is toggled once
     * before the request and once in each callback, so it is visible only while the request is in
     * flight.
     */
    private Runnable runnableConsultGames() {
        return new Runnable() {
            @Override
            public void run() {
                System.out.println("runnableConsultGames");
                gameService = new GameService(PublishGameActivity.this);
                OkserviceGame okserviceGame = new OkserviceGame();
                progressBarSearchGame();
                // Strips leading and trailing spaces, then collapses each run of inner spaces into
                // %20. For example, "  super  mario " becomes "super  mario" and then
                // "super%20mario".
                str_search = str_search.replaceAll("^ +| +$", "");
                str_search = str_search.replaceAll("( )+", "%20");

                okserviceGame.searchGame(str_search, new OkHttpAllResponse() {
                    @Override
                    public void onResponse(int httpCode, String jsonReponse) {
                        Gson gson = new Gson();
                        // The body is read as a JSON object whose "data" member is an array of
                        // suggestions. A null or empty array leaves the current suggestions
                        // untouched.
                        JsonObject jsonObject = gson.fromJson(jsonReponse, JsonObject.class);
                        GamesAllSuggestOutput[] gamesAllSuggestOutputs = gson.fromJson(jsonObject.get("data"), GamesAllSuggestOutput[].class);

                        if (gamesAllSuggestOutputs != null && gamesAllSuggestOutputs.length > 0) {
                            // adapterGames converts the suggestion records into Game objects
                            // before they reach the autocomplete.
                            loadAutoComplete(new GamesAllSuggestOutput().adapterGames(gamesAllSuggestOutputs));
                        }
                        // Second toggle of the pair started before the request, which hides the
                        // bar again.
                        progressBarSearchGame();
                    }
                }, new OkhttpError() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        // The error path also toggles the bar, so a failed search does not leave
                        // it showing.
                        progressBarSearchGame();
                    }
                });
            }
        };
    }

    /**
     * Each call returns a new watcher with its own length_before, which is why loadAutoComplete
     * can replace the attached instance.
     */
    public TextWatcher initializeTextWatcher() {
        return new TextWatcher() {

            int length_before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the edit so afterTextChanged can tell whether the text grew.
                // Only growth from typing starts a search; deletions do not.
                length_before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // When the text no longer exactly matches a suggestion name, the spinner falls
                // back to the default consoles so a previously picked game's platforms do not
                // linger.
                if (!compareTextWithGames(s.toString())) {
                    initializeSpinner(loadDefaultConsole(), false);
                }

                // A search starts only when the text has at least 3 characters (matching the
                // threshold of 3), grew since the last edit, differs from the last query after
                // trimming, and is not already offered by the autocomplete. For example, typing
                // "mar" after "ma" qualifies, but deleting back to "ma" does not.
                if (s.length() > 2 && s.length() > length_before && !str_search.equals(s.toString().trim()) && !isExistInAutocomplete(s.toString())) {
                    str_search = s.toString();

                    // Removing the runnable from the previous handler cancels a search that is
                    // still waiting. A burst of keystrokes therefore sends one request, 800 ms
                    // after the last qualifying key.
                    if (myHandler != null) {
                        myHandler.removeCallbacks(myRunnable);
                        System.out.println("myRunnable removeCallbacks");
                    }

                    myHandler = new Handler();
                    myHandler.postDelayed(myRunnable, 800);
                }
            }
        };
    }

    /**
     * Flips visibility rather than setting it, so calls must come in pairs: one when a request
     * starts and one when it ends. The work is posted to the UI thread so callers on any thread
     * can use it.
     */
    public void  progressBarSearchGame() {

        GlobalContext.getActualActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pb_search_name_game != null) {
                    if (pb_search_name_game.getVisibility() == View.VISIBLE) {

                        pb_search_name_game.setVisibility(View.INVISIBLE);
                    } else {
                        pb_search_name_game.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void initializeViews() {

        edi_publish_name_game = (AutoCompleteTextView) findViewById(R.id.edi_publish_name_game);
        // Matches the more-than-2-characters rule in the text watcher, so the dropdown appears at
        // the same length that triggers a search.
        edi_publish_name_game.setThreshold(3);
        txt_message_i_have = (TextView) findViewById(R.id.txt_message_i_have);
        edi_publish_genre = (EditText) findViewById(R.id.edi_publish_genre);
        edi_publish_version = (EditText) findViewById(R.id.edi_publish_version);
        cb_publish_changing = (CheckBox) findViewById(R.id.ch_publish_changing);
        cb_publish_searching = (CheckBox) findViewById(R.id.ch_publish_searching);
        pb_search_name_game = (ProgressBar) findViewById(R.id.pb_search_name_game);

        cb_publish_changing.setChecked(true);
        cb_publish_changing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Checking one box unchecks the other, but both may be unchecked. In that case the
                // message is shown. Unchecking the other box fires its listener, which sees this
                // box checked and keeps the message hidden.
                if (cb_publish_changing.isChecked()) {
                    txt_message_i_have.setVisibility(View.GONE);

                    if (cb_publish_searching.isChecked()) {
                        cb_publish_searching.setChecked(false);
                    }
                } else {
                    if (cb_publish_searching.isChecked()) {

                        txt_message_i_have.setVisibility(View.GONE);
                    } else {

                        txt_message_i_have.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        cb_publish_searching.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Mirrors the changing-box listener, so at most one of the two boxes is ever
                // checked through these listeners.
                if (cb_publish_searching.isChecked()) {

                    txt_message_i_have.setVisibility(View.GONE);
                    if (cb_publish_changing.isChecked()) {

                        cb_publish_changing.setChecked(false);
                    }
                } else {
                    if (cb_publish_changing.isChecked()) {

                        txt_message_i_have.setVisibility(View.GONE);
                    } else {

                        txt_message_i_have.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * rb_publish_changed and rb_publish_searching must already be assigned before this runs. The
     * shared click listener does nothing.
     */
    public void listenerRadioButtonAndCheckBox() {

        cb_status_game = (CheckBox) findViewById(R.id.cb_status_game);

        View.OnClickListener radio_button_click_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
        rb_publish_changed.setOnClickListener(radio_button_click_listener);
        rb_publish_searching.setOnClickListener(radio_button_click_listener);
    }

    private void initialRadioButtonAndCheckBox() {
        rb_publish_searching.setChecked(false);
        rb_publish_changed.setChecked(true);
        cb_status_game.setEnabled(true);
        cb_status_game.setChecked(true);
    }

    /**
     * The adapter is built on the calling thread, and all view changes are posted to the UI
     * thread.
     */
    public void loadAutoComplete(final List<Game> games) {
        gamesAdapter = new AutoCompleteGamesAdapter(PublishGameActivity.this, games);

        assert edi_publish_name_game != null;
        GlobalContext.getActualActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edi_publish_name_game.setAdapter(gamesAdapter);
                // The watcher is detached while the current text is set again, so the view filters
                // against the new adapter without the watcher starting another search. The cursor
                // is then moved to the end because setText resets it.
                edi_publish_name_game.removeTextChangedListener(textWatcher);
                edi_publish_name_game.setText(edi_publish_name_game.getText());
                edi_publish_name_game.setSelection(edi_publish_name_game.getText().length());

                textWatcher = null;
                // A new watcher starts with a fresh length_before. The field is updated first so
                // the next loadAutoComplete can remove this instance.
                textWatcher = initializeTextWatcher();
                edi_publish_name_game.addTextChangedListener(textWatcher);

                edi_publish_name_game.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Reopens the suggestion list whenever the name field regains focus.
                            edi_publish_name_game.showDropDown();
                        }
                    }
                });

                // Replaced before the comparison below, so the check runs against the results that
                // just arrived.
                listGamesFiltered = games;
                if (!compareTextWithGames(edi_publish_name_game.getText().toString())) {

                    initializeSpinner(loadDefaultConsole(), false);
                }
            }
        });
    }

    /**
     * With isDelete set, the list must be non-empty, and an empty slot is appended only when the
     * last entry is filled. Because slots are added only up to a size of 3, the strip tops out at
     * four pictures with no empty slot left. The adapter is rebuilt on every call.
     */
    public void actualizeAdapter(Game game, boolean isDelete) {

        if (isDelete) {
            if (game.getImages().get(game.getImages().size() - 1) != null) {
                game.getImages().add(null);
            }
        } else {
            // Without a delete, an empty slot is added when the list is empty, or when the slot
            // just filled was the last one and there were at most 3 entries. For example, filling
            // the last of 3 slots adds a fourth entry, but filling a slot that is not last adds
            // nothing.
            if (game.getImages().size() == 0 || (game.getImages().size() == item_position + 1 && game.getImages().size() <= 3)) {
                game.getImages().add(null);
            }
        }

        // Stored so onImageCropped, publishGame and editGame all work on this same list.
        this.game = game;

        ImageGameRecyclerAdapter adapter = new ImageGameRecyclerAdapter(this, game);

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only shown here, so item_position is already set when the chosen
                // image comes back later.
                selectImage();

                // Layout position of the tapped view, which is also its index in game's image
                // list.
                item_position = rv_image_game.getChildLayoutPosition(v);
            }
        });

        rv_image_game.setAdapter(adapter);
    }

    /**
     * Actions are matched by comparing the picked item's text with the string resources. The
     * choice is saved in userChoosenTask before the permission result is checked, so
     * onRequestPermissionsResult can resume it.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.dialog_take_a_photo),
                getString(R.string.dialog_choose_from_gallery), getString(R.string.close)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_add_a_photo));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean result = Permission.checkPermission(PublishGameActivity.this);

                if (items[which].equals(getString(R.string.dialog_take_a_photo))) {
                    userChoosenTask = getString(R.string.dialog_take_a_photo);
                    if (result) {
                        // From API 23 the camera permission is checked at run time. Request code
                        // 1005 brings the answer back to onRequestPermissionsResult, which then
                        // opens the camera.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                            }else{
                                imageInputHelper.takePhotoWithCamera();
                            }
                        } else {
                            imageInputHelper.takePhotoWithCamera();
                        }
                    }

                } else if (items[which].equals(getString(R.string.dialog_choose_from_gallery))) {
                    userChoosenTask = getString(R.string.dialog_choose_from_gallery);
                    if (result) {
                        imageInputHelper.selectImageFromGallery();
                    }

                } else if (items[which].equals(getString(R.string.close))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Only the first grant result is examined for each request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Permission.REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // userChoosenTask was set by the dialog before any storage request, so this
                    // resumes the action the user picked.
                    if (userChoosenTask.equals(getString(R.string.dialog_take_a_photo))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                            } else {
                                imageInputHelper.takePhotoWithCamera();
                            }
                        } else {
                            imageInputHelper.takePhotoWithCamera();
                        }
                    } else if (userChoosenTask.equals(getString(R.string.dialog_choose_from_gallery))) {
                        imageInputHelper.selectImageFromGallery();
                    }
                }
                break;
            // Camera permission requested from the dialog or from the storage branch above. A
            // denial only shows a toast.
            case 1005:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageInputHelper.takePhotoWithCamera();
                } else {
                    showToastMessage(getResources().getString(R.string.not_permissions_camera));
                }
                break;
        }
    }

    /**
     * Edit-mode variant: without isDelete it appends an empty slot whenever the list has 3 entries
     * or fewer. For example, 2 stored images give [a, b, null], while 4 give no slot. Tapping a
     * slot goes straight to the gallery without the camera/gallery dialog.
     */
    public void actualizeAdapterEdit(Game gameTmp, boolean isDelete) {

        if (isDelete) {
            if (gameTmp.getImages().get(gameTmp.getImages().size() - 1) != null) {
                gameTmp.getImages().add(null);
            }

        } else {
            if (gameTmp.getImages().size() == 0 || gameTmp.getImages().size() <= 3) {
                gameTmp.getImages().add(null);
            }
        }

        Bitmap bitmap;
        // Iterates the field game, which loadInformation sets to the same object it passes in.
        // Only entries with a stored image value get a 100×100 bitmap, so pictures cropped in this
        // session (image null) keep their own bitmap.
        for (ImageGame imageGame : game.getImages()) {
            if (imageGame != null && imageGame.getImage() != null) {
                bitmap = imagenCache.resolveImagenSyncronic(imageGame.getImage(), TypeImagen.NONE, 100, 100);
                if (bitmap != null) {
                    imageGame.setBitmap(bitmap);
                }
            }
        }

        // After a crop, onImageCropped rebuilds the strip through actualizeAdapter, so later taps
        // in edit mode open the full dialog again.
        ImageGameRecyclerAdapter adapter = new ImageGameRecyclerAdapter(this, game);

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageInputHelper.selectImageFromGallery();
                item_position = rv_image_game.getChildLayoutPosition(v);
            }
        });

        rv_image_game.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ImageInputHelper, which calls back into the listener methods below.
        imageInputHelper.onActivityResult(requestCode, resultCode, data);
        Log.d("requestCode", String.valueOf(requestCode));
    }

    @Override
    public void onImageSelectedFromGallery(Uri uri, File imageFile) {
        // Gallery and camera pictures both use the same crop arguments, and 800×450 has the same
        // 16:9 ratio as the last two values, so both sources end up cropped alike.
        imageInputHelper.requestCropImage(uri, 800, 450, 16, 9);
    }

    @Override
    public void onImageTakenFromCamera(Uri uri, File imageFile) {
        imageInputHelper.requestCropImage(uri, 800, 450, 16, 9);
    }

    /**
     * Replaces the slot at item_position with a new ImageGame that holds the cropped bitmap.
     * item_position must be a valid index in the list. On an IOException the error is only logged
     * and the slot stays as it was.
     */
    @Override
    public void onImageCropped(Uri uri, File imageFile) {

        try {
            ImagenUtility imagenUtility = new ImagenUtility();

            MimeTypeMap mime = MimeTypeMap.getSingleton();

            BitmapImgen bitmapImgen;
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

            bitmapImgen = new BitmapImgen();
            bitmapImgen.setBitmap(imageBitmap);
            // The extension is taken from the content type when it can be mapped, and otherwise
            // from the file path. It is later used as the suffix of the uploaded file name.
            if (mime.getExtensionFromMimeType(getContentResolver().getType(uri)) != null) {
                bitmapImgen.setType(mime.getExtensionFromMimeType(getContentResolver().getType(uri)));
            } else {
                bitmapImgen.setType(imagenUtility.extention(uri.getPath()));
            }

            game.getImages().set(item_position, new ImageGame());
            // A null image value marks a picture picked in this session, which
            // actualizeAdapterEdit does not try to decode from the cache.
            game.getImages().get(item_position).setImage(null);
            game.getImages().get(item_position).setFileName(bitmapImgen.getType());
            game.getImages().get(item_position).setBitmap(bitmapImgen.getBitmap());

            // For example, filling the only slot of [null] gives [img], and since the size equals
            // item_position + 1 a new empty slot is appended.
            actualizeAdapter(game, false);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: name first, then console and first picture together. For example, the
     * name "ab" with no console shows both the field error and the console dialog, and focus is
     * not moved because a dialog was shown.
     */
    private void publishGame(View view) {

        edi_publish_name_game.setError(null);
        String name_game = edi_publish_name_game.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(name_game)) {

            edi_publish_name_game.setError(getResources().getString(R.string.enter_the_name));
            focusView = edi_publish_name_game;
            cancel = true;
        } else if (name_game.length() < 3) {

            edi_publish_name_game.setError(getResources().getString(R.string.name_with_a_minimum_length_of_3_characters));
            focusView = edi_publish_name_game;
            cancel = true;
        }

        boolean photoMissing = false;
        // Only the first slot is checked, because slots fill from the left in the strip.
        if (this.game.getImages().get(0) == null) {

            photoMissing = true;
        }
        if (str_console_type == null && photoMissing) {

            showDialogMessage(getString(R.string.enter_the_photo_and_console));
            focusView = null;
            cancel = true;
        } else if (str_console_type == null) {

            showDialogMessage(getString(R.string.enter_the_console));
            focusView = null;
            cancel = true;
        } else if (this.game.getImages().get(0) == null) {

            showDialogMessage(getString(R.string.enter_the_photo));
            focusView = null;
            cancel = true;
        }

        if (cancel) {

            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {

            // A fresh Game carries the upload; the field game only supplies the pictures.
            Game game = new Game();

            game.setName(name_game);
            game.setConsole_type(str_console_type);

            // Each branch copies both checkbox states. Both boxes checked is the one combination
            // with no branch, and the listeners in initializeViews keep that combination from
            // arising.
            if (cb_publish_searching.isChecked() && ! cb_publish_changing.isChecked()) {

                game.setSearching(cb_publish_searching.isChecked());
                game.setAvailable(cb_publish_changing.isChecked());
            } else if (! cb_publish_searching.isChecked() && cb_publish_changing.isChecked()) {

                game.setSearching(cb_publish_searching.isChecked());
                game.setAvailable(cb_publish_changing.isChecked());
            } else if (! cb_publish_searching.isChecked() && ! cb_publish_changing.isChecked()) {

                game.setSearching(cb_publish_searching.isChecked());
                game.setAvailable(cb_publish_changing.isChecked());
            }

            if (this.game.getImages().size() > 0 && this.game.getImages().get(0) != null && this.game.getImages() != null) {

                ImagenUtility imagenUtility = new ImagenUtility();

                // The day-month-year date becomes part of every uploaded file name.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String date = simpleDateFormat.format(new Date());

                List<ImageGame> imageGameList = new ArrayList<>();
                for (int i = 0; i < this.game.getImages().size(); i++) {

                    // Empty slots are skipped, but each name still uses the slot index. For
                    // example, name Halo, slot 1 and extension jpg give Halo1, then the date, then
                    // .jpg. Only slot 0 is marked principal.
                    if (this.game.getImages().get(i) != null) {

                        ImageGame imageGame = new ImageGame();
                        imageGame.setImage(imagenUtility.encodeBase64(imagenUtility.bitmapToBytesArray(this.game.getImages().get(i).getBitmap())));
                        imageGame.setFileName(name_game + i + date + "." + this.game.getImages().get(i).getFileName());
                        if (i == 0) {

                            imageGame.setPrincipal(true);
                        } else {

                            imageGame.setPrincipal(false);
                        }
                        imageGame.setStatus(true);
                        imageGameList.add(imageGame);
                    }
                }
                game.setImages(imageGameList);
                game.setImagenName(url_image);

            }

            // The request runs behind a loader. An IOException is only logged and no message is
            // shown.
            gameService = new GameService(this);
            try {
                gameService.requestWithLoader(null);
                gameService.publishGame(game);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable, single-button notice. The cancel button is INVISIBLE, so it still
     * takes its space in the layout. The transparent window background lets the inflated layout's
     * own background show.
     */
    public void showDialogMessage(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(message);

        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button accept = (Button) v.findViewById(R.id.btn_accept);

        cancel.setVisibility(View.INVISIBLE);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same layout as showDialogMessage, but accept opens MyGamesActivity. The cancel listener is
     * attached even though that button is hidden.
     */
    public void showDialogPublishOrEdit(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(message);

        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button accept = (Button) v.findViewById(R.id.btn_accept);

        cancel.setVisibility(View.INVISIBLE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishGameActivity.this, MyGamesActivity.class);
                startActivity(intent);
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same flow as publishGame, but the first slot also needs a bitmap. Stored pictures get one
     * only when actualizeAdapterEdit decoded them from the cache, so a failed decode counts as no
     * picture. The Game is sent with the id to editPublishGame.
     */
    private void editGame(String id_game, View view) {

        edi_publish_name_game.setError(null);
        String name_game = edi_publish_name_game.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(name_game)) {

            edi_publish_name_game.setError(getResources().getString(R.string.enter_the_name));
            focusView = edi_publish_name_game;
            cancel = true;
        } else if (name_game.length() < 3) {

            edi_publish_name_game.setError(getResources().getString(R.string.name_with_a_minimum_length_of_3_characters));
            focusView = edi_publish_name_game;
            cancel = true;
        }

        // Reads the field game. The local Game built below shadows it, so later steps use
        // this.game explicitly.
        if (str_console_type == null && (game.getImages().get(0) == null || game.getImages().get(0).getBitmap() == null)) {

            showDialogMessage(getString(R.string.enter_the_photo_and_console));
            focusView = null;
            cancel = true;
        } else if (str_console_type == null) {

            showDialogMessage(getString(R.string.enter_the_console));
            focusView = null;
            cancel = true;
        } else if (game.getImages().get(0) == null || game.getImages().get(0).getBitmap() == null) {

            showDialogMessage(getString(R.string.enter_the_photo));
            focusView = null;
            cancel = true;
        }

        if (cancel) {

            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {

            Game game = new Game();

            game.setName(name_game);
            game.setConsole_type(str_console_type);

            if (cb_publish_searching.isChecked() && ! cb_publish_changing.isChecked()) {

                game.setSearching(cb_publish_searching.isChecked());
                game.setAvailable(cb_publish_changing.isChecked());
            } else if (! cb_publish_searching.isChecked() && cb_publish_changing.isChecked()) {

                game.setSearching(cb_publish_searching.isChecked());
                game.setAvailable(cb_publish_changing.isChecked());
            } else if (! cb_publish_searching.isChecked() && ! cb_publish_changing.isChecked()) {

                game.setSearching(cb_publish_searching.isChecked());
                game.setAvailable(cb_publish_changing.isChecked());
            }

            // Stored and newly picked pictures alike are re-encoded from their bitmaps and named
            // with the same name, index and date pattern as in publishGame.
            if (this.game.getImages().size() > 0 && this.game.getImages().get(0) != null && this.game.getImages() != null) {

                ImagenUtility imagenUtility = new ImagenUtility();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String date = simpleDateFormat.format(new Date());
                List<ImageGame> imageGameList = new ArrayList<>();
                for (int i = 0; i < this.game.getImages().size(); i++) {

                    if (this.game.getImages().get(i) != null) {

                        ImageGame imageGame = new ImageGame();
                        imageGame.setImage(imagenUtility.encodeBase64(imagenUtility.bitmapToBytesArray(this.game.getImages().get(i).getBitmap())));
                        imageGame.setFileName(name_game + i + date + "." + this.game.getImages().get(i).getFileName());
                        if (i == 0) {

                            imageGame.setPrincipal(true);
                        } else {

                            imageGame.setPrincipal(false);
                        }
                        imageGame.setStatus(true);
                        imageGameList.add(imageGame);
                    }
                }
                game.setImages(imageGameList);
                game.setImagenName(url_image);
            }

            gameService = new GameService(this);
            try {
                gameService.requestWithLoader(null);
                gameService.editPublishGame(game, id_game);
            } catch (IOException e) {
                System.out.println("tester:PublishGameActivity:editGame");
                e.printStackTrace();
            }
        }
    }

    private void showGame() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("Titulo")
                .setMessage("El Mensaje para el usuario")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    /**
     * Fills the form from an existing game. It replaces the field game, locks the name field, and
     * sets the checkboxes, spinner and strip. The checkbox changes fire the listeners from
     * initializeViews, which update the message visibility.
     */
    public void loadInformation(Game game) {

        this.game = game;

        edi_publish_name_game.setText(game.getName());
        edi_publish_name_game.setEnabled(false);

        // Neither flag set leaves both boxes unchecked and shows the message. Otherwise exactly
        // one box is checked: searching when the game is searching, changing in every other case.
        if (! game.isSearching() && ! game.isAvailable()) {

            cb_publish_searching.setChecked(game.isSearching());
            cb_publish_changing.setChecked(game.isSearching());
            txt_message_i_have.setVisibility(View.VISIBLE);
        } else if (game.isSearching()) {

            cb_publish_searching.setChecked(game.isSearching());
            cb_publish_changing.setChecked(! game.isSearching());
        } else {

            cb_publish_searching.setChecked(game.isSearching());
            cb_publish_changing.setChecked(! game.isSearching());
        }

        List<String> listConsole = new ArrayList<>();
        if (game.getConsole_type() != null && ! game.getConsole_type().isEmpty()) {

            // The saved console goes first, and its first exact, case-sensitive match is removed
            // from the defaults to avoid a duplicate. For example, "Wii" gives [Select, Wii, Atari
            // 2600, …, Wii U, …], and "Wii U" stays because the loop stops at the first match. A
            // console absent from the defaults is still listed first.
            List<String> listDefaultConsole = loadDefaultConsole();
            String console = game.getConsole_type();
            listConsole.add(console);

            for (int i = 0; i < listDefaultConsole.size(); i++) {

                if (listDefaultConsole.get(i).equals(console)) {

                    listDefaultConsole.remove(i);
                    break;
                }
            }

            listConsole.addAll(listDefaultConsole);

            initializeSpinner(listConsole, true);
        } else {

            initializeSpinner(loadDefaultConsole(), false);
        }

        // The strip is built with the edit-mode rules, which also decode stored pictures into
        // bitmaps.
        actualizeAdapterEdit(this.game, false);
    }

    protected void initializeNavigationDrawerMenu() {

        CircleImageView civ_nav_nick = (CircleImageView) findViewById(R.id.civ_nav_nick);
        civ_nav_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile editor only when there is a connection. Otherwise a
                // no-connection dialog explains why nothing happened.
                if (new UntilKambo().isConectedInternet()) {
                    goEditUserActivity();
                } else {

                    createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                }
            }
        });

        // Avatar id and nick are read from the "myloginapp" preferences. When a key is absent the
        // default is null.
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);

        String id_image_nick = sharedPreferences.getString("MAINIMAGE", null);
        imagenCache.resolveImagen(civ_nav_nick, id_image_nick, TypeImagen.ROUNDED, 100, 100);

        // Set nick
        TextView profilename = (TextView) findViewById(R.id.txt_nav_nick);
        profilename.setText(sharedPreferences.getString("nick_user", null));
        profilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        /*new game*/
        RelativeLayout rl_new_game = (RelativeLayout) findViewById(R.id.rl_new_game);
        // Each optional drawer entry is checked for null before its listener is attached. The
        // new-game entry's listener does nothing.
        if (rl_new_game != null) {

            rl_new_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /*invite_friend*/
        RelativeLayout rl_invite_friend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
        if (rl_invite_friend != null) {

            rl_invite_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite dialog opens only when there is a connection, the same rule the
                    // avatar click follows.
                    if (new UntilKambo().isConectedInternet()) {

                        dialogInviteFriend();
                    } else {

                        createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                    }
                }
            });
        }

        /*sign_off*/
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

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener. Failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Builds a new mutable list on every call, so loadInformation can remove an entry without
     * affecting later calls. Entries are compared by exact, case-sensitive text.
     */
    private List<String> loadDefaultConsole() {

        List<String> defaultConsole = new ArrayList<>();
        defaultConsole.add("Atari 2600");
        defaultConsole.add("Atari 7800");
        defaultConsole.add("Game Boy");
        defaultConsole.add("Game Boy Advance");
        defaultConsole.add("GameCube");
        defaultConsole.add("Macos");
        defaultConsole.add("Nintendo 3DS");
        defaultConsole.add("Nintendo 64");
        defaultConsole.add("Nintendo DS");
        defaultConsole.add("Nintendo NES");
        defaultConsole.add("Pc");
        defaultConsole.add("Playstation");
        defaultConsole.add("Playstation 2");
        defaultConsole.add("PlayStation 3");
        defaultConsole.add("PlayStation 4");
        defaultConsole.add("Playstation Portable");
        defaultConsole.add("PlayStation Vita");
        defaultConsole.add("Sega Dreamcast");
        defaultConsole.add("Sega Game Gear");
        defaultConsole.add("Sega Genesis");
        defaultConsole.add("Sega Saturn");
        defaultConsole.add("Super Nintendo");
        defaultConsole.add("Wii");
        defaultConsole.add("Wii U");
        defaultConsole.add("Xbox");
        defaultConsole.add("Xbox 360");
        defaultConsole.add("Xbox One");

        return defaultConsole;
    }

    /**
     * Exact, case-sensitive match against the current suggestions, so "halo" does not match
     * "Halo". An empty list returns false, which resets the spinner to the defaults. Every
     * suggestion must have a non-null name.
     */
    private boolean compareTextWithGames(String text) {

        boolean found = false;
        for (Game game_ : listGamesFiltered) {

            if (game_.getName().equals(text)) {
                found = true;
                break;
            }
        }
        return found;
    }
}// class PublishGameActivity
