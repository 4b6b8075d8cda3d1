/*
 * Screen with a three-column grid of games, a toolbar tied to a navigation drawer, and a bottom
 * bar leading to other screens. onCreate builds the toolbar, drawer toggle, grid and adapter, then
 * wires the bottom bar and the drawer menu. The drawer header shows the stored user's picture and
 * nick, read from the "myloginapp" preferences. The grid's adapter is given the empty list
 * returned by initializeData. Navigation, invite and sign-off actions are inherited methods, and
 * pending Volley requests for this activity are cancelled in onDestroy.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.MyGamesRecyclerAdapter;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.GridSpacingItemDecoration;
import com.sellalin.android.kambo.util.volley.Volley;

import java.util.ArrayList;
import java.util.List;

public class SearchingActivity extends BaseActivity {

    private RecyclerView rv_searching;
    private GridLayoutManager glm_searching;
    /**
     * Resolves the drawer header picture from the image id stored in preferences.
     */
    private ImagenCache imagenCache = new ImagenCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered as the current context before any other setup.
        // GlobalContext.showValueMessage runs last, once the layout and listeners exist.
        GlobalContext.setContext(this);

        setContentView(R.layout.activity_searching);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Título de la barra de acción.
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            // The toolbar title is copied into the custom title view; a missing toolbar or title
            // gives "".
            toolbar_title.setText((toolbar != null ? toolbar.getTitle() : null) != null ? toolbar.getTitle() : "");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button, and syncState makes the
        // icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Obtenemos el RecyclerView
        rv_searching = (RecyclerView) findViewById(R.id.rv_games);

        // Un Layout Manager en grid de 3 columnas
        glm_searching = new GridLayoutManager(this, 3);

        //Espacio entre los elementos del grid
        rv_searching.addItemDecoration(new GridSpacingItemDecoration(3, -5, false));

        //Orientamos el RecyclerView en un Grid
        rv_searching.setLayoutManager(glm_searching);

        // Si sabemos que los cambios en el contentido no cambia el tamaño del layout, podemos establecer este parametro a true.
        // Esto nos ayuda para el rendimiento.
        rv_searching.setHasFixedSize(true);

        // Inicializamos el adapter
        initializeAdapter(rv_searching);

        initializeBottonBar();

        initializeNavigationDrawerMenu();

        GlobalContext.showValueMessage();
    }

    /**
     * Back closes an open drawer first; otherwise it goes to the explore screen instead of simply
     * finishing this one.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelamos las peticiones pendientes
        Volley.cancelAllRequest(this);
    }

    /**
     * Metodo que devuelve la lista de juegos a mostrar.
     *
     * @return Una lista de juegos vacía.
     */
    private List<Game> initializeData() {

        return new ArrayList<>();
    }

    /**
     * Metodo que notifica a la lista de juegos que se va a mostrar.
     *
     * @param rv El RecyclerView a modificar
     */
    private void initializeAdapter(RecyclerView rv) {
        // The adapter starts from an empty list. Its click listener only logs the tapped item's
        // layout position under the tag "DemoRecView".
        MyGamesRecyclerAdapter adapter = new MyGamesRecyclerAdapter(initializeData());

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DemoRecView", "Pulsado el elemento " + rv.getChildLayoutPosition(v));
            }
        });

        rv.setAdapter(adapter);
    }

    /**
     * Metodo que inicializa la barra de navegación inferior.
     */
    private void initializeBottonBar() {
        // Each bottom button opens one screen. The explore button does the same as Back with the
        // drawer closed.
        ImageButton img_explore = (ImageButton) findViewById(R.id.img_explore);
        img_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goExploreGamerActivity();
            }
        });

        ImageButton img_notification = (ImageButton) findViewById(R.id.img_notification);
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNotificationActivity();
            }
        });

        ImageButton img_dashboard = (ImageButton) findViewById(R.id.img_dashboard);
        img_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMyGamerActivity();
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

    /**
     * Método que inicializa el menu de navegación desplegable.
     */
    protected void initializeNavigationDrawerMenu() {

        // Tapping the avatar opens the user edit screen.
        CircleImageView civ_nav_nick = (CircleImageView) findViewById(R.id.civ_nav_nick);
        civ_nav_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditUserActivity();
            }
        });

        // Obtenemos la imagen principal del usuario
        SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // "MAINIMAGE" is null when no image was stored, and that null id goes to imagenCache as
        // is. The picture is drawn rounded at 100 by 100.
        String id_image_nick = pref.getString("MAINIMAGE", null);

        imagenCache.resolveImagen(civ_nav_nick, id_image_nick, TypeImagen.ROUNDED, 100, 100);

        // Nombre del usuario.
        TextView profilename = (TextView) findViewById(R.id.txt_nav_nick);
        // A missing "nick_user" gives null, which TextView shows as empty text.
        profilename.setText(pref.getString("nick_user", null));

        profilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Nuevo juego.
        RelativeLayout rl_new_game = (RelativeLayout) findViewById(R.id.rl_new_game);
        // Each drawer entry is checked for null, so a layout without that entry still loads.
        if (rl_new_game != null) {
            rl_new_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    goPublishGameActivity(null);
                }
            });
        }

        // Invitar a Amigo.
        RelativeLayout rl_invite_friend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
        if (rl_invite_friend != null) {
            rl_invite_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogInviteFriend();
                }
            });
        }


        // Cerrar Sessión.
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
}
