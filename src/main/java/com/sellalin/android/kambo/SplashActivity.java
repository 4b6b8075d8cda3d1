/*
 * Full-screen splash that schedules the notification alarm and, after SPLASH_SCREEN_DELAY
 * milliseconds, picks the next screen on a Timer thread. Intent data means a deep link: its cookie
 * query parameters go to WelcomeRedSocialActivity. Otherwise the stored "loggedin" flag selects
 * LoginActivity or WelcomeActivity. Each route starts its target and finishes the splash.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.sellalin.android.kambo.broadcast_receivers.NotificationEventReceiver;
import com.sellalin.android.kambo.util.GlobalContext;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    /**
     * 2500 ms, so the splash stays up for two and a half seconds.
     */
    private static final long SPLASH_SCREEN_DELAY = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to come before setContentView. The fullscreen flag is set
        // before super.onCreate as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        GlobalContext.setContext(this);

        NotificationEventReceiver.setupAlarm(this);

        boolean hasDeepLinkData = (getIntent().getData() != null) ? true : false;

        SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final boolean loggedin = preferences.getBoolean("loggedin", false);

        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                // A single task is scheduled, so cancelling the Timer here lets its thread end.
                timer.cancel();
                if (hasDeepLinkData) {
                    // Builds "XSRF-TOKEN=<value>; JSESSIONID=<value>" from the link's query. A
                    // missing parameter returns null and is joined as the text "null".
                    goWelcomeRedSocialActivity("XSRF-TOKEN=" + getIntent().getData().getQueryParameter("XSRF-TOKEN") + "; JSESSIONID=" + getIntent().getData().getQueryParameter("JSESSIONID"));
                } else if (loggedin) {
                    goLoginActivity();
                } else {
                    goWelcomeActivity();
                }
            }
        };

        // Keep the splash screen visible before moving on.
        timer.schedule(timerTask, SPLASH_SCREEN_DELAY);
    }

    private void goLoginActivity() {

        Intent loginActivity = new Intent(this, LoginActivity.class);

        startActivity(loginActivity);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void goWelcomeRedSocialActivity(String cookie) {

        Intent welcomeRedSocialActivity = new Intent(this, WelcomeRedSocialActivity.class);

        // The network is always "google" on this route, so WelcomeRedSocialActivity takes its
        // non-Facebook branch.
        welcomeRedSocialActivity.putExtra("redSocial", "google");
        welcomeRedSocialActivity.putExtra("cookies", cookie);

        startActivity(welcomeRedSocialActivity);
        finish();
    }

    private void goWelcomeActivity() {

        Intent welcomeActivity = new Intent(this, WelcomeActivity.class);

        startActivity(welcomeActivity);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
