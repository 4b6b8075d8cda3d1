/*
 * Shows one category of trade notifications (accepted, new or rejected, chosen by the int argument
 * "FragmentType") in a vertical RecyclerView. Notifications are fetched through
 * NotificationService when online, or read from JSON cached in preferences when offline.
 * setNotifications filters them and records a status string, and the row click and long-press
 * handlers use that string to choose the action: open the trade screen, show the accepted-trade
 * dialog, or show the detail dialog with a game image pager. The services are constructed with
 * this fragment. Public methods such as setNotifications, loadImages, progressBarImagesGame and
 * fillDataContact take data in and update views that the dialogs created.
 */
package com.sellalin.android.kambo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.NotificationActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.adapter.NotificationRecyclerAdapter;
import com.sellalin.android.kambo.adapter.ViewPagerDetailGameAdapter;
import com.sellalin.android.kambo.api.rest.GameIdService;
import com.sellalin.android.kambo.api.rest.NotificationService;
import com.sellalin.android.kambo.api.rest.TradeService;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.NotificationType;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.ImageGame;
import com.sellalin.android.kambo.model.DTO.Notification;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.UntilKambo;
import com.sellalin.android.kambo.util.states.NotificationActivityState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the page listener for the image pager inside the detail dialog, so that the dot
 * indicator follows the page shown.
 */
