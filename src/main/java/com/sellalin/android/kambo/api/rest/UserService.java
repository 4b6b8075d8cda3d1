/*
 * Calls the account endpoints for three screens, each constructor setting just the one screen
 * field its methods call back. registerUser and editUser serialize the User with the shared
 * Jackson mapper, login sends the credentials with Gson, and consultUser reads the profile. login
 * is the only method that writes the session. It stores the token and the user's identity and
 * removes the cookie values, which resolverToken in OkHttpCommunOperation then reads as type 1, a
 * bearer token on /api/v1.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.sellalin.android.kambo.EditUserActivity;
import com.sellalin.android.kambo.LoginActivity;
import com.sellalin.android.kambo.RegisterUserNetworkActivity;
import com.sellalin.android.kambo.model.DTO.User;
import com.sellalin.android.kambo.util.volley.JacksonRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's account: registration of a social user, alias login, reading and editing the profile.
 */
public class UserService extends BaseService {

    private RegisterUserNetworkActivity registerUserNetworkActivity;
    private LoginActivity loginActivity;
    private EditUserActivity editUserActivity;

    public UserService(RegisterUserNetworkActivity registerUserNetworkActivity) {
        super(registerUserNetworkActivity);
        this.registerUserNetworkActivity = registerUserNetworkActivity;
    }

    public UserService(LoginActivity loginActivity) {
        super(loginActivity);
        this.loginActivity = loginActivity;
    }

    public UserService(EditUserActivity editUserActivity) {
        super(editUserActivity);
        this.editUserActivity = editUserActivity;
    }

    public void registerUser(final User user) throws IOException {
        // writeValueAsString can throw a Jackson exception, which is an IOException; it reaches
        // the caller and no request is sent.
        send(Request.Method.POST, "/users", JacksonRequest.MAPPER.writeValueAsString(user), new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // The dialog gets the nick and password from the User that was sent, not from
                    // the answer.
                    registerUserNetworkActivity.showDialogRegisteredSuccessfully(user.getNick(), user.getPassword());
                } else {
                    // Both errorCode and message are read from the body, and either may be null.
                    registerUserNetworkActivity.errorRegister(responseRest.getErrorCode(), responseRest.getMessage());
                }
            }
        });
    }

    /**
     * Alias and password login: the token, nick and avatar id are stored and any social session
     * is dropped, so the next requests use /api/v1 with the token.
     */
    public void login(String alias, String password) {
        Map<String, String> credentials = new LinkedHashMap<>();
        // The alias goes out under the key nick; insertion order gives
        // {"nick":...,"password":...}.
        credentials.put("nick", alias);
        credentials.put("password", password);
        send(Request.Method.POST, "/users/login", new Gson().toJson(credentials), new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // The profile comes from the data member, while the token is read from the
                    // body's top-level token member.
                    User user = responseRest.getData(User.class);
                    // A single edit applies all values together: token, nick, the image id under
                    // MAINIMAGE (null when the user has no image) and the loggedin flag.
                    getPreferences().edit()
                            .putString("token", responseRest.getString("token"))
                            .putString("nick_user", user.getNick())
                            .putString("MAINIMAGE", user.getImage() != null ? user.getImage().getImage() : null)
                            .putBoolean("loggedin", true)
                            .remove("cookies")
                            .remove("xsrf")
                            .apply();
                    // apply has already updated the in-memory preferences, so any request made
                    // from the next screen carries the new token.
                    loginActivity.goExploreGamerActivity();
                } else {
                    loginActivity.errorLogin(responseRest.getErrorCode(), responseRest.getMessage());
                }
            }
        });
    }

    public void consultUser() {
        send(Request.Method.GET, "/users/me", null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // A failure is ignored and nothing is called back.
                    editUserActivity.loadUser(responseRest.getData(User.class));
                }
            }
        });
    }

    public void editUser(User user) throws IOException {
        send(Request.Method.PUT, "/users/me", JacksonRequest.MAPPER.writeValueAsString(user), new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // On success only the backend's message reaches the screen, not the updated
                    // user.
                    editUserActivity.userUpdated(responseRest.getMessage());
                } else {
                    editUserActivity.errorEditUser(responseRest.getErrorCode(), responseRest.getMessage());
                }
            }
        });
    }
}
