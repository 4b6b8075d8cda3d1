/*
 * The form is built on create, and UserService fetches the user behind a loader. Saving builds a
 * new User from the four trimmed fields and sends it the same way. The public methods loadUser,
 * userUpdated and errorEditUser take the outcome: filling the fields, showing a toast, or placing
 * a backend error code on the email field. Back and up both switch to Explore, which finishes this
 * screen.
 */
package com.sellalin.android.kambo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalin.android.kambo.api.rest.UserService;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.User;
import com.sellalin.android.kambo.model.Enum.MessageEnum;
import com.sellalin.android.kambo.util.CircleImageView;
import com.sellalin.android.kambo.util.GlobalContext;

import java.io.IOException;

/**
 * The signed-in user's profile as the backend has it (users/me). Name, last name, email and phone
 * can be changed; the nick and avatar are shown only.
 */
public class EditUserActivity extends BaseActivity {

    private CircleImageView civ_edit_user;
    private TextView txt_edit_nick;
    private EditText edi_edit_name;
    private EditText edi_edit_last_name;
    private EditText edi_edit_email;
    private EditText edi_edit_phone;

    /**
     * A single cache for this screen, used only to load the avatar.
     */
    private ImagenCache imagenCache = new ImagenCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen registers with GlobalContext before onCreate sends any request that shows a
        // loader.
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_edit_user);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            toolbar_title.setText(getString(R.string.title_activity_edit_user));
        }

        civ_edit_user = (CircleImageView) findViewById(R.id.civ_edit_user);
        txt_edit_nick = (TextView) findViewById(R.id.txt_edit_nick);
        edi_edit_name = (EditText) findViewById(R.id.edi_edit_name);
        edi_edit_last_name = (EditText) findViewById(R.id.edi_edit_last_name);
        edi_edit_email = (EditText) findViewById(R.id.edi_edit_email);
        edi_edit_phone = (EditText) findViewById(R.id.edi_edit_phone);

        Button btn_edit_save = (Button) findViewById(R.id.btn_edit_save);
        btn_edit_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUser();
            }
        });

        // requestWithLoader must be called before the request it applies to, since the flag covers
        // only the next send. null selects the default loader text.
        UserService userService = new UserService(this);
        userService.requestWithLoader(null);
        userService.consultUser();
    }

    /**
     * Fills the form with the user from the backend.
     */
    public void loadUser(User user) {
        // A user without an image passes a null id to the cache.
        String imageId = user.getImage() != null ? user.getImage().getImage() : null;

        txt_edit_nick.setText(user.getNick());
        edi_edit_name.setText(user.getName());
        edi_edit_last_name.setText(user.getLast_name());
        edi_edit_email.setText(user.getEmail());
        edi_edit_phone.setText(user.getPhone());

        // The avatar is rounded and requested at 100 by 100.
        imagenCache.resolveImagen(civ_edit_user, imageId, TypeImagen.ROUNDED, 100, 100);
    }

    /**
     * Only the email error is cleared because errorEditUser marks no other field. Nothing is
     * checked here; validation of the values comes from the backend's error codes.
     */
    private void editUser() {
        edi_edit_email.setError(null);

        // The User carries only the four editable fields; nick and image are left unset.
        User user = new User();
        user.setName(edi_edit_name.getText().toString().trim());
        user.setLast_name(edi_edit_last_name.getText().toString().trim());
        user.setEmail(edi_edit_email.getText().toString().trim());
        user.setPhone(edi_edit_phone.getText().toString().trim());

        UserService userService = new UserService(this);
        // editUser declares IOException; when it is thrown, the trace is printed and the form
        // stays as it is.
        try {
            userService.requestWithLoader(null);
            userService.editUser(user);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void userUpdated(String message) {
        showToastMessage(message);
    }

    /**
     * Refusal of the change by the backend; code is null when no answer arrived.
     */
    public void errorEditUser(String code, String message) {
        // A null code, meaning no answer arrived, opens the no-connection dialog. The three email
        // codes mark the email field, and any other code falls through to a toast.
        if (code == null) {
            createDialogNoInternetConnection(getString(R.string.check_your_internet_connection));
        } else if (code.equals(MessageEnum.INGRESAR_EL_CORREO_ELECTRONICO.getCode())) {
            edi_edit_email.setError(getString(R.string.message_ingresar_el_correo_electronico));
            edi_edit_email.requestFocus();
        } else if (code.equals(MessageEnum.INGRESAR_EL_CORREO_ELECTRONICO_EN_EL_FORMATO_ALGUIEN.getCode())) {
            edi_edit_email.setError(getString(R.string.message_ingresar_el_correo_electronico_en_el_formato_alguien));
            edi_edit_email.requestFocus();
        } else if (code.equals(MessageEnum.CORREO_ELECTRONICO_YA_REGISTRADO.getCode())) {
            edi_edit_email.setError(getString(R.string.message_correo_electronico_ya_registrado));
            edi_edit_email.requestFocus();
        } else {
            // An unknown code shows the backend's message, or the generic failure text when the
            // message is null.
            showToastMessage(message != null ? message : getString(R.string.edit_user_failed));
        }
    }

    /**
     * The previous screen was finished by goActivity, so back switches to Explore instead.
     */
    @Override
    public void onBackPressed() {
        goExploreGamerActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goExploreGamerActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
