/*
 * Tests of finishing a registration after a Google sign-in in RegisterUserNetworkActivity. Before
 * each test, socialSignIn gives the registration intent, the profile picture URL is read from its
 * userGoogle JSON, and the screen is built from that intent. register types the nickname and, only
 * when a password is given, ticks the password box and fills both password fields before tapping
 * send; assertError compares a field's error with a string resource. The tests cover a good
 * registration with its stored avatar and preferences, each refused form, and a picture that
 * cannot be read.
 */
package com.sellalin.android.kambo;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalin.android.kambo.model.DTO.UserGoogle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterUserNetworkTest extends Harness {

    /**
     * Rebuilt in the unreadable-picture test after its intent is changed.
     */
    private RegisterUserNetworkActivity screen;
    private Intent register;
    /**
     * Kept so the stored avatar can be compared with the picture it came from.
     */
    private String pictureUrl;

    @Before
    public void newGoogleUser() throws Exception {
        register = socialSignIn(LoginGoogleActivity.class, "google", "email=luis@example.com&name=Luis");
        // Gson maps the userGoogle extra onto the UserGoogle DTO to reach the picture URL.
        pictureUrl = new Gson().fromJson(register.getStringExtra("userGoogle"), UserGoogle.class).getDetails().getImage().getUrl();
        screen = Robolectric.buildActivity(RegisterUserNetworkActivity.class, register).setup().get();
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    private void register(String nick, String password, String repeat) {
        field(R.id.register_nickname_network).setText(nick);
        ((CheckBox) screen.findViewById(R.id.cb_register_passwork_network_available)).setChecked(password != null);
        if (password != null) {
            field(R.id.register_password_network).setText(password);
            field(R.id.register_repeat_password_network).setText(repeat);
        }
        screen.findViewById(R.id.fab).performClick();
    }

    private void assertError(int field, int message) {
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(screen.getString(message), String.valueOf(field(field).getError()));
    }

    @Test
    public void goodFormRegistersWithTheProfilePictureAndSignsIn() throws Exception {
        register("luis", "clave12", "clave12");
        waitFor(() -> dialogView(R.id.txt_dialog_body) != null);
        assertEquals(screen.getString(R.string.register_registered_user_successfully),
                ((TextView) dialogView(R.id.txt_dialog_body)).getText().toString());

        State.User luis = backend.user("luis");
        assertEquals("clave12", luis.password);
        assertEquals("luis@example.com", luis.email);
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(luis.avatar.bytes));
        // Each compared pixel, at (2,2) and (50,50), may differ by at most 8 in each of its blue,
        // green and red channels (shifts 0, 8 and 16), allowing for loss when the picture is
        // re-encoded; for example, 200 against 195 passes.
        BufferedImage picture = ImageIO.read(new URL(pictureUrl));
        assertEquals(100, avatar.getWidth());
        for (int[] at : new int[][]{{2, 2}, {50, 50}}) {
            for (int shift = 0; shift <= 16; shift += 8) {
                int channel = (avatar.getRGB(at[0], at[1]) >> shift & 0xff) - (picture.getRGB(at[0], at[1]) >> shift & 0xff);
                assertTrue("pixel of the profile picture", Math.abs(channel) <= 8);
            }
        }

        dialogView(R.id.btn_accept).performClick();
        assertEquals(ExploreGamerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After accepting, the nickname, avatar id and login flag are in the preferences.
        assertEquals("luis", prefs().getString("nick_user", null));
        assertEquals(luis.avatar.id, prefs().getString("MAINIMAGE", null));
        assertTrue(prefs().getBoolean("loggedin", false));
    }

    @Test
    public void refusedFormsShowTheirError() throws Exception {
        // Luis already exists with another email, so the nickname is taken.
        backend.addUser("luis", "clave12", "otro@example.com", "Luis");

        register("", null, null);
        assertError(R.id.register_nickname_network, R.string.register_enter_the_nickname);
        // "lu" is one character short of the minimum of three.
        register("lu", null, null);
        assertError(R.id.register_nickname_network, R.string.register_nickname_with_a_minimum_length_of_3_characters);
        // A four-character password is below the range of 5 to 16.
        register("luisa", "cl12", "cl12");
        assertError(R.id.register_password_network, R.string.register_password_between_5_and_16_characters);
        register("luisa", "clave12", "clave13");
        assertError(R.id.register_repeat_password_network, R.string.register_password_and_confirmation_must_match);

        // The taken nickname passes the local checks and is refused only after the backend
        // answers, so the test waits for the error.
        register("luis", null, null);
        waitFor(() -> field(R.id.register_nickname_network).getError() != null);
        assertError(R.id.register_nickname_network, R.string.register_nickname_already_registered);
        // The forms refused on the device never reached the backend.
        assertNull("the refused forms were not sent", backend.user("lu"));
        assertNull(backend.user("luisa"));
    }

    @Test
    public void profilePictureThatCannotBeReadShowsTheFailure() throws Exception {
        // The picture path in the JSON extra is changed, and the screen is rebuilt from the
        // changed intent.
        register.putExtra("userGoogle", register.getStringExtra("userGoogle").replace("/social/picture/", "/social/lost/"));
        screen = Robolectric.buildActivity(RegisterUserNetworkActivity.class, register).setup().get();
        register("luis", null, null);

        waitFor(() -> dialogView(R.id.txt_dialog_body) != null);
        assertEquals(screen.getString(R.string.register_failed_to_register_user),
                ((TextView) dialogView(R.id.txt_dialog_body)).getText().toString());
        // The failed registration creates no user.
        assertNull(backend.user("luis"));
    }
}
