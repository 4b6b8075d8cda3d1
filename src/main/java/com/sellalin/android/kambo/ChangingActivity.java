/*
 * Shows a screen that lists ten fixed sample games in a three-column grid, with a toolbar, a
 * navigation drawer and a four-button bottom bar. onCreate runs the setup in order: it registers
 * the activity with GlobalContext, inflates the layout and copies the toolbar title. It then
 * attaches the drawer toggle, builds the grid and its adapter, and wires the bottom bar and the
 * drawer header and rows. The drawer header reads its avatar id and nickname from the "myloginapp"
 * preferences. Most drawer actions first check connectivity through UntilKambo and show a
 * no-connection dialog when offline.
 */
package com.sellalin.android.kambo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.ChangingRecyclerAdapter;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.GridSpacingItemDecoration;
import com.sellalin.android.kambo.util.UntilKambo;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing games in a three-column grid, with a bottom bar and a navigation drawer;
 * unhandled back presses go to the explore screen, which replaces this one.
 */
public class ChangingActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView rv_Withme;
    private GridLayoutManager glm_Withme;
    /**
     * Resolves the drawer avatar image; it is created with the activity, so each new instance
     * starts a fresh cache object.
     */
    private ImagenCache imagenCache = new ImagenCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GlobalContext is set before setContentView so that code reading the current activity
        // during setup already finds this one.
        super.onCreate(savedInstanceState);
        //region Set context game
        GlobalContext.setContext(this);
        //endregion
        setContentView(R.layout.activity_changing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        if (toolbar_title != null) {
            // Falls back to an empty string when the toolbar is missing or has no title, so the
            // custom title view never receives null.
            toolbar_title.setText((toolbar != null ? toolbar.getTitle() : null) != null ? toolbar.getTitle() : "");
        }
        //region Navigation Drawer Configuration
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle must receive drawer open and close events to animate its indicator, and
        // syncState then matches the indicator to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //endregion

        //region Set up RecyclerView view

        rv_Withme = (RecyclerView) findViewById(R.id.rv_withme);

        // The column count of 3 here and the first argument to the spacing decoration below are
        // the same value, so a change to one should be matched in the other.
        glm_Withme = new GridLayoutManager(this, 3);
        rv_Withme.addItemDecoration(new GridSpacingItemDecoration(3, -5, false));

        rv_Withme.setLayoutManager(glm_Withme);
        // Declares that content changes never resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds when items change.
        rv_Withme.setHasFixedSize(true);

        // Needs the layout manager already set, because click handling in the adapter reads layout
        // positions from this view.
        initializeAdapter(rv_Withme);

        //endregion

        //region Initialize BottonBar
        initializeBottonBar();
        //endregion

        initializeNavigationDrawerMenu();

        GlobalContext.showValueMessage();
    }

    /**
     * Back first closes an open drawer; only a second press leaves, going to the explore screen,
     * and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // A first back press with the drawer open only closes the drawer and stays on this
            // screen.
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, back never reaches the default handler; it always navigates
            // to the explore screen.
            goExploreGamerActivity();

        }
    }

    /**
     * Builds ten fixed games with ids "1" to "10"; consoles repeat, so the console does not
     * identify a row uniquely.
     */
    private List<Game> initializeData() {
        // The list is rebuilt on every call, so each adapter gets its own copy of the ten games.
        List<Game> games = new ArrayList<>();
        games.add(new Game("1", "Game 1", "PS2"));
        games.add(new Game("2", "Game 2", "Wii"));
        games.add(new Game("3", "Game 3", "PS2"));
        games.add(new Game("4", "Game 4", "Wii"));
        games.add(new Game("5", "Game 5", "Xbox"));
        games.add(new Game("6", "Game 6", "PS2"));
        games.add(new Game("7", "Game 7", "Wii"));
        games.add(new Game("8", "Game 8", "PS2"));
        games.add(new Game("9", "Game 9", "Wii"));
        games.add(new Game("10", "Game 10", "Xbox"));

        return games;
    }

    private void initializeAdapter(final RecyclerView rv) {
        ChangingRecyclerAdapter adapter = new ChangingRecyclerAdapter(initializeData());

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the zero-based layout position of the tapped cell; with three columns, the
                // first cell of the second row logs 3. A tap does nothing else.
                Log.i("DemoRecView", "Pulsado el elemento " + rv.getChildLayoutPosition(v));
            }
        });

        rv.setAdapter(adapter);

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false tells NavigationView not to mark the tapped menu item as selected, and
        // no item triggers any action.
        return false;
    }


    /**
     * Wires the four bottom bar buttons.
     */
    private void initializeBottonBar() {
        //region Botton Bar - Explore
        ImageButton img_explore = (ImageButton) findViewById(R.id.img_explore);
        img_explore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goExploreGamerActivity();
            }
        });
        //endregion

        //region Botton Bar - Notification
        ImageButton img_notification = (ImageButton) findViewById(R.id.img_notification);
        img_notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goNotificationActivity();
            }
        });
        //endregion

        //region Botton Bar - Dashboard
        ImageButton img_dashboard = (ImageButton) findViewById(R.id.img_dashboard);
        img_dashboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goMyGamerActivity();
            }
        });
        //endregion

        //region Botton Bar - Information
        ImageButton img_information = (ImageButton) findViewById(R.id.img_information);
        img_information.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goInformationActivity();
            }
        });
        //endregion

    }

    //region initializeNavigationDrawerMenu
    protected void initializeNavigationDrawerMenu() {

        CircleImageView civ_nav_nick = (CircleImageView) findViewById(R.id.civ_nav_nick);
        // Editing the profile needs a connection, so the avatar opens the edit screen only when
        // online.
        civ_nav_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start activity
                if (new UntilKambo().isConectedInternet()) {
                    goEditUserActivity();
                } else {
                    createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                }

            }
        });
        // Preference file "myloginapp" in private mode; both keys default to null when no user
        // data has been stored.
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // Null when no image id has been stored, and resolveImagen then receives null as the id.
        String id_image_nick = sharedPreferences.getString("MAINIMAGE", null);
        // Requests a rounded 100 by 100 rendering for the avatar view.
        imagenCache.resolveImagen(civ_nav_nick, id_image_nick, TypeImagen.ROUNDED, 100, 100);


        TextView profilename = (TextView) findViewById(R.id.txt_nav_nick);
        // A missing nickname is passed as null, which TextView shows as empty text.
        profilename.setText(sharedPreferences.getString("nick_user", null));
        // An empty listener still makes the label clickable, so taps on it are consumed and do
        // nothing.
        profilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        RelativeLayout rl_new_game = (RelativeLayout) findViewById(R.id.rl_new_game);
        // These drawer rows are null-checked, so a layout without them still builds; the avatar
        // and name views above are not checked.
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
                    // Unlike the other drawer actions, signing off is not gated on connectivity.
                    createDialogSignOffUser();
                }
            });
        }
    }

}
