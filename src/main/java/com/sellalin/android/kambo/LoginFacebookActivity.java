/*
 * Runs the server's Facebook login in a WebView and hands off to WelcomeRedSocialActivity with
 * "redSocial" set to "facebook" and a cookie string. Each page start is checked against two exact
 * server URLs. On the one ending in a fragment, the cookies for that URL are read from
 * CookieManager. On the bare root, the "cookies" value stored in the "myloginapp" preferences is
 * passed instead. Either match finishes this screen. The app bar stays hidden until a page
 * finishes loading, and both back paths return to the login screen.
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

import com.sellalin.android.kambo.util.GlobalContext;

public class LoginFacebookActivity extends BaseActivity {
	private WebView browser;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalContext.setContext(this);
		setContentView(R.layout.activity_login_facebook);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarFacebook);
        setSupportActionBar(toolbar);
        // The toolbar stays invisible; only the app bar is shown later.
        toolbar.setVisibility(View.INVISIBLE);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarFacebo);
        appBarLayout.setVisibility(View.INVISIBLE);

        ImageButton imageButton = (ImageButton) findViewById(R.id.backFacebook);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goLoginActivity();

            }
        });

		browser = (WebView) findViewById(R.id.browserFacebook);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setBuiltInZoomControls(true);
		// Loading begins at the server's login path, and redirects stay inside the WebView.
		browser.loadUrl("http://api-server.example:9000/login/facebook");

		browser.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					 final String url) {

				return false;

			}

		});

		browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs at the start of every page load. The URL comparisons are exact, so any
                // extra query or fragment does not match.
                Log.d("urlafacebook", url);
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "myloginapp", Activity.MODE_PRIVATE);

                // Reads the cookies the login left for the server's URL and forwards them to the
                // welcome screen.
                if (url.equals("http://api-server.example:9000/#_=_")) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookies = cookieManager.getCookie(url);

                    Intent intent = new Intent(getBaseActivity(), WelcomeRedSocialActivity.class);
                    intent.putExtra("redSocial", "facebook");
                    intent.putExtra("cookies", cookies);
                    startActivity(intent);
                    // Finishing keeps Back from returning to the login page.
                    finish();

                } else if (url.equals("http://api-server.example:9000/")){
                    Intent intent = new Intent(getBaseActivity(), WelcomeRedSocialActivity.class);
                    intent.putExtra("redSocial", "facebook");
                    // Passes null when no cookies were stored under "cookies".
                    intent.putExtra("cookies", sharedPreferences.getString("cookies", null));
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The app bar is shown once any page finishes, so the back button appears after
                // the first load.
                appBarLayout.setVisibility(View.VISIBLE);

            }
        });



	}

    @Override
    public void onBackPressed() {
        goLoginActivity();
    }
}
