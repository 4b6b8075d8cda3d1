/*
 * Blank screen that stores the session cookies passed in the extras and then asks a
 * network-specific service to fetch the user. The full cookie string and the XSRF token are
 * written to the "myloginapp" preferences before the service call. A "redSocial" of "facebook"
 * selects UserFacebookService, and any other value selects UserGoogleService.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sellalin.android.kambo.api.rest.UserFacebookService;
import com.sellalin.android.kambo.api.rest.UserGoogleService;
import com.sellalin.android.kambo.util.GlobalContext;

public class WelcomeRedSocialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalContext.setContext(this);

        setContentView(R.layout.activity_white);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            String redSocial = (String) extras.get("redSocial");
            String cookies = (String) extras.get("cookies");

            if (cookies != null) {

                // XSRF-TOKEN=<token>; JSESSIONID=<id>
                String[] x_token = cookies.split(";");

                // Grabamos las preferencias del usuario.
                SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                // apply writes the file in the background, but the in-memory preferences change at
                // once.
                SharedPreferences.Editor edit = preferences.edit();

                edit.putString("cookies", cookies);
                // The token is the text after the first "=" in the first ";" segment:
                // "XSRF-TOKEN=abc; JSESSIONID=xyz" gives "abc".
                edit.putString("xsrf",x_token[0].substring(x_token[0].indexOf("=")+1,x_token[0].length()));
                edit.apply();
            }

            // When extras are passed, "redSocial" must be present, because equals is called on it.
            if (redSocial.equals("facebook")) {
                // consultamos al usuario directamente para tener las cookies
                UserFacebookService userFacebookService = new UserFacebookService(this);
                userFacebookService.consultUserCookies();
            } else {
                // consultamos al usuario directamente para tener las cookies
                UserGoogleService userGoogleService = new UserGoogleService(this);
                userGoogleService.consultUserCookies();
            }
        }
    }
}
