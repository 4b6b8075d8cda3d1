/*
 * Runs the server's Google login in a WebView and hands off to WelcomeRedSocialActivity with
 * "redSocial" set to "google" and a cookie string. Each page start is compared with two exact
 * server URLs. On the root with a bare "#" fragment, the cookies for that URL come from
 * CookieManager. On the plain root, the "cookies" value saved in the "myloginapp" preferences is
 * passed. Either match finishes the screen. The app bar appears once a page finishes, and both
 * back paths return to login.
 */
package com.sellalin.android.kambo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class LoginGoogleActivity extends BaseActivity {
	private WebView browser;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_google);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

		browser = (WebView) findViewById(R.id.browserGoogle);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_barGoogle);
        // Hidden until onPageFinished so the bar does not show over a blank page.
        appBarLayout.setVisibility(View.INVISIBLE);

		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setBuiltInZoomControls(true);
		// Starts at the server's Google login path.
		browser.loadUrl("http://api-server.example:9000/login/google");

		browser.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {

				return false;

			}

		});

        ImageButton imageButton = (ImageButton) findViewById(R.id.backGoogle);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goLoginActivity();

            }
        });

        browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked at the start of every page load, using exact string equality.
                Log.d("onPageStarted", url);
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "myloginapp", Activity.MODE_PRIVATE);

                // Only the root URL with a bare "#" fragment counts as a finished login with fresh
                // cookies.
                if(url.equals("http://api-server.example:9000/#")) {
                    Log.d("onPageFinished", url);
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookies = cookieManager.getCookie(url);

                    Intent intent = new Intent(getBaseActivity(), WelcomeRedSocialActivity.class);
                    intent.putExtra("redSocial", "google");
                    intent.putExtra("cookies", cookies);
                    startActivity(intent);
                    // Finishing removes the login page from the back stack.
                    finish();

                }else if (url.equals("http://api-server.example:9000/")) {
                    Intent intent = new Intent(getBaseActivity(), WelcomeRedSocialActivity.class);
                    // Passes null when the preferences hold no "cookies" entry.
                    intent.putExtra("cookies", sharedPreferences.getString("cookies", null));
                    intent.putExtra("redSocial", "google");
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                appBarLayout.setVisibility(View.VISIBLE);
            }

        });
	}

    @Override
    public void onBackPressed() {
        goLoginActivity();
    }
}
