/*
 * Lets the user finish a trade by picking one of another user's games. onCreate reads the trade
 * id, the user's own image id and the other user's nick from the intent extras. It then marks the
 * trade's notification as read, shows the user's own image and asks KamboService for the other
 * user's games. loadGamesOtherGamer fills a grid with those games: a tap stores the game's id and
 * highlights it, and a long press opens a detail dialog and requests that game's images.
 * loadImages then fills that dialog's pager and page dots. The floating button confirms the choice
 * and calls tradeFinalize with tradeId and gameId.
 */
package com.sellalin.android.kambo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.KamboGamesOtherRecyclerAdapter;
import com.sellalin.android.kambo.adapter.ViewPagerDetailGameAdapter;
import com.sellalin.android.kambo.api.rest.GameIdService;
import com.sellalin.android.kambo.api.rest.KamboService;
import com.sellalin.android.kambo.api.rest.NotificationService;
import com.sellalin.android.kambo.api.rest.TradeService;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.ImageGame;
import com.sellalin.android.kambo.util.GlobalContext;

import java.util.Date;
import java.util.List;

/**
 * Implements ViewPager.OnPageChangeListener so that the page dots in the game detail dialog follow
 * the image pager.
 */
public class KamboActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private RecyclerView.LayoutManager mLayoutManager;
    private KamboGamesOtherRecyclerAdapter mAdapter;
    private RecyclerView rv_games_other;

    private RelativeLayout rl_list_empty_kambo;

    /**
     * Stays null until a game in the grid is tapped; the floating button checks it before offering
     * to finish the trade.
     */
    private String gameId = null;
    private String tradeId;
    private String myImageId;
    private String otherNick;
    /**
     * Position in the current game list of the highlighted game, or -1 when none is highlighted.
     */
    private int selected_previous = -1;
    /**
     * Set by the long-press handler; the next call of the click handler clears it and does nothing
     * else.
     */
    private boolean padlockLongClickVsClick = false;
    private ProgressBar pb_images_game;
    private ViewPager vp_images;
    private ImageView image_other_game;

    /**
     * One indicator dot per pager page; onPageSelected indexes it by page position, so dotsCount
     * must equal the adapter's page count.
     */
    private ImageView dots[];
    private int dotsCount;
    private LinearLayout pager_indicator;
    private ViewPagerDetailGameAdapter viewPagerDetailGameAdapter;

    private ImagenCache imagenCache = new ImagenCache();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with GlobalContext; openDialog later builds its dialog from
        // GlobalContext.getActualContext().
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_kambo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        rv_games_other = (RecyclerView) findViewById(R.id.rv_games_other);
        // Shows the other user's games in a grid four columns wide.
        mLayoutManager = new GridLayoutManager(getBaseContext(), 4);
        rv_games_other.setLayoutManager(mLayoutManager);

        rl_list_empty_kambo = (RelativeLayout) findViewById(R.id.rl_list_empty_kambo);

        Bundle extras = getIntent().getExtras();
        // With no extras, tradeId, myImageId and otherNick all stay null, and the games request
        // below is skipped.
        if (extras != null) {
            tradeId = extras.getString("tradeId");
            myImageId = extras.getString("myImageId");
            otherNick = extras.getString("otherNick");
            extras.getString("nick");
            TextView txt_game_selected_by = (TextView) findViewById(R.id.txt_game_selected_by);
            // Swaps the "[(nick)]" placeholder in the layout text for the other user's nick; the
            // next two lines do the same for the second label.
            txt_game_selected_by.setText(txt_game_selected_by.getText().toString().replace("[(nick)]", otherNick));
            TextView txt_select_a_game_from = (TextView) findViewById(R.id.txt_select_a_game_from);
            txt_select_a_game_from.setText(txt_select_a_game_from.getText().toString().replace("[(nick)]", otherNick));

            NotificationService notificationService = new NotificationService(this);
            notificationService.readNotification(tradeId);
        }

        ImageView image_my_game = (ImageView) findViewById(R.id.image_my_game);
        image_other_game = (ImageView) findViewById(R.id.image_other_game);


        // Loads the user's own game image as a 200 by 200 icon.
        imagenCache.resolveImagen(image_my_game, myImageId, TypeImagen.ICON, 200, 200);

        KamboService kamboService;
        // The games are fetched only when a nick is known; otherwise the grid stays unfilled.
        if (otherNick != null) {
            kamboService = new KamboService(this);
            kamboService.requestWithLoader(null);
            kamboService.consultGamesByNick(otherNick);
        }


        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // gameId is only set by a tap in the grid, so without one the user gets a reminder
                // instead of the confirmation.
                if(gameId != null) {
                    showDialogConfirmationKambo();
                }else{
                    showDialogMessage(getString(R.string.sorry_do_not_forget_select_the_game));
                }

            }
        });

        initializeBottonBar();

        GlobalContext.showValueMessage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One-button notice that reuses the accept/cancel layout. Cancel is made INVISIBLE rather than
     * GONE, so it still takes up its space, and setCancelable(false) means only Accept closes the
     * dialog.
     */
    public void showDialogMessage(String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(KamboActivity.this);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        View v = LayoutInflater.from(KamboActivity.this).inflate(R.layout.dialog_accept_cancel, null);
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

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Accept passes the current tradeId and gameId to tradeFinalize and then closes the dialog;
     * Cancel only closes it.
     */
    public void showDialogConfirmationKambo() {
        AlertDialog dialog = new AlertDialog.Builder(KamboActivity.this).create();
        View v = LayoutInflater.from(KamboActivity.this).inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(getString(R.string.one_step_away_you_want_to_make_kambo));

        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button accept = (Button) v.findViewById(R.id.btn_accept);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tradeFinalize(tradeId, gameId);
                dialog.dismiss();

            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Success notice whose only button leads to the notification screen.
     */
    public void showDialogCompletedKambo() {
        AlertDialog dialog = new AlertDialog.Builder(KamboActivity.this).create();
        View v = LayoutInflater.from(KamboActivity.this).inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(getString(R.string.title_kambo_completed_successfully));

        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button accept = (Button) v.findViewById(R.id.btn_accept);

        cancel.setVisibility(View.INVISIBLE);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goNotificationActivity();
                dialog.dismiss();

            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        goNotificationActivity();
    }

    @Override
    protected void goNotificationActivity() {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
        // Finishing keeps this screen from staying below the notification screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as Back.
            case android.R.id.home:
                goNotificationActivity();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Note the argument order: endTrades takes the game id first and the trade id second.
     */
    public void tradeFinalize(String idTrade, String idGame) {
        TradeService tradeService = new TradeService(KamboActivity.this);
        Log.d("tradeFinalize","OK");
        tradeService.endTrades(idGame, idTrade);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * Builds a new adapter on every call. An empty list shows the empty-state view; nick is used
     * only by the detail dialog opened on long press.
     */
    public void loadGamesOtherGamer(List<Game> games, String nick) {

        if (games.size() == 0) {
            rl_list_empty_kambo.setVisibility(View.VISIBLE);
        } else {
            rl_list_empty_kambo.setVisibility(View.INVISIBLE);
        }

        mAdapter = new KamboGamesOtherRecyclerAdapter(games);

        mAdapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (padlockLongClickVsClick) {
                    padlockLongClickVsClick = false;
                } else {

                    // The tapped item's index comes from its layout position in the RecyclerView
                    // and is used to index games.
                    Log.i("DemoRecView", "Pulsado el elemento " + rv_games_other.getChildLayoutPosition(view));

                    // The preview shows the game's first image; a game with a null or empty image
                    // list leaves the preview as it was.
                    if(games.get(rv_games_other.getChildLayoutPosition(view)).getImages() != null && ! games.get(rv_games_other.getChildLayoutPosition(view)).getImages().isEmpty()){
                        ImageGame imageGame = games.get(rv_games_other.getChildLayoutPosition(view)).getImages().get(0);
                        imagenCache.resolveImagen(image_other_game, imageGame.getImage(), TypeImagen.NONE, 100, 100);
                    }


                    gameId = games.get(rv_games_other.getChildLayoutPosition(view)).getId_game();

                    // Moves the highlight. For example, if game 2 is highlighted and game 5 is
                    // tapped, game 2 is unselected, game 5 is selected and selected_previous
                    // becomes 5; notifyDataSetChanged then redraws the whole grid.
                    if (selected_previous != -1) {
                        games.get(selected_previous).setSelect(false);
                    }
                    games.get(rv_games_other.getChildLayoutPosition(view)).setSelect(true);
                    selected_previous = rv_games_other.getChildLayoutPosition(view);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Marks the long press so the click handler skips the next call.
                padlockLongClickVsClick = true;

                openDialog(view, rv_games_other, games, nick);
                // Returning true consumes the long press.
                return true;
            }
        });

        rv_games_other.setAdapter(mAdapter);
    }

    /**
     * Detail dialog for the long-pressed game, showing its name, console type, modified time and
     * the owner's nick, plus an image pager that loadImages fills later.
     */
    private void openDialog(View view, RecyclerView rv_games_other, List<Game> games, String nick) {
        int indexClicker = rv_games_other.getChildLayoutPosition(view);

        final AlertDialog dialog = new AlertDialog.Builder(GlobalContext.getActualContext()).create();

        View viewDialog = LayoutInflater.from(GlobalContext.getActualContext()).inflate(R.layout.dialog_notification_pending_rejected, null);

        Button btn_accept = (Button) viewDialog.findViewById(R.id.btn_accept);

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });


        // Kept in a field so progressBarImagesGame can toggle it. It is set INVISIBLE and then
        // toggled to VISIBLE, so the spinner shows while the images are requested; loadImages
        // toggles it back off.
        pb_images_game = (ProgressBar) viewDialog.findViewById(R.id.pb_images_game);
        pb_images_game.setVisibility(View.INVISIBLE);
        progressBarImagesGame();

        GameIdService gameIdService = new GameIdService(this);
        // Requests the images of the pressed game by its id.
        gameIdService.searchGameImage(games.get(indexClicker).getId_game());


        // Each new dialog replaces these fields, so loadImages always writes into the most
        // recently opened dialog.
        vp_images = (ViewPager) viewDialog.findViewById(R.id.pager_introduction);
        pager_indicator = (LinearLayout) viewDialog.findViewById(R.id.viewPagerCountDots);

        TextView text_contact = (TextView) viewDialog.findViewById(R.id.detail_notification_text_contact);
        text_contact.setText(games.get(indexClicker).getName().toString()); //que estabas jugando

        TextView name_user_is = (TextView) viewDialog.findViewById(R.id.detail_notification_name_user_is);
        name_user_is.setText(games.get(indexClicker).getConsole_type());// consola

        TextView date_game = (TextView) viewDialog.findViewById(R.id.detail_notification_date_game);
        // Shows the modified time relative to now, at minute resolution; for example, a game
        // changed 90 seconds ago reads as "1 minute ago".
        date_game.setText(DateUtils.getRelativeTimeSpanString(games.get(indexClicker).getModifiedDate(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS)); // fecha

        TextView user = (TextView) viewDialog.findViewById(R.id.detail_notification_user_name);
        user.setText(nick); // nick



        // Besides Accept, a tap outside the dialog also closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(viewDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Resets every dot to the unselected drawable before the current page's dot is marked.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        // change the current dot status.
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds one dot per pager page to pager_indicator, each with margins of 4 pixels on the left
     * and right. The first dot starts selected to match setCurrentItem(0) in loadImages. With zero
     * pages, no dots are built.
     */
    private void setUiPageViewController() {

        dotsCount = viewPagerDetailGameAdapter.getCount();
        if (dotsCount > 0) {
            dots = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }

            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

        }

    }

    /**
     * Connects the four bottom-bar buttons to the inherited navigation helpers.
     */
    private void initializeBottonBar() {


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
     * The first toggle hides the spinner that openDialog showed. A null list leaves the pager
     * empty; otherwise the pager starts on page 0, and this activity receives page changes to move
     * the dots.
     */
    public void loadImages(List<ImageGame> imageGames) {


        progressBarImagesGame();
        if (imageGames != null) {
            viewPagerDetailGameAdapter = new ViewPagerDetailGameAdapter(this, imageGames);
            vp_images.setAdapter(viewPagerDetailGameAdapter);
            vp_images.setCurrentItem(0);
            vp_images.setOnPageChangeListener(this);
            setUiPageViewController();
        }
    }

    /**
     * Toggles the spinner rather than setting a state, so calls must come in pairs: openDialog
     * shows it and loadImages hides it. Before any dialog has opened, the field is null and
     * nothing happens.
     */
    public void progressBarImagesGame() {

        if (pb_images_game != null) {
            if (pb_images_game.getVisibility() == View.VISIBLE) {
                pb_images_game.setVisibility(View.INVISIBLE);
            } else {
                pb_images_game.setVisibility(View.VISIBLE);
            }
        }
    }

}
