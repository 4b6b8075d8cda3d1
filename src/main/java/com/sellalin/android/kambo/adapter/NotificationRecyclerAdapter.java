/*
 * Fills notification rows, inflated from item_recycler_notification, for one tab of the
 * notifications screen. The tab, chosen through setState, decides the wording, the colours and
 * which parts of a row appear. Each bind loads the game image through ImagenCache and shows the
 * date as a span relative to now. It also reads the signed-in nick from the myloginapp shared
 * preferences to tell whether the current user sent, received or rejected the request. Row taps
 * and long taps go to listeners set from outside, and the close icon asks the owning
 * NotificationFragment to open its reject dialog for that position.
 */
package com.sellalin.android.kambo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.NotificationType;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.fragment.NotificationFragment;
import com.sellalin.android.kambo.model.DTO.Notification;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.states.NotificationActivityState;

import java.util.Date;
import java.util.List;

/**
 * Esta clase sirve para renderizar de forma dinamica los items de notificacion en cada vista del activity NotificationActivity
 * para lograr esto se utiliza android.support.v7.widget.RecyclerView;
 * y android.support.v7.widget.CardView
 */
public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.NotificationHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Each bind reads this list by position, so any edit to it needs a notify call before the rows
     * are drawn again.
     */
    private List<Notification> notifications;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Receives close-icon taps through deleteNotification, so it must not be null while the close
     * icon is shown.
     */
    private NotificationFragment notificationFragment;
    /**
     * Defaults to false, so the close icon gets a delete listener unless a caller turns this on.
     */
    private boolean hideButtonClose;
    /**
     * Stays null until setState is called. While it is null, none of the three state branches
     * runs, and the row's text, colours and second image stay as the layout or an earlier bind
     * left them.
     */
    private NotificationActivityState notificationActivityState;
    private ImagenCache imagenCache;

    @Override
    public boolean onLongClick(View view) {
        if (onLongClickListener != null) {
            // Unlike onClick, this returns the delegate's result, so the delegate decides whether
            // the long tap is consumed. With no delegate, the tap is not consumed.
            return onLongClickListener.onLongClick(view);
        }
        return false;
    }

    /**
     * Referencias a las vistas de un item de notificacion
     */
    public static class NotificationHolder extends RecyclerView.ViewHolder {

        ImageView notification_my_imagen, notification_yours_imagen, notification_close_icon;
        TextView notification_my_name, notification_yours_name, notification_date, notification_text, notification_name_game_other, notification_name_game;
        CardView notification_cv;
        RelativeLayout rl_item_notification;

        /**
         * Looks the row's views up once when the row is created, so binding does not search the
         * view tree again.
         */
        NotificationHolder(View itemView) {
            super(itemView);

            notification_my_name = itemView.findViewById(R.id.notification_my_name);
            notification_cv = itemView.findViewById(R.id.cv);
            notification_my_imagen = itemView.findViewById(R.id.notification_my_imagen);
            notification_date = itemView.findViewById(R.id.notification_date);
            notification_text = itemView.findViewById(R.id.notification_text);
            notification_yours_imagen = itemView.findViewById(R.id.notification_yours_imagen);
            notification_name_game_other = itemView.findViewById(R.id.notification_name_game_other);
            notification_yours_name = itemView.findViewById(R.id.notification_yours_name);
            notification_close_icon = itemView.findViewById(R.id.notification_close_icon);
            notification_name_game = itemView.findViewById(R.id.notification_name_game);
            rl_item_notification = itemView.findViewById(R.id.rl_item_notification);
        } // mapeo de elementos area item notification
    }


    public NotificationRecyclerAdapter(List<Notification> notifications, NotificationFragment notificationFragment) {
        this.imagenCache = new ImagenCache();
        this.notifications = notifications;
        this.notificationFragment = notificationFragment;
    }

    /**
     * Read only at bind time, so rows already on screen change only after the adapter is notified.
     */
    public void setHideButtonClose(boolean hide) {
        this.hideButtonClose = hide;
    } // Obtiene un valor booleano para decidir si se muestra o no el boton delete.


    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // With attachToRoot false the RecyclerView adds the row itself; the parent is passed only
        // so the row gets its layout params.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_notification, viewGroup, false);
        // The adapter is every row's listener and forwards to the fields set by the setters, so
        // listeners set later still apply.
        itemLayoutView.setOnClickListener(this);
        itemLayoutView.setOnLongClickListener(this);

        return new NotificationHolder(itemLayoutView); // buscamos elemento a elemento con todos sus datos.
    }

    /**
     * Cargamos la imagen del juego de la notificacion.
     * Luego validamos si el nick del usuario es el usuario que acepto la notificacion
     * o el usuario que le hizo una solicitud.
     */

    @Override
    public void onBindViewHolder(final NotificationHolder notificationHolder, final int position) {

        // The first image shows the notification's own game on every bind, whatever the tab.
        this.imagenCache.resolveImagen(notificationHolder.notification_my_imagen, this.notifications.get(position).getGameImageId(), TypeImagen.ICON, 100, 100);
        notificationHolder.notification_name_game.setText(this.notifications.get(position).getGameName());

        if (this.hideButtonClose) {
            notificationHolder.notification_close_icon.setVisibility(View.GONE);
        } else {
            // The listener is rebuilt on each bind, so it captures this row's position and passes
            // that index to deleteNotification.
            notificationHolder.notification_close_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    deleteNotification(position);
                }
            });
        }

        NotificationDetail notificationDetailMy = new NotificationDetail(); // Datos del usuario principal
        notificationDetailMy.setNameGame(this.notifications.get(position).getGameName());
        notificationDetailMy.setGamePrincipalImagen(this.notifications.get(position).getBitmap());
        notificationDetailMy.setNameConsole(this.notifications.get(position).getConsole());
        notificationDetailMy.setNombreUsuario(this.notifications.get(position).getUserFromAlias());

        NotificationDetail notificationDetailYours = new NotificationDetail();
        notificationDetailYours.setGameSecundaryImage(this.notifications.get(position).getBitmapOther());
        notificationDetailYours.setNameOtherUser(this.notifications.get(position).getUserToAlias());

        // The nick stored under nick_user decides which side of each notification is the current
        // user. The branches below compare it with the sender, receiver and rejecter aliases.
        SharedPreferences sharedPreferencesExist = GlobalContext.getActualContext().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final String nick = sharedPreferencesExist.getString("nick_user", null); // existe un usuario.

        // getDate must be in epoch milliseconds, the same unit as Date.getTime. With minute
        // resolution, a date 5 minutes before now reads as 5 minutes ago, and seconds are never
        // shown.
        long now = new Date().getTime();
        long date = this.notifications.get(position).getDate();
        CharSequence dateDisplay = DateUtils.getRelativeTimeSpanString(date, now, DateUtils.MINUTE_IN_MILLIS); // Mostrando el tiempo de diferencia entre fechas.
        notificationHolder.notification_date.setText(dateDisplay);


        // In NUEVAS the second image is collapsed by setting its width to zero, and the line is
        // worded from the user's side. As sender it reads iam, the new-my text and the receiver's
        // alias, in orange. As receiver it reads the sender's alias, the new-yours text and you,
        // in green. Orange marks lines where the current user acted and green lines where the
        // other user did, here and in the other tabs.
        if (this.notificationActivityState == NotificationActivityState.NUEVAS) {
            String texto;
            notificationHolder.notification_yours_imagen.getLayoutParams().width = 0; // not show content
            if (nick.equals(this.notifications.get(position).getUserFromAlias())) {
                texto = GlobalContext.getActualContext().getResources().getString(R.string.iam) + " " + GlobalContext.getActualContext().getResources().getString(R.string.notification_text_new_my) + " " + this.notifications.get(position).getUserToAlias();
                notificationHolder.notification_my_name.setText(texto);
                notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_orange_notification));
                notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_orange_notification));
                notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_orange_notification));
                notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);

            } else if (nick.equals(this.notifications.get(position).getUserToAlias())) {
                texto = this.notifications.get(position).getUserFromAlias() + " " + GlobalContext.getActualContext().getResources().getString(R.string.notification_text_new_yours) + " " + GlobalContext.getActualContext().getResources().getString(R.string.you);
                notificationHolder.notification_my_name.setText(texto);
                notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_green_notification));
                notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_green_notification));
                notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_green_notification));
                notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);
            }
            // Unread notifications are shown in bold and the others in the default style, since a
            // recycled row may have been bold; the game name is bold in the layout.
            if (this.notifications.get(position).getStatus().equals(NotificationType.NEW.name())) { //Poner en negrita
                // getStatus is compared with the name of NotificationType.NEW, so only a status
                // string spelled exactly like that constant counts as unread.
                notificationHolder.notification_text.setTypeface(null, Typeface.BOLD);
                notificationHolder.notification_yours_name.setTypeface(null, Typeface.BOLD);
                notificationHolder.notification_my_name.setTypeface(null, Typeface.BOLD);
                notificationHolder.notification_date.setTypeface(null, Typeface.BOLD);
                notificationHolder.notification_name_game.setTypeface(null, Typeface.BOLD);
            } else {
                notificationHolder.notification_text.setTypeface(Typeface.DEFAULT);
                notificationHolder.notification_yours_name.setTypeface(Typeface.DEFAULT);
                notificationHolder.notification_my_name.setTypeface(Typeface.DEFAULT);
                notificationHolder.notification_date.setTypeface(Typeface.DEFAULT);
            }
        } else if (notificationActivityState == NotificationActivityState.RECHAZADAS) {

            String texto;
            // In RECHAZADAS the second image is collapsed and the close icon hidden, so no row in
            // this tab offers the reject dialog. When no rejecter alias is set, the text and
            // colours are left untouched.
            notificationHolder.notification_yours_imagen.getLayoutParams().width = 0;
            notificationHolder.notification_close_icon.setVisibility(View.GONE);

            if (this.notifications.get(position).getUserRejectAlias() != null) {
                String textoRechazado = GlobalContext.getActualContext().getResources().getString(R.string.you);

                // The current user rejected a request they had sent, so the line names the
                // receiver.
                if (nick.equals(this.notifications.get(position).getUserRejectAlias()) && nick.equals(this.notifications.get(position).getUserFromAlias())) {
                    texto = GlobalContext.getActualContext().getResources().getString(R.string.iam) + " " + GlobalContext.getActualContext().getResources().getString(R.string.rejected_text_my) + " " + this.notifications.get(position).getUserToAlias();
                    notificationHolder.notification_my_name.setText(texto);
                    notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_orange_notification));
                    notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_orange_notification));
                    notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_orange_notification));
                    notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);

                } else if (nick.equals(this.notifications.get(position).getUserRejectAlias()) && !nick.equals(this.notifications.get(position).getUserFromAlias())) {

                    // The current user rejected a request from someone else, so the line names the
                    // sender instead. Both of these cases are orange.
                    texto = GlobalContext.getActualContext().getResources().getString(R.string.iam) + " " + GlobalContext.getActualContext().getResources().getString(R.string.rejected_text_my) + " " + this.notifications.get(position).getUserFromAlias();
                    notificationHolder.notification_my_name.setText(texto);
                    notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_orange_notification));
                    notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_orange_notification));
                    notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_orange_notification));
                    notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);
                } else {
                    // Someone else rejected it. With rejecter alias X, the text is X, the
                    // rejected-you string and the you string, joined by single spaces, in green.
                    texto = this.notifications.get(position).getUserRejectAlias() + " " + GlobalContext.getActualContext().getResources().getString(R.string.rejected_text_you) + " " + textoRechazado;
                    notificationHolder.notification_my_name.setText(texto);
                    notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_green_notification));
                    notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_green_notification));
                    notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_green_notification));
                    notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);
                }
            }

        } else if (notificationActivityState == NotificationActivityState.ACEPTADAS) {
            String texto;
            // ACEPTADAS is the only tab that loads the other user's game image and shows the other
            // game's name. The close icon is hidden here as in RECHAZADAS.
            this.imagenCache.resolveImagen(notificationHolder.notification_yours_imagen, this.notifications.get(position).getGameImageIdTo(), TypeImagen.ICON, 100, 100);

            notificationHolder.notification_name_game_other.setVisibility(View.VISIBLE);
            notificationHolder.notification_name_game_other.setText(this.notifications.get(position).getNameGameOther());
            notificationHolder.notification_close_icon.setVisibility(View.GONE);
            // The sender sees the receiver's alias with the accepted-you text, in green. The
            // receiver sees iam, the accepted-my text and the sender's alias, in orange. If the
            // nick matches neither alias, the line keeps whatever the holder showed before.
            if (nick.equals(this.notifications.get(position).getUserFromAlias())) {
                texto = this.notifications.get(position).getUserToAlias() + " " + GlobalContext.getActualContext().getResources().getString(R.string.acepted_text_you) + " " + GlobalContext.getActualContext().getResources().getString(R.string.you);
                notificationHolder.notification_my_name.setText(texto);
                notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_green_notification));
                notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_green_notification));
                notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_green_notification));
                notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);
            } else if (nick.equals(this.notifications.get(position).getUserToAlias())) {
                texto = GlobalContext.getActualContext().getResources().getString(R.string.iam) + " " + GlobalContext.getActualContext().getResources().getString(R.string.acepted_text_my) + " " + this.notifications.get(position).getUserFromAlias();
                notificationHolder.notification_my_name.setText(texto);
                notificationHolder.notification_my_name.setTextColor(notificationHolder.notification_my_name.getResources().getColor(R.color.color_orange_notification));
                notificationHolder.notification_text.setTextColor(notificationHolder.notification_text.getResources().getColor(R.color.color_orange_notification));
                notificationHolder.notification_yours_name.setTextColor(notificationHolder.notification_yours_name.getResources().getColor(R.color.color_orange_notification));
                notificationHolder.notification_yours_name.setVisibility(View.VISIBLE);
            }
        }

        if (notificationActivityState == NotificationActivityState.NUEVAS) {
            notificationHolder.notification_my_imagen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        if (notificationActivityState == NotificationActivityState.RECHAZADAS) {

        }

    }

    /**
     * Hands the adapter position to the fragment, which shows the reject dialog. The list itself
     * is not changed here.
     */
    public void deleteNotification(int pos) {
        this.notificationFragment.createDialogRejectedNotification(pos);
    }

    public void createDialogNotification() {
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be set before the notifications load.
        return notifications != null ? notifications.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void onClick(View view) {
        // Forwards row taps. Nothing happens when no listener was set.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Only rows bound after this call pick up the new state, so set it before the first bind or
     * notify the adapter afterwards.
     */
    public void setState(NotificationActivityState notificationActivityState) {
        this.notificationActivityState = notificationActivityState;
    }

}