public class NotificationFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "NotificationFragment";
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final int SPAN_COUNT = 2;
    /**
     * Only used to remember and restore which layout the list uses.
     */
    private enum LayoutManagerType {GRID_LAYOUT_MANAGER, LINEAR_LAYOUT_MANAGER;   }
    protected RecyclerView rv_notification;
    protected NotificationActivity notificationActivity;
    protected NotificationRecyclerAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;
    private SharedPreferences sharedPreferences;
    protected TextView txt_dialog_data_contact;
    protected RelativeLayout rl_notification_empty;
    /**
     * One cache instance is reused for both game images in the accepted-trade dialog.
     */
    private ImagenCache imagenCache = new ImagenCache();
    private View rootView;
    /**
     * Int read from the arguments and mapped through NotificationActivityState.resolveState. It
     * selects both the filter in setNotifications and the adapter state.
     */
    private int fragment_type;
    /**
     * The rows currently shown, in adapter order. Click handlers index it with
     * rv.getChildLayoutPosition, so it must be the same list that was passed to the adapter.
     */
    private List<Notification> filteredNotification;
    private ViewPagerDetailGameAdapter viewPagerDetailGameAdapter;
    /**
     * These point at views inside the most recently opened detail dialog. loadImages and
     * setUiPageViewController write into whatever dialog was opened last.
     */
    private ViewPager vp_images;
    private LinearLayout pager_indicator;
    /**
     * Number of indicator dots, taken from the pager adapter. onPageSelected loops up to this
     * count over the dots array.
     */
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Shared between openDialog, which creates it, and progressBarImagesGame and loadImages, which
     * toggle it.
     */
    private ProgressBar pb_images_game;
    protected String nick = "";
    /**
     * One of "ACCEPTED", "NEW" or "REJECTED" once setNotifications has processed at least one
     * notification; it stays "" until then.
     */
    private String status = "";

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset first, so exactly one dot ends up highlighted. For example, with 3
        // images and position 2 selected, dots 0 and 1 show the unselected drawable and dot 2
        // shows the selected one.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fragment instance is kept across configuration changes, so its fields, including
        // filteredNotification and status, survive a rotation.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_notification,
                container, false);
        rootView.setTag(TAG);

        // Precondition: the fragment must be created with an arguments Bundle. If the key is
        // missing, getInt returns 0.
        fragment_type = getArguments().getInt("FragmentType");

        sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        nick= sharedPreferences.getString("nick_user", null);

        // The cast is guarded here, but the click handler later casts getActivity() without a
        // check.
        if(getActivity() instanceof NotificationActivity){
            notificationActivity = (NotificationActivity) getActivity();
        }

        rl_notification_empty = (RelativeLayout) rootView.findViewById(R.id.rl_notification_empty);
        rv_notification = (RecyclerView) rootView.findViewById(R.id.rv_notification);
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        rv_notification.setLayoutManager(mLayoutManager);
        rv_notification.setHasFixedSize(true);

        NotificationService notificationService = new NotificationService(this);

        if (new UntilKambo().isConectedInternet()) {
            // Shows a loader before the request for the user's notifications is sent.
            notificationService.requestWithLoader(null);
            notificationService.consultNotificationByUser();
        }else {
            // Offline: use the notification list cached in preferences.
            String datosNotificacion = sharedPreferences.getString("list_notification_pref", null);
            if(datosNotificacion != null){
                // A TypeToken is needed because the generic element type of ArrayList is erased at
                // runtime. Without it, Gson could not build Notification objects from the JSON.
                Type type = new TypeToken<ArrayList<Notification>>(){}.getType();
                List<Notification> nuevo= new Gson().fromJson(datosNotificacion, type);
                notificationService.processingNotificationByUser(nuevo);
            }
        }

        // Set after the fetch starts and replaced by the saved value when one exists.
        // onSaveInstanceState stores it back under KEY_LAYOUT_MANAGER.
        mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }

        return rootView;
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (rv_notification.getLayoutManager() != null) {
            // The cast also holds for GridLayoutManager, which extends LinearLayoutManager, so the
            // scroll position can be read whichever of the two layouts is active.
            scrollPosition = ((LinearLayoutManager) rv_notification.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        // Restoring the first fully visible position keeps the user's place in the list when the
        // layout switches between grid and list.
        rv_notification.setLayoutManager(mLayoutManager);
        rv_notification.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        // The key is written before super is called.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initializeAdapter(final RecyclerView rv, final List<Notification> notificationsFilter){
        // The adapter is rebuilt on every call, so each new notification list replaces the
        // previous adapter completely.
        mAdapter = new NotificationRecyclerAdapter(notificationsFilter,this);
        mAdapter.setState(NotificationActivityState.resolveState(fragment_type));
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("DemoRecView", "Pulsado el elemento " + rv.getChildLayoutPosition(view) + " de " + rv.getId() );
                // Row clicks branch on the status recorded by setNotifications, not on each
                // notification's own status. Every row in one fragment therefore behaves the same
                // way.
                if(getStatus().equals("NEW") || getStatus().equals("OPENED")){
                    // The trade screen opens only when the notification's sender alias differs
                    // from the logged-in nick, meaning the user received the offer. Clicking a
                    // notification the user sent does nothing.
                    if(!nick.equals(filteredNotification.get(rv.getChildLayoutPosition(view)).getUserFromAlias())){
                        NotificationActivity notificationActivity = (NotificationActivity) getActivity();
                        notificationActivity.getBaseActivity().goKamboActivity(filteredNotification.get(rv.getChildLayoutPosition(view)));
                    }
                }else if(getStatus().equals("ACCEPTED")){
                    // The layout position is used directly as an index into filteredNotification.
                    showDialogDetailGameKambo(rv.getChildLayoutPosition(view));
                }else if(getStatus().equals("REJECTED")){
                    openDialog(rv.getChildLayoutPosition(view));
                }
            }
        });

        // Capturar pulsación larga en un elemento.
        mAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("setOnLongClickListener", "Pulsado el elemento " + rv.getChildLayoutPosition(v));
                // For new or opened items, a long press shows the same detail dialog that a click
                // shows for rejected items. For accepted items it is not handled here.
                if(getStatus().equals("NEW") || getStatus().equals("OPENED")){
                    openDialog(rv.getChildLayoutPosition(v));
                    return true;
                }else if(getStatus().equals("REJECTED")){
                    openDialog(rv.getChildLayoutPosition(v));
                    return true;
                }
                // Only a long press that opened the dialog is consumed; any other one ends in the
                // row's click.
                return false;
            }
        });
        // Asignar el adaptador al RecyclerView.
        rv.setAdapter(mAdapter);
    }

    private void openDialog(int pos){
        // Guards against an empty list, but pos is not range-checked against the list size.
        if(filteredNotification.size() > 0) {
            Notification notification = filteredNotification.get(pos);
            // Uses GlobalContext's current context rather than the fragment's activity to build
            // and inflate the dialog.
            final AlertDialog dialog = new AlertDialog.Builder(GlobalContext.getActualContext()).create();
            View viewDialog = LayoutInflater.from(GlobalContext.getActualContext()).inflate(R.layout.dialog_notification_pending_rejected, null);
            Button btn_accept = (Button) viewDialog.findViewById(R.id.btn_accept);
            btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView detail_notification_text_contact = (TextView) viewDialog.findViewById(R.id.detail_notification_text_contact);
            detail_notification_text_contact.setText(notification.getGameName());

            pb_images_game = (ProgressBar) viewDialog.findViewById(R.id.pb_images_game);
            // It is forced to INVISIBLE and then toggled, so it ends up VISIBLE while the image
            // request is pending. loadImages toggles it back to INVISIBLE.
            pb_images_game.setVisibility(View.INVISIBLE);
            progressBarImagesGame();
            GameIdService service = new GameIdService(this);
            // Started before vp_images and pager_indicator are reassigned below. loadImages writes
            // into those fields when the images arrive.
            service.searchGameImage(filteredNotification.get(pos).getGameId());

            vp_images = (ViewPager) viewDialog.findViewById(R.id.pager_introduction);
            pager_indicator = (LinearLayout) viewDialog.findViewById(R.id.viewPagerCountDots);

            // Only in the rejected view, and only when the current user sent the offer, is the
            // trade marked as read through NotificationService.
            if(getStatus().equals("REJECTED")) {
                if(nick.equals(filteredNotification.get(pos).getUserFromAlias())) {
                    NotificationService notificationService = new NotificationService(this);
                    notificationService.readNotification(filteredNotification.get(pos).getTradeId());
                }
            }

            TextView detail_notification_name_user_is = (TextView) viewDialog.findViewById(R.id.detail_notification_name_user_is);
            detail_notification_name_user_is.setText(notification.getConsole());
            TextView detail_notification_date_game = (TextView) viewDialog.findViewById(R.id.detail_notification_date_game);
            // Formats the stored timestamp relative to now with minute resolution. For example, a
            // date 5 minutes before now renders as text like "5 minutes ago".
            detail_notification_date_game.setText(DateUtils.getRelativeTimeSpanString(notification.getDate(), (new Date()).getTime(), DateUtils.MINUTE_IN_MILLIS));
            TextView detail_notification_user_name = (TextView) viewDialog.findViewById(R.id.detail_notification_user_name);
            detail_notification_user_name.setText(notification.getUserToAlias());

            dialog.setView(viewDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setLayout is called after show(), because the dialog sets its window size when
            // shown. 230 dp is converted to pixels for the current density, and the height wraps
            // the content.
            dialog.show();
            dialog.getWindow().setLayout(new UntilKambo().convertDpToPixel(230, getContext()), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Flips the bar between VISIBLE and INVISIBLE, and does nothing before any dialog has created
     * it. Callers rely on pairing: openDialog leaves it VISIBLE, and the next call, from
     * loadImages, hides it.
     */
    public void progressBarImagesGame(){
        if(pb_images_game != null) {
            if(pb_images_game.getVisibility() == View.VISIBLE) {
                pb_images_game.setVisibility(View.INVISIBLE);
            }else{
                pb_images_game.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With a null list no adapter is set, but the progress bar is still toggled so that it stops
     * showing.
     */
    public void loadImages(List<ImageGame> imageGames){
        if(imageGames !=null){
            viewPagerDetailGameAdapter = new ViewPagerDetailGameAdapter(getContext(), imageGames);
            vp_images.setAdapter(viewPagerDetailGameAdapter);
            vp_images.setCurrentItem(0);
            // Registers this fragment so that onPageSelected moves the dot highlight as the user
            // swipes.
            vp_images.setOnPageChangeListener(this);
            setUiPageViewController();
        }
        progressBarImagesGame();
    }

    private void setUiPageViewController() {
        // One dot per pager page. With no pages, no dots are created and the indicator stays
        // empty.
        dotsCount = viewPagerDetailGameAdapter.getCount();
        if(dotsCount > 0) {
            dots = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(getContext());
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 4-pixel left and right margins space the dots apart.
                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }

            // Page 0 is shown first, so its dot starts highlighted, matching setCurrentItem(0) in
            // loadImages.
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    public void showDialogDetailGameKambo(int pos){
        //Dialogo que contendra los detalles del juego.
        if(filteredNotification.size() > 0) {
            Notification notification = filteredNotification.get(pos);
            // Unlike openDialog, this dialog is built from the fragment's own activity.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notification_accept, null);
            dialog.setView(v);
            TextView txt_dialog_name_gamer_kambo = (TextView) v.findViewById(R.id.txt_dialog_name_gamer_kambo);
            // The layout text contains a "[(nick)]" placeholder that is replaced with the other
            // party's alias. If the current user sent the offer, the receiver's alias is shown and
            // the trade is marked read. Otherwise the sender's alias is shown.
            if(nick.equals(notification.getUserFromAlias())){
                String mensaje = txt_dialog_name_gamer_kambo.getText().toString();
                mensaje = mensaje.replace("[(nick)]", notification.getUserToAlias());
                txt_dialog_name_gamer_kambo.setText(mensaje);

                NotificationService notificationService = new NotificationService(this);
                notificationService.readNotification(filteredNotification.get(pos).getTradeId());
            }else{
                String mensaje = txt_dialog_name_gamer_kambo.getText().toString();
                mensaje = mensaje.replace("[(nick)]", notification.getUserFromAlias());
                txt_dialog_name_gamer_kambo.setText(mensaje);
            }

            ImageView img_dialog_image_game_me = (ImageView) v.findViewById(R.id.img_dialog_image_game_me);
            // The notification's bitmap is shown first, then resolveImagen is asked for the image
            // by its id at 100 by 100.
            img_dialog_image_game_me.setImageBitmap(notification.getBitmap());
            imagenCache.resolveImagen(img_dialog_image_game_me, notification.getGameImageId(), TypeImagen.NONE, 100, 100);

            ImageView img_dialog_image_game_other = (ImageView) v.findViewById(R.id.img_dialog_image_game_other);
            imagenCache.resolveImagen(img_dialog_image_game_other,notification.getGameImageIdTo(), TypeImagen.NONE,100,100);

            // Kept in a field so that fillDataContact can fill it once the contact data for this
            // trade is returned.
            txt_dialog_data_contact = (TextView) v.findViewById(R.id.txt_dialog_data_contact);

            Button btn_accept = (Button) v.findViewById(R.id.btn_accept);
            btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TradeService tradeService = new TradeService(this);
            // Requests the contact data for the trade shown in this dialog.
            tradeService.dataContactTrades(notification.getTradeId());

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Same 230 dp width rule as in openDialog.
            dialog.getWindow().setLayout(new UntilKambo().convertDpToPixel(230, getContext()), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setNotifications(List<Notification> notifications){
        // Builds a fresh list on every call. The state is resolved per notification, but it
        // depends only on fragment_type, so every item is tested against the same three accepted
        // statuses.
        filteredNotification = new ArrayList<>();
        for (Notification notification: notifications) {
            switch (NotificationActivityState.resolveState(fragment_type)) {
                case ACEPTADAS:
                    setStatus("ACCEPTED");
                    // The accepted tab keeps ACCEPTED, NEW_ACCEPTED and ACCEPTED_RECEIVED,
                    // compared by their description strings. For example, an item whose status
                    // equals NEW_REJECTED's description is dropped here.
                    if (notification.getStatus().equals(NotificationType.ACCEPTED.getDescripcion()) || notification.getStatus().equals(NotificationType.NEW_ACCEPTED.getDescripcion()) || notification.getStatus().equals(NotificationType.ACCEPTED_RECEIVED.getDescripcion())) {
                        filteredNotification.add(notification);
                    }
                    break;
                case NUEVAS:
                    setStatus("NEW");
                    // The new tab keeps NEW, OPENED and NEW_RECEIVED.
                    if (notification.getStatus().equals(NotificationType.NEW.getDescripcion()) || notification.getStatus().equals(NotificationType.OPENED.getDescripcion()) || notification.getStatus().equals(NotificationType.NEW_RECEIVED.getDescripcion())) {
                        filteredNotification.add(notification);
                    }
                    break;
                case RECHAZADAS:
                    setStatus("REJECTED");
                    // The rejected tab keeps REJECTED, NEW_REJECTED and REJECTED_RECEIVED.
                    if (notification.getStatus().equals(NotificationType.REJECTED.getDescripcion()) || notification.getStatus().equals(NotificationType.NEW_REJECTED.getDescripcion()) || notification.getStatus().equals(NotificationType.REJECTED_RECEIVED.getDescripcion())) {
                        filteredNotification.add(notification);
                    }
                    break;
            }
        }
        // When nothing matches, the empty-state layout is shown and the existing adapter is not
        // replaced.
        if(filteredNotification.size() >0) {
            visibilityListNotification(true);
            initializeAdapter(rv_notification, filteredNotification);
        }else{
            visibilityListNotification(false);
        }
    }

    /**
     * The list and the empty-state layout are always set to opposite visibilities. INVISIBLE keeps
     * each view's space in the layout.
     */
    public void visibilityListNotification(boolean isVisibleListNotification){
        if(isVisibleListNotification){
            rl_notification_empty.setVisibility(View.INVISIBLE);
            rv_notification.setVisibility(View.VISIBLE);
        }else{
            rl_notification_empty.setVisibility(View.VISIBLE);
            rv_notification.setVisibility(View.INVISIBLE);
        }

    }

    public void fillDataContact(String data){
        // A null value leaves the field's current text as it is. The field must already have been
        // set by showDialogDetailGameKambo.
        if (data != null) {
            txt_dialog_data_contact.setText(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void unbindDrawables(View view)
    {
        if (view != null && view.getBackground() != null)
        {
            try{
                view.getBackground().setCallback(null);
                ((BitmapDrawable) view.getBackground()).getBitmap().recycle();
                view.destroyDrawingCache();
                view.notifyAll();
            }catch(Exception e){}
        }
        if (view != null && view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                try {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                } catch (UnsupportedOperationException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Asks the user to confirm rejecting the trade at pos. Confirming passes that row's trade id
     * to acceptCancelKambo, and cancelling only closes the dialog.
     */
    public void createDialogRejectedNotification(final int pos){
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        View v= LayoutInflater.from(getContext()).inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);
        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(getString(R.string.are_you_sure_you_want_to_reject_the_kambo));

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
                // pos is captured when the dialog is built, and the row is looked up in
                // filteredNotification when the button is pressed.
                acceptCancelKambo(filteredNotification.get(pos).getTradeId());
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    public void acceptCancelKambo(String id){
        TradeService tradeService = new TradeService(this);
        // Sends the cancel request for the trade id through TradeService.
        tradeService.cancelTrades(id);
    }

    public void closeDialogKambo(){
        Intent i = new Intent(getContext(), NotificationActivity.class);
        // Opens NotificationActivity on the new-notifications view, passing the NUEVAS ordinal as
        // the int extra "stateView".
        i.putExtra("stateView",NotificationActivityState.NUEVAS.ordinal());
        startActivity(i);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
