package com.sellalin.android.kambo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.util.DataBaseHelp;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.volley.Volley;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the backend stand-in up and empty, the app's static state cleared, and
 * helpers to wait for answers, sign a user in and read a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected State backend;

    @Before
    public void startBackend() throws Exception {
        // Pending requests are cancelled before the reset, so none left by an earlier test is
        // answered from the fresh state or delivered to a dead screen.
        Volley.getInstance(app()).getRequestQueue().cancelAll(request -> true);
        BackendServer.start();
        BackendServer.reset();
        // Read after the reset, so tests add users and games to the state the server answers from
        // in this run.
        backend = BackendServer.state();
        // These statics hold screens and a dialog; left set, they would point at an earlier test's
        // activity.
        for (String name : new String[]{"ACTUAL_CONTEXT", "ACTUAL_CONTEXT_SERVICE", "PROGRESSDIALOG_GLOBAL"}) {
            setStatic(GlobalContext.class, name, null);
        }
        setStatic(GlobalContext.class, "IS_BOOSTRAP_APP", false);
        // Dropping the singleton makes the next getInstance build the helper for this test's
        // application, not the previous one's.
        setStatic(DataBaseHelp.class, "instance", null);
        // The memory cache is static and outlives a test. Emptying it makes the first
        // resolveImagen of a test go past memory, which ImagesTest relies on.
        Field images = ImagenCache.class.getDeclaredField("MEMORY_CACHE");
        images.setAccessible(true);
        ((LruCache<?, ?>) images.get(null)).evictAll();
    }

    /**
     * Only fields declared on the class itself are found, not inherited ones. A wrong name throws
     * NoSuchFieldException, and a static final field refuses the write.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's session preferences. */
    protected static SharedPreferences prefs() {
        // The same file the app's login writes, so tests read exactly what it stored.
        return app().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    /** Stores the session a login leaves: the user's token, nick and avatar id. */
    protected State.User signIn(State.User user) {
        // apply() writes to disk later, but the values are visible to prefs() as soon as it
        // returns.
        app().getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit()
                .putString("token", backend.newToken(user))
                .putString("nick_user", user.nick)
                .putString("MAINIMAGE", user.avatar.id)
                .putBoolean("loggedin", true)
                .apply();
        // Returned so the call can wrap addUser, as in MyGamesTest.
        return user;
    }

    /**
     * Signs in at the page the login screen's WebView loads (the backend's Google or Facebook
     * stand-in, query naming the profile) as the WebView would: the cookies go into CookieManager
     * and the page it redirects to is started on the screen's WebViewClient. Then runs the
     * WelcomeRedSocialActivity this opens and returns the screen that one leads to.
     */
    protected static Intent socialSignIn(Class<? extends Activity> loginScreen, String provider, String query) throws Exception {
        Activity login = Robolectric.buildActivity(loginScreen).setup().get();
        WebView webView = (WebView) login.findViewById(provider.equals("google") ? R.id.browserGoogle : R.id.browserFacebook);
        // The page the WebView loaded is fetched here with the query appended after '?', so that
        // URL must carry no query of its own.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                shadowOf(webView).getLastLoadedUrl() + "?" + query).openConnection();
        // Redirects are not followed, so the redirect's own Location and Set-Cookie headers can be
        // read.
        connection.setInstanceFollowRedirects(false);
        // Key 0 is the status line and has no name, so the loop starts at 1 and ends at the first
        // missing key. Each Set-Cookie is copied, because getHeaderField by name returns only the
        // last one.
        for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
            if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                CookieManager.getInstance().setCookie("http://api-server.example:9000", connection.getHeaderField(i));
            }
        }
        // Only the start of the redirect target is reported. The WebViewClient must react by
        // opening the welcome screen, which nextStarted picks up.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, connection.getHeaderField("Location"), null);
        Intent welcome = nextStarted();
        assertEquals(WelcomeRedSocialActivity.class.getName(), welcome.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeRedSocialActivity.class, welcome).setup();
        return nextStarted();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each 20 ms pass idles the main looper, so answers posted from background threads get
        // delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        // A last check after the deadline, so a condition that came true during the final sleep
        // still passes.
        assertTrue("timed out waiting", condition.call());
    }

    /** Waits for the next activity the app starts. */
    protected static Intent nextStarted() throws Exception {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call takes the intent off the queue, so the next call returns the next
                // start, and starts made before this wait come out first.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** A view of the last dialog shown, or null. */
    protected static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null ? dialog.findViewById(id) : null;
    }

    /** The visible texts of a screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The visible texts of a dialog, in layout order. */
    protected static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are collected.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
