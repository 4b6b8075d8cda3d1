package com.sellalin.android.kambo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalin.android.kambo.util.DataBaseHelp;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.volley.Volley;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;
import stub.backend.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in up and empty, the app's static state cleared, and
 * helpers to wait for answers, sign a user in and read a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected State backend;

    @Before
    public void startBackend() throws Exception {
        Volley.cancelAllRequest();
        BackendServer.start();
        BackendServer.reset();
        backend = BackendServer.state();
        for (String name : new String[]{"ACTUAL_CONTEXT", "ACTUAL_CONTEXT_SERVICE", "PROGRESSDIALOG_GLOBAL"}) {
            setStatic(GlobalContext.class, name, null);
        }
        setStatic(GlobalContext.class, "IS_BOOSTRAP_APP", false);
        setStatic(DataBaseHelp.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the session a login leaves: the user's token, nick and avatar id. */
    protected State.User signIn(State.User user) {
        app().getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit()
                .putString("token", backend.newToken(user))
                .putString("nick_user", user.nick)
                .putString("MAINIMAGE", user.avatar.id)
                .putBoolean("loggedin", true)
                .apply();
        return user;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Waits for the next activity the app starts. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The visible texts of a screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
