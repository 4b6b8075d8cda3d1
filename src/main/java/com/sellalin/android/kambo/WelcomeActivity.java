package com.sellalin.android.kambo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sellalin.android.kambo.util.GlobalContext;

/**
 * First screen of a new user: a short welcome and the way to the login screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.setContext(this);
        setContentView(R.layout.activity_welcome);

        Button btn_welcome_login = (Button) findViewById(R.id.btn_welcome_login);
        btn_welcome_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLoginActivity();
            }
        });
    }
}
