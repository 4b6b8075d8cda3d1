/*
 * The alias and password are checked locally, and only when both are present does UserService send
 * the login behind a loader. errorLogin turns a backend refusal into one visible error text
 * instead of field errors. The social login buttons start their own screens and finish this one,
 * the same start-then-finish order goActivity uses.
 */
package com.sellalin.android.kambo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalin.android.kambo.api.rest.UserService;
import com.sellalin.android.kambo.model.Enum.MessageEnum;
import com.sellalin.android.kambo.util.GlobalContext;

/**
 * Log in with alias and password (token login), or through Google or Facebook.
 */
public class LoginActivity extends BaseActivity {

    private EditText edi_login_alias;
    private EditText edi_login_password;
    private TextView txt_login_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_login);

        edi_login_alias = (EditText) findViewById(R.id.edi_login_alias);
        edi_login_password = (EditText) findViewById(R.id.edi_login_password);
        txt_login_error = (TextView) findViewById(R.id.txt_login_error);

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        Button btn_login_google = (Button) findViewById(R.id.btn_login_google);
        btn_login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginGoogleActivity.class));
                finish();
            }
        });

        Button btn_login_facebook = (Button) findViewById(R.id.btn_login_facebook);
        btn_login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginFacebookActivity.class));
                finish();
            }
        });
    }

    private void login() {
        edi_login_alias.setError(null);
        edi_login_password.setError(null);
        // Hides the error text of an earlier attempt before the fields are checked again.
        txt_login_error.setVisibility(View.GONE);

        String alias = edi_login_alias.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces are never sent.
        String password = edi_login_password.getText().toString().trim();

        // Both fields are checked before stopping, so every missing field shows its error at once.
        // Focus goes to the first empty field: if both are empty, both are marked and the alias
        // field gets focus.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(alias)) {
            edi_login_alias.setError(getString(R.string.message_ingresar_el_alias));
            focusView = edi_login_alias;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            edi_login_password.setError(getString(R.string.message_debe_ingresar_la_contrasena));
            if (focusView == null) {
                focusView = edi_login_password;
            }
            cancel = true;
        }

        // When cancel is true, at least one check has set focusView, so it is not null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            UserService userService = new UserService(this);
            userService.requestWithLoader(null);
            userService.login(alias, password);
        }
    }

    /**
     * Refusal of the login by the backend; code is null when no answer arrived.
     */
    public void errorLogin(String code, String message) {
        String text;
        // A null code means no answer arrived. The two known codes get their own texts, and
        // anything else shows the backend message or the generic failure text.
        if (code == null) {
            text = getString(R.string.check_your_internet_connection);
        } else if (code.equals(MessageEnum.ALIAS_INCORRECTO__POR_FAVOR_VERIFIQUE.getCode())) {
            text = getString(R.string.message_alias_incorrecto);
        } else if (code.equals(MessageEnum.CONTRASENA_INCORRECTA__POR_FAVOR_VERIFIQUE.getCode())) {
            text = getString(R.string.message_contrasena_incorrecta);
        } else {
            text = message != null ? message : getString(R.string.login_failed);
        }
        // The text stays visible until the next login attempt hides it.
        txt_login_error.setText(text);
        txt_login_error.setVisibility(View.VISIBLE);
    }
}
