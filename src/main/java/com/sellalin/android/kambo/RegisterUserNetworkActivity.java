/*
 * Completes sign-up for a user who arrives from a Facebook or Google login, asking for a nickname
 * and an optional password. onCreate reads the "valida" extra and uses Gson to turn the matching
 * profile JSON into userFacebook or userGoogle. It also keeps that profile's picture URL and file
 * extension in fields. The floating button runs registerUserNetwork, which copies the profile into
 * a User and validates the form. Only if every check passes does it download the picture on a
 * background thread, attach it Base64-encoded and send the User through UserService. Local
 * failures call errorRegister(null, null), and errorRegister reports problems through a dialog
 * built by showDialogMessage.
 */
package com.sellalin.android.kambo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.api.rest.UserFacebookService;
import com.sellalin.android.kambo.api.rest.UserService;
import com.sellalin.android.kambo.model.DTO.ImageGame;
import com.sellalin.android.kambo.model.DTO.User;
import com.sellalin.android.kambo.model.DTO.UserFacebook;
import com.sellalin.android.kambo.model.DTO.UserGoogle;
import com.sellalin.android.kambo.model.Enum.MessageEnum;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.ImagenUtility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RegisterUserNetworkActivity extends BaseActivity {

    /**
     * When this box is unchecked the password fields are hidden and cleared, so the password read
     * in registerUserNetwork is empty and is sent as null.
     */
    private CheckBox cb_register_passwork_network_available;
    private LinearLayout ly_register_passwork;
    private LinearLayout text_recomend;
    private EditText register_nickname_network;
    private EditText register_password_network;
    private EditText register_repeat_password_network;

    /**
     * At most one of the two profiles is filled, chosen by validar; the other stays null.
     */
    private UserFacebook userFacebook;
    private UserGoogle userGoogle;

    /**
     * Origin of the login, compared case-insensitively with "facebook" and "google". Any other
     * value leaves both profiles null, and registerUserNetwork then copies no profile data into
     * the User.
     */
    private String validar;

    /**
     * Picture URL that Glide downloads in registerUserNetwork; extencionImagen becomes the suffix
     * of the uploaded file name.
     */
    private String urlImagen;
    private String extencionImagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // obtenemos el contexto que se va a utilizar
        GlobalContext.setContext(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // Whenever extras are passed, the caller must put a "valida" string, because the next
            // line calls a method on it.
            validar = (String) extras.get("valida");

            if (validar.equalsIgnoreCase("facebook")) {
                userFacebook = new Gson().fromJson(extras.getString("userFacebook"), UserFacebook.class);
                urlImagen = userFacebook.getDetails().getPicture().getData().getUrl();
                // The extension is the text after the last "." in the part before the first "?".
                // For example, "a/b/pic.jpg?sz=50" is cut to "a/b/pic.jpg", which gives "jpg".
                extencionImagen = userFacebook.getDetails().getPicture().getData().getUrl().substring(0, userFacebook.getDetails().getPicture().getData().getUrl().indexOf("?")).substring(userFacebook.getDetails().getPicture().getData().getUrl().lastIndexOf(".") + 1);
            } else if (validar.equalsIgnoreCase("google")) {
                userGoogle = new Gson().fromJson(extras.getString("userGoogle"), UserGoogle.class);
                urlImagen = userGoogle.getDetails().getImage().getUrl();
                // The Google image URL goes through the same cut as the Facebook one, so its
                // extension rule and example are the same.
                extencionImagen = userGoogle.getDetails().getImage().getUrl().substring(0, userGoogle.getDetails().getImage().getUrl().indexOf("?")).substring(userGoogle.getDetails().getImage().getUrl().lastIndexOf(".") + 1);
            }
        }

        // The layout is set only after the extras are parsed; every findViewById below depends on
        // it.
        setContentView(R.layout.activity_register_user_network);

        cb_register_passwork_network_available = (CheckBox) findViewById(R.id.cb_register_passwork_network_available);
        ly_register_passwork = (LinearLayout) findViewById(R.id.ly_register_passwork);
        text_recomend = (LinearLayout) findViewById(R.id.textKambo);

        register_nickname_network = (EditText) findViewById(R.id.register_nickname_network);
        register_password_network = (EditText) findViewById(R.id.register_password_network);
        register_repeat_password_network = (EditText) findViewById(R.id.register_repeat_password_network);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // INVISIBLE keeps the space of the password block while it is hidden, whereas
        // text_recomend below uses GONE.
        ly_register_passwork.setVisibility(View.INVISIBLE);

        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUserNetwork();
            }
        });

        // The listener reads the checkbox itself rather than isChecked; both hold the same state.
        cb_register_passwork_network_available.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mostramos u ocultamos los campos de contraseña
                if (cb_register_passwork_network_available.isChecked()) {
                    ly_register_passwork.setVisibility(View.VISIBLE);
                    text_recomend.setVisibility(View.GONE);
                } else {
                    ly_register_passwork.setVisibility(View.INVISIBLE);
                    text_recomend.setVisibility(View.VISIBLE);
                    // Nos aseguramos de quitar las contraseñas si las hubiera
                    register_password_network.setText("");
                    register_repeat_password_network.setText("");
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it reads and marks views. It fills the User in three steps:
     * profile fields, form validation that flags every failing field, then a background send that
     * runs only when nothing failed.
     */
    public void registerUserNetwork() {

        User user = new User();

        // Errors from an earlier attempt are cleared so only current problems are shown.
        register_nickname_network.setError(null);
        register_password_network.setError(null);
        register_repeat_password_network.setError(null);

        List<String> list = new ArrayList<>();

        if (validar != null && validar.equalsIgnoreCase("facebook")) {
            user.setEmail(userFacebook.getDetails().getEmail());
            user.setLast_name(userFacebook.getDetails().getLast_name());
            user.setName(userFacebook.getDetails().getName());
            // Only "female", in any case, maps to "Femenino"; any other value, including null,
            // maps to "Masculino".
            user.setSex("female".equalsIgnoreCase(userFacebook.getDetails().getGender()) ? "Femenino" : "Masculino");
            // The network's user id becomes the single entry of idExternal.
            list.add(userFacebook.getDetails().getId());
            user.setIdExternal(list);
        } else if (validar != null && validar.equalsIgnoreCase("google")) {
            user.setLast_name(userGoogle.getDetails().getName().getFamilyName());
            user.setName(userGoogle.getDetails().getName().getGivenName());
            // The first address in the Google email list is used.
            user.setEmail(userGoogle.getDetails().getEmails().get(0).getValue());
            list.add(userGoogle.getDetails().getId());
            user.setIdExternal(list);
        }

        boolean cancel = false;
        // focusView keeps the first failing field in the order nickname, password, repeat; later
        // checks set it only while it is still null.
        View focusView = null;

        String nickname = register_nickname_network.getText().toString().trim();
        String password = register_password_network.getText().toString().trim();
        String repeat_password = register_repeat_password_network.getText().toString().trim();

        // After trimming, the nickname is required and must have at least 3 characters: "ab" fails
        // and "abc" passes.
        if (TextUtils.isEmpty(nickname)) {
            register_nickname_network.setError(getResources().getString(R.string.register_enter_the_nickname));
            focusView = register_nickname_network;
            cancel = true;
        } else if (nickname.length() < 3) {
            register_nickname_network.setError(getResources().getString(R.string.register_nickname_with_a_minimum_length_of_3_characters));
            focusView = register_nickname_network;
            cancel = true;
        }

        // The password rules apply only when the box is checked. The password must be 5 to 16
        // characters after trimming, so 4 and 17 characters fail while 5 and 16 pass. The repeat
        // field is checked only once the password itself is valid.
        if (cb_register_passwork_network_available.isChecked()) {
            if (TextUtils.isEmpty(password)) {

                register_password_network.setError(getResources().getString(R.string.register_you_must_enter_the_password));
                if (focusView == null) {
                    focusView = register_password_network;
                }
                cancel = true;
            } else if (password.length() < 5 || password.length() > 16) {

                register_password_network.setError(getResources().getString(R.string.register_password_between_5_and_16_characters));
                if (focusView == null) {
                    focusView = register_password_network;
                }
                cancel = true;
            } else {

                if (TextUtils.isEmpty(repeat_password)) {
                    register_repeat_password_network.setError(getResources().getString(R.string.register_you_must_enter_the_password));
                    if (focusView == null) {
                        focusView = register_repeat_password_network;
                    }
                    cancel = true;
                } else if (!TextUtils.equals(password, repeat_password)) {

                    register_repeat_password_network.setError(getResources().getString(R.string.register_password_and_confirmation_must_match));
                    if (focusView == null) {
                        focusView = register_repeat_password_network;
                    }
                    cancel = true;
                }
            }
        }

        // On any failure nothing is sent, and focus goes to the first bad field.
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // The picture or the request failed: the failure is shown on the screen's thread.
            final Runnable failed = new Runnable() {
                public void run() {
                    errorRegister(null, null);
                }
            };
            // Glide's get() and the service call block, so they run off the UI thread. The thread
            // captures user, nickname and password from this method.
            new Thread(new Runnable() {
                public void run() {

                    try {

                        // This waits for the picture, requested at 100 by 100. An interruption or
                        // a load failure lands in the outer catch blocks.
                        Bitmap bitmap = Glide.with(GlobalContext.getActualContext()).load(urlImagen).asBitmap().into(100, 100).get();
                        ImagenUtility imagenUtility = new ImagenUtility();

                        // The file name is the nickname, then the day-month-year joined by dashes,
                        // then "." and the extension; nickname "gamer" with extension "jpg" gives
                        // "gamer", the date, and ".jpg".
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                        String currentDateAndTime = sdf.format(new Date());

                        ImageGame image = new ImageGame();
                        // The downloaded bitmap is turned into bytes and then into Base64 text for
                        // the request.
                        image.setImage(imagenUtility.encodeBase64(imagenUtility.bitmapToBytesArray(bitmap)));
                        image.setFileName(nickname + currentDateAndTime + "." + extencionImagen);
                        image.setPrincipal(true);
                        image.setStatus(true);

                        user.setImage(image);
                        user.setNick(nickname);
                        // An empty password, from an unchecked box or an empty field, is sent as
                        // null.
                        user.setPassword(password.equalsIgnoreCase("") ? null : password);

                        UserService userService = new UserService(RegisterUserNetworkActivity.this);

                        try {
                            userService.registerUser(user);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            // errorRegister touches views, so the failure is posted to the UI
                            // thread and not run here.
                            runOnUiThread(failed);
                        }

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        runOnUiThread(failed);
                    } catch (ExecutionException e2) {
                        e2.printStackTrace();
                        runOnUiThread(failed);
                    }
                }
            }).start();

        }
    }

    /**
     * Mensaje de error proveniente desde el servicio web.
     *
     * @param sCodigo Código del mensaje del servicio web
     * @param sDescr  Descripción del mensaje del servicio web
     */
    public void errorRegister(String sCodigo, String sDescr) {
        // A null code is how the local failures in registerUserNetwork report. A code equal to
        // ALIAS_YA_REGISTRADO marks the nickname field. Any other code shows the service
        // description, or the generic text when there is none.
        if (sCodigo != null) {
            if (sCodigo.equals(MessageEnum.ALIAS_YA_REGISTRADO.getCode())) {
                register_nickname_network.setError(getResources().getString(R.string.register_nickname_already_registered));
                register_nickname_network.requestFocus();
            } else if (sDescr != null) {
                showDialogMessage(sDescr);
            } else {
                showDialogMessage(getString(R.string.register_failed_to_register_user));
            }
        } else {
            showDialogMessage(getString(R.string.register_failed_to_register_user));
        }
    }

    /**
     * The dialog cannot be cancelled and its cancel button is hidden, so the accept button, which
     * only dismisses, is the way out. It builds views, so it must be called on the UI thread.
     */
    public void showDialogMessage(String sMensaje) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(sMensaje);

        Button btn_cancelar = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_aceptar = (Button) v.findViewById(R.id.btn_accept);

        btn_cancelar.setVisibility(View.INVISIBLE);

        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The transparent window lets the inflated layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Uses the same layout and rules as showDialogMessage with a fixed success text. The accept
     * button asks UserFacebookService for the user's cookies, whichever network was used, and does
     * not dismiss the dialog itself.
     */
    public void showDialogRegisteredSuccessfully(final String nick, final String password) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_accept_cancel, null);
        dialog.setView(v);

        TextView textView = (TextView) v.findViewById(R.id.txt_dialog_body);
        textView.setText(getResources().getString(R.string.register_registered_user_successfully));

        Button btn_cancelar = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_aceptar = (Button) v.findViewById(R.id.btn_accept);

        btn_cancelar.setVisibility(View.INVISIBLE);

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consultamos al usuario directamente para tener las cookies
                UserFacebookService userFacebookService = new UserFacebookService(RegisterUserNetworkActivity.this);
                userFacebookService.consultUserCookies();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
