/*
 * Every screen inherits these helpers, which share one private preferences file, "myloginapp",
 * holding the session keys that goKamboActivity reads and signOff removes. Sign off runs as a
 * chain of callbacks. The confirm dialog's accept button runs a Runnable, which asks the backend
 * to disable the user. The reply callback then clears the session keys and opens the welcome
 * screen in a fresh task. Both dialogs inflate a custom layout into an AlertDialog over a
 * transparent window. The autocomplete check walks the whole view tree of the window, so it needs
 * no reference to any particular field.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalin.android.kambo.adapter.AutoCompleteGamesAdapter;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse;
import com.sellalin.android.kambo.api.rest.okHttp.services.OkServiceInviteFriend;
import com.sellalin.android.kambo.api.rest.okHttp.services.OkserviceUser;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.Notification;
import com.sellalin.android.kambo.model.DTO.UserFacebook;
import com.sellalin.android.kambo.model.DTO.UserGoogle;
import com.sellalin.android.kambo.util.Permission;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent of every screen: navigation between screens, the drawer dialogs (invite a friend, sign
 * off) and small view helpers. Main screens replace each other, so the go* methods finish the
 * current screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set by the first call to the no-argument getSharedPreferences() and reused afterwards.
     * goKamboActivity and signOff call the framework overload with the file name directly, so an
     * instance passed to setSharedPreferences does not change what they read or clear.
     */
    private SharedPreferences sharedPreferences;

    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * This no-argument overload hides no framework method; the framework overload with a name and
     * mode remains reachable and is the one used elsewhere in this class.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * The new screen is started before this one finishes. With this screen finished, back from the
     * target cannot return here, which is why the target screens override back to switch to
     * Explore themselves.
     */
    private void goActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    public void goExploreGamerActivity() {
        goActivity(new Intent(this, ExploreGamerActivity.class));
    }

    protected void goNotificationActivity() {
        goActivity(new Intent(this, NotificationActivity.class));
    }

    public void goMyGamerActivity() {
        goActivity(new Intent(this, MyGamesActivity.class));
    }

    public void goEditUserActivity() {
        goActivity(new Intent(this, EditUserActivity.class));
    }

    public void goInformationActivity() {
        goActivity(new Intent(this, InformationActivity.class));
    }

    public void goLoginActivity() {
        goActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * HistoryActivity reads this value with getStringExtra("nick") for both its title and its
     * request.
     */
    public void goHistoryActivity(String nick) {
        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("nick", nick);
        goActivity(intent);
    }

    /**
     * The "idGame" extra is always put, even null, since PublishGameActivity reads the extras
     * bundle without a null check; null publishes a new game.
     */
    public void goPublishGameActivity(String idGame) {
        Intent intent = new Intent(this, PublishGameActivity.class);
        intent.putExtra("idGame", idGame);
        goActivity(intent);
    }

    /**
     * Opens the trade asked of the signed-in user: the asker (userFrom) is the other side and the
     * asked game (gameImageId) is the user's own.
     */
    public void goKamboActivity(Notification notification) {
        Intent intent = new Intent(this, KamboActivity.class);
        intent.putExtra("tradeId", notification.getTradeId());
        intent.putExtra("myImageId", notification.getGameImageId());
        intent.putExtra("otherNick", notification.getUserFromAlias());
        // The signed-in nick comes from "nick_user" and is null when no session is stored; signOff
        // removes this key.
        intent.putExtra("nick", getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getString("nick_user", null));
        goActivity(intent);
    }

    /**
     * Opens the registration of a social user not yet known to the backend; exactly one of the
     * two profiles is given.
     */
    public void goRegisterUserFacebook(UserFacebook userFacebook, UserGoogle userGoogle) {
        Intent intent = new Intent(this, RegisterUserNetworkActivity.class);
        // The social profile is serialized to JSON with Gson, and "valida" tells the receiving
        // screen which of the two extras to read. When userFacebook is null, the else branch runs
        // whatever userGoogle holds.
        if (userFacebook != null) {
            intent.putExtra("valida", "facebook");
            intent.putExtra("userFacebook", new Gson().toJson(userFacebook));
        } else {
            intent.putExtra("valida", "google");
            intent.putExtra("userGoogle", new Gson().toJson(userGoogle));
        }
        goActivity(intent);
    }

    private void goWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every screen of the current task, so back from
        // the welcome screen leaves the app instead of reaching a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        goActivity(intent);
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The accept/cancel dialog showing message: accept closes it and runs onAccept. Without
     * onAccept only the accept button shows.
     */
    public void createDialogAcceptCancel(String message, final Runnable onAccept) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Back presses and outside taps do not close this dialog; only its two buttons do.
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(message);

        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button accept = (Button) v.findViewById(R.id.btn_accept);

        // INVISIBLE, unlike GONE, keeps the button's space, so the accept button stays where the
        // layout places it.
        if (onAccept == null) {
            cancel.setVisibility(View.INVISIBLE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onAccept runs, so an action that switches screens or
                // opens another dialog does not leave this one showing.
                dialog.dismiss();
                if (onAccept != null) {
                    onAccept.run();
                }
            }
        });

        // A transparent window lets only the inflated layout's own background show, with none of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Passing null hides cancel, so the accept button only closes the dialog.
     */
    public void createDialogNoInternetConnection(String message) {
        createDialogAcceptCancel(message, null);
    }

    /**
     * Asks for a friend's email and sends the invitation. An empty or badly formed email is marked
     * on the field and nothing is sent.
     */
    public void dialogInviteFriend() {
        // This dialog keeps the builder's default cancelability, so back or an outside tap closes
        // it, unlike createDialogAcceptCancel.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog dialog = dialogBuilder.create();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_invite_friend, null);
        dialog.setView(v);

        final EditText edi_invite_email = (EditText) v.findViewById(R.id.edi_invite_email);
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
                // Clears the error from an earlier attempt before the new email is checked.
                edi_invite_email.setError(null);
                String email = edi_invite_email.getText().toString().trim();

                // Input is trimmed first. For example, "   " becomes empty and gets the
                // enter-email message, while "ana@" fails Patterns.EMAIL_ADDRESS and gets the
                // format message.
                if (TextUtils.isEmpty(email)) {
                    edi_invite_email.setError(getString(R.string.message_ingresar_el_correo_electronico));
                    edi_invite_email.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    edi_invite_email.setError(getString(R.string.message_ingresar_el_correo_electronico_en_el_formato_alguien));
                    edi_invite_email.requestFocus();
                } else {
                    List<String> emails = new ArrayList<>();
                    emails.add(email);
                    // The service takes a list, so the single email is wrapped. The dialog stays
                    // open until the reply arrives.
                    new OkServiceInviteFriend().inviteFriend(emails, new OkHttpAllResponse() {
                        @Override
                        public void onResponse(int httpCode, String json) {
                            // Any 2xx status counts as success: for example, 200 or 204 closes the
                            // dialog with a toast, while 400 or 500 leaves it open with the error
                            // on the field.
                            if (httpCode >= 200 && httpCode < 300) {
                                dialog.dismiss();
                                showToastMessage(getString(R.string.message_amigo_invitado_con_exito));
                            } else {
                                edi_invite_email.setError(getString(R.string.invite_friend_failed));
                            }
                        }
                    });
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Confirms the sign off. On accept the backend session is disabled, the session preferences
     * are removed and the welcome screen starts a new task.
     */
    public void createDialogSignOffUser() {
        createDialogAcceptCancel(getString(R.string.message_deseas_cerrar_sesion), new Runnable() {
            @Override
            public void run() {
                // signOff runs only from this callback, so the session keys stay in place until
                // disableUser invokes onResponse.
                new OkserviceUser().disableUser(new OkhttpResponse() {
                    @Override
                    public void onResponse(String json) {
                        signOff();
                    }
                });
            }
        });
    }

    private void signOff() {
        // Only these eight keys are removed; any other key in "myloginapp" survives sign off.
        // apply writes in the background, and the welcome screen is opened right after.
        SharedPreferences.Editor editor = getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
        editor.remove("token");
        editor.remove("cookies");
        editor.remove("xsrf");
        editor.remove("nick_user");
        editor.remove("MAINIMAGE");
        editor.remove("loggedin");
        editor.remove("list_game_pref");
        editor.remove("list_notification_pref");
        editor.apply();
        goWelcomeActivity();
    }

    public void checkPermissionStore() {
        Permission.checkPermission(this);
    }

    /**
     * True when a game of the suggestions an autocomplete field of this screen shows is named
     * exactly as the text, e.g. right after a suggestion is picked.
     */
    public boolean isExistInAutocomplete(String text) {
        // The search starts at the decor view, so every autocomplete field of the window is
        // checked, wherever it sits in the layout.
        return isExistInAutocomplete(getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that stops at the first match. An AutoCompleteTextView whose adapter is
     * not an AutoCompleteGamesAdapter yields false for its branch. The match is an exact,
     * case-sensitive equals on the current filtered games, and games with a null name are skipped.
     * For example, with suggestions "Chess" and "Go", "Chess" gives true while "chess" and "Ches"
     * give false.
     */
    private boolean isExistInAutocomplete(View view, String text) {
        if (view instanceof AutoCompleteTextView) {
            ListAdapter adapter = ((AutoCompleteTextView) view).getAdapter();
            if (adapter instanceof AutoCompleteGamesAdapter) {
                for (Game game : ((AutoCompleteGamesAdapter) adapter).getFilteredGames()) {
                    if (game.getName() != null && game.getName().equals(text)) {
                        return true;
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (isExistInAutocomplete(viewGroup.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the view sliding in from below its own height.
     */
    public void SlideUp(View view, Context context) {
        // The Y delta runs from 1 to 0 relative to the view's own height, so the view starts one
        // full height below its place and ends in it.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // The view is made visible before the animation starts so that it is drawn while it moves.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Hides the view sliding it down by its own height.
     */
    public void SlideDown(View view, Context context) {
        // The Y delta runs from 0 to 1 of the view's own height, from its place to one full height
        // below. Both slides take the platform's medium animation time.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
