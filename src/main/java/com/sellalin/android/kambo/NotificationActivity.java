/*
 * Shows the notifications screen: a toolbar with a navigation drawer, a ViewPager with three tabs
 * labelled from the pending, accepted and rejected strings and fed by NotificationFragmentAdapter,
 * and a bottom bar with its notification entry drawn as selected. onCreate builds these views in
 * order, then, when stored notifications exist, sets
 * NotificationIntentService.PADLOCK_NOTIFICATION and reports each one to the backend as received
 * through NotificationRest. A GoogleApiClient built in onCreate is connected in onStart and
 * disconnected in onStop around an App Indexing view action. The drawer header and rows read the
 * user's image and nick from the "myloginapp" preferences and open other screens, the avatar,
 * new-game and invite rows only when UntilKambo reports an internet connection.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.NotificationFragmentAdapter;
import com.sellalin.android.kambo.api.rest.NotificationRest;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.NotificationDB;
import com.sellalin.android.kambo.model.service.NotificationService;
import com.sellalin.android.kambo.notificationIntent.NotificationIntentService;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.UntilKambo;
import com.sellalin.android.kambo.util.states.NotificationActivityState;
import com.sellalin.android.kambo.util.volley.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public class NotificationActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {


    /**
     * Segmented state buttons filled in by initBtnStates: center is btn_aceptadas, left is
     * btn_nuevas and right is btn_rechazadas.
     */
    private Button btnStateCenter;
    private Button btnStateLeft;
    private Button btnStateRight;
    private GoogleApiClient client;
    private ViewPager mViewPager;
    private NotificationFragmentAdapter notificationFragmentAdapter;
    /**
     * Value of the "stateView" intent extra, or null when the activity was started without extras.
     */
    private Integer stateViewId;
    private TabLayout tabs;

    /**
     * Loads the drawer header avatar in initializeNavigationDrawerMenu.
     */
    private ImagenCache imagenCache = new ImagenCache();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GlobalContext is pointed at this activity before the GlobalContext.showValueMessage call
        // further down.
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);
        // Must run before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_notification);
        //Local Activity Toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String titleActivity = getResources().getString(R.string.title_activity_notification);
        TextView toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        // The title view is optional in the layout, so the text is only set when it exists.
        if(toolbar_title != null){
            toolbar_title.setText(titleActivity);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open or closed.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(this);
        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mViewPager = (ViewPager) findViewById(R.id.vp_notification);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // Tabs are added first because the adapter below is sized from tabs.getTabCount(), which
        // is 3 here: index 0 pending, 1 accepted, 2 rejected.
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_activity_notification_pending)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_activity_notification_accepted)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.title_activity_notification_rejected)));
        tabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        notificationFragmentAdapter = new NotificationFragmentAdapter(getSupportFragmentManager(),
                tabs.getTabCount(), this);
        mViewPager.setAdapter(notificationFragmentAdapter);
        // Keeps swiping and tab taps in step; the support library fills the tab strip here from
        // the adapter's page titles.
        tabs.setupWithViewPager(mViewPager);
        tabs.setDrawingCacheEnabled(true);

        //Bottom bar
        initializeBottonBar();
        initializeNavigationDrawerMenu();

        //Valor de los mensajes que debe mostrar
        GlobalContext.showValueMessage();

        //Valida los permisos
        checkPermissionStore();

        //Marca como recibidas las notificaciones guardadas
        NotificationService notificaionServiceDb = new NotificationService();
        // A null or empty result skips the whole reporting block, and the flag below is then left
        // as it was.
        List<NotificationDB> notificationDBs = notificaionServiceDb.fiandAll();
        if( notificationDBs != null && !notificationDBs.isEmpty()){
            NotificationRest notificationRest = new NotificationRest();
            // Set once, before the loop, and only when at least one stored notification exists.
            NotificationIntentService.PADLOCK_NOTIFICATION = true;
            for(NotificationDB notificationDB : notificationDBs){
                // One backend call per stored row, keyed by its getIdBakend value.
                notificationRest.setNotificactionReceived(notificationDB.getIdBakend());
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Requests started for this activity are cancelled once it is destroyed, the same call
        // onClick makes before finishing.
        Volley.cancelAllRequest(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped item unhighlighted; the drawer rows are instead
        // handled by click listeners set in initializeNavigationDrawerMenu.
        return false;
    }

    /**
     * Paints the button for the resolved state as filled in colorPrimary with white text and the
     * other two outlined in white with colorPrimary text. Only the two unselected buttons receive
     * click listeners, so tapping the current state does nothing. Example: a "stateView" that
     * resolves to NUEVAS fills the left button and wires the center and right ones.
     */
    private void initBtnStates(){

        btnStateCenter = (Button) findViewById(R.id.btn_aceptadas);
        btnStateLeft   = (Button) findViewById(R.id.btn_nuevas);
        btnStateRight  = (Button) findViewById(R.id.btn_rechazadas);


        Bundle bundle  = getIntent().getExtras();

        stateViewId = null;

        // With no extras getExtras() returns null, the NullPointerException is caught, and
        // stateViewId stays null for resolveState.
        try {
            stateViewId = (Integer)bundle.get("stateView");
        }
        catch (NullPointerException ex){
            ex.printStackTrace();
        }

        switch (NotificationActivityState.resolveState(stateViewId)){

            case ACEPTADAS:

                btnStateLeft.setOnClickListener(this);
                btnStateRight.setOnClickListener(this);

                GradientDrawable shape = new GradientDrawable();

                // Every segment gets the same 2 px colorPrimary outline; only the fill and corner
                // radii differ per button.
                shape.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape.setShape(GradientDrawable.RECTANGLE);
                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so {0,0,16,16,16,16,0,0} rounds only the right side of the right button.
                shape.setCornerRadii(new float[] {0,0,16,16,16,16,0,0});
                shape.setColor(ContextCompat.getColor(this, R.color.color_white));

                btnStateRight.setBackgroundDrawable(shape);
                btnStateRight.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                GradientDrawable shape1 = new GradientDrawable();

                shape1.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape1.setShape(GradientDrawable.RECTANGLE);
                // All eight radii are 0, so the middle segment keeps square corners.
                shape1.setCornerRadii(new float[] {0,0,0,0,0,0,0,0});
                shape1.setColor(ContextCompat.getColor(this, R.color.colorPrimary));

                btnStateCenter.setBackgroundDrawable(shape1);
                btnStateCenter.setTextColor(ContextCompat.getColor(this, R.color.color_white));

                GradientDrawable shape2 = new GradientDrawable();

                shape2.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape2.setShape(GradientDrawable.RECTANGLE);
                // {16,16,0,0,0,0,16,16} rounds top-left and bottom-left only, the outer edge of
                // the left segment.
                shape2.setCornerRadii(new float[] {16,16,0,0,0,0,16,16});
                shape2.setColor(ContextCompat.getColor(this, R.color.color_white));

                btnStateLeft.setBackgroundDrawable(shape2);
                btnStateLeft.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));


                break;
            case NUEVAS:
                btnStateCenter.setOnClickListener(this);
                btnStateRight.setOnClickListener(this);

                GradientDrawable shape0 = new GradientDrawable();

                shape0.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape0.setShape(GradientDrawable.RECTANGLE);
                shape0.setCornerRadii(new float[] {0,0,16,16,16,16,0,0});
                shape0.setColor(ContextCompat.getColor(this, R.color.color_white));

                btnStateRight.setBackgroundDrawable(shape0);
                btnStateRight.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                GradientDrawable shape3 = new GradientDrawable();

                shape3.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape3.setShape(GradientDrawable.RECTANGLE);
                shape3.setCornerRadii(new float[] {0,0,0,0,0,0,0,0});
                shape3.setColor(ContextCompat.getColor(this, R.color.color_white));

                btnStateCenter.setBackgroundDrawable(shape3);
                btnStateCenter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                GradientDrawable shape5 = new GradientDrawable();

                shape5.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape5.setShape(GradientDrawable.RECTANGLE);
                shape5.setCornerRadii(new float[] {16,16,0,0,0,0,16,16});
                shape5.setColor(ContextCompat.getColor(this, R.color.colorPrimary));

                btnStateLeft.setBackgroundDrawable(shape5);
                btnStateLeft.setTextColor(ContextCompat.getColor(this, R.color.color_white));

                break;


            case RECHAZADAS:
                btnStateCenter.setOnClickListener(this);
                btnStateLeft.setOnClickListener(this);

                GradientDrawable shape4 = new GradientDrawable();

                shape4.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape4.setShape(GradientDrawable.RECTANGLE);
                shape4.setCornerRadii(new float[] {0,0,16,16,16,16,0,0});
                shape4.setColor(ContextCompat.getColor(this, R.color.colorPrimary));

                btnStateRight.setBackgroundDrawable(shape4);
                btnStateRight.setTextColor(ContextCompat.getColor(this, R.color.color_white));

                GradientDrawable shape6= new GradientDrawable();

                shape6.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape6.setShape(GradientDrawable.RECTANGLE);
                shape6.setCornerRadii(new float[] {0,0,0,0,0,0,0,0});
                shape6.setColor(ContextCompat.getColor(this, R.color.color_white));

                btnStateCenter.setBackgroundDrawable(shape6);
                btnStateCenter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                GradientDrawable shape7= new GradientDrawable();

                shape7.setStroke(2, ContextCompat.getColor(this, R.color.colorPrimary));
                shape7.setShape(GradientDrawable.RECTANGLE);
                shape7.setCornerRadii(new float[] {16,16,0,0,0,0,16,16});
                shape7.setColor(ContextCompat.getColor(this, R.color.color_white));

                btnStateLeft.setBackgroundDrawable(shape7);
                btnStateLeft.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                break;

            // Any other state leaves the three buttons with their layout styling and no listeners.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the explore screen instead of returning to the previous activity.
        goExploreGamerActivity();
    }

    @Override
    public void onClick(View v) {

        // All three branches do the same thing: relaunch NotificationActivity with no "stateView"
        // extra, cancel this activity's requests, suppress the transition animation and finish the
        // current instance.
        if(v.getId() ==  btnStateCenter.getId()) {
            Intent i = new Intent(this, NotificationActivity.class);
            startActivity(i);
            Volley.cancelAllRequest(this);
            overridePendingTransition(0, 0);
            this.finish();
        }else if(v.getId() ==  btnStateLeft.getId()){
            Intent i = new Intent(this, NotificationActivity.class);
            startActivity(i);
            Volley.cancelAllRequest(this);
            overridePendingTransition(0, 0);
            this.finish();
        }else if(v.getId() ==  btnStateRight.getId()){
            Intent i = new Intent(this, NotificationActivity.class);
            startActivity(i);
            Volley.cancelAllRequest(this);
            overridePendingTransition(0, 0);
            this.finish();
        }
    }

    /**
     * Builds a VIEW action with completed status; a new instance is built in both onStart and
     * onStop for the start and end calls.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Notification Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // The view is reported only after connect has been requested on the client.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is ended before the client disconnects, mirroring the order in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Marks the notification entry as current with the selected icon and colorPrimary text; it
     * gets no listener, while the dashboard, explore and information entries open their screens.
     */
    private void initializeBottonBar() {
        ImageButton img_notification = (ImageButton) findViewById(R.id.img_notification);
        img_notification.setImageResource(R.mipmap.ic_notification_selected);
        TextView txt_notification = (TextView) findViewById(R.id.txt_notification);
        txt_notification.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        ImageButton img_dashboard = (ImageButton) findViewById(R.id.img_dashboard);
        img_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMyGamerActivity();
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

    /**
     * Wires the drawer header and rows; the header views are used without null checks, while each
     * row is optional and only wired when present in the layout.
     */
    protected void initializeNavigationDrawerMenu() {
        CircleImageView civ_nav_nick = (CircleImageView) findViewById(R.id.civ_nav_nick);
        civ_nav_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(new UntilKambo().isConectedInternet()){
                    goEditUserActivity();
                }else{
                    createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
                }
            }
        });
        SharedPreferences sharedPreferences = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Null when no "MAINIMAGE" entry is stored; the value is passed to resolveImagen unchanged
        // with a 65 by 65 rounded size.
        final String id_image_nick = sharedPreferences.getString("MAINIMAGE", null);
        imagenCache.resolveImagen(civ_nav_nick, id_image_nick,
                TypeImagen.ROUNDED,
                65,
                65);
        TextView profilename = (TextView) findViewById(R.id.txt_nav_nick);
        // A missing "nick_user" yields null, which a TextView shows as empty text.
        profilename.setText(sharedPreferences.getString("nick_user", null));
        // The empty listener makes the name clickable, but tapping it performs no action.
        profilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RelativeLayout rl_new_game = (RelativeLayout) findViewById(R.id.rl_new_game);
        if (rl_new_game != null) {
            rl_new_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Nuevo juego
                    if(new UntilKambo().isConectedInternet()){
                        // Opening the publish screen requires a connection; otherwise the same
                        // no-connection dialog as the other rows is shown.
                        goPublishGameActivity(null);
                    }else{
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
                    if(new UntilKambo().isConectedInternet()){
                        dialogInviteFriend();
                    }else{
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
                    // Sign-off opens its dialog without checking the internet connection, unlike
                    // the other rows.
                    createDialogSignOffUser();
                }
            });
        }
    }

}
