/*
 * Signs a user into the app from a Facebook session by chaining backend calls through Volley.
 * consultUserCookies asks for the current user with the stored credentials. Success saves the
 * nick, the image and a logged-in flag, then opens the explore screen. If the backend answers with
 * the user-not-found code, facebookUserService fetches the Facebook account and findEmailUser
 * posts its email. An unknown email opens registration, and a known one loops back to
 * consultUserCookies. All state sits in the "myloginapp" preferences (cookies, xsrf, token) and in
 * the owning activity passed to the constructor.
 */
package com.sellalin.android.kambo.api.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sellalin.android.kambo.LoginFacebookActivity;
import com.sellalin.android.kambo.RegisterUserNetworkActivity;
import com.sellalin.android.kambo.WelcomeRedSocialActivity;
import com.sellalin.android.kambo.model.DTO.User;
import com.sellalin.android.kambo.model.DTO.UserFacebook;
import com.sellalin.android.kambo.model.DTO.responseRest.ErrorResponseJson;
import com.sellalin.android.kambo.model.Enum.MessageEnum;
import com.sellalin.android.kambo.model.Enum.StatusError;
import com.sellalin.android.kambo.util.volley.JacksonRequest;
import com.sellalin.android.kambo.util.volley.RequestListener;
import com.sellalin.android.kambo.util.volley.Volley;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance has one of two roles: a controller built from an activity, whose methods drive the
 * flow, or a queued request built with the five-argument constructor, whose parsed reply arrives
 * in the two JSON fields.
 */
public class UserFacebookService extends JacksonRequest<UserFacebookService> {

    /**
     * Filled from the reply's "userAuthentication" object. Only the users/user success handler
     * reads it and hands it to findEmailUser.
     */
    @JsonProperty("userAuthentication")
    private UserFacebook userAuthentication;

    /**
     * Filled from the reply's "data" object. The users/me success handler reads the nick and the
     * main image from it.
     */
    @JsonProperty("data")
    private User user;

    /**
     * Each activity constructor sets exactly one owner field. Every handler checks the welcome
     * activity first, then the register activity, and otherwise uses the login activity.
     */
    private LoginFacebookActivity loginFacebookActivity;
    private WelcomeRedSocialActivity welcomeRedSocialActivity;

    private RegisterUserNetworkActivity registerUserNetworkActivity;

    /**
     * The owning activity's base context, used for preferences and the Volley queue. It stays null
     * on request instances, so the flow methods must be called on an activity-built controller.
     */
    private Context context;

    /**
     * Builds a queueable request. Its anonymous listener runs against the enclosing controller, so
     * owner fields and follow-up calls come from that controller, not from this object.
     */
    public UserFacebookService(int method, String URL, Map<String, String> header, String json, RequestListener<UserFacebookService> listener) {
        super(method, URL, header, json, listener);
    }
    private UserFacebookService() {
        super(-1, null, null, null, null);
    }
    /**
     * Passes -1 and nulls to the superclass because a controller only launches requests and is not
     * queued itself.
     */
    public UserFacebookService(LoginFacebookActivity loginFacebookActivity){
        super(-1, null, null, null, null);
        this.loginFacebookActivity = loginFacebookActivity;
        context = loginFacebookActivity.getBaseContext();
    }
    public UserFacebookService(WelcomeRedSocialActivity welcomeRedSocialActivity){
        super(-1, null, null, null, null);
        this.welcomeRedSocialActivity = welcomeRedSocialActivity;
        this.context = welcomeRedSocialActivity.getBaseContext();
    }

    public UserFacebookService(RegisterUserNetworkActivity registerUserNetworkActivity){
        super(-1, null, null, null, null);
        this.registerUserNetworkActivity = registerUserNetworkActivity;
        this.context = registerUserNetworkActivity.getBaseContext();
    }

    /**
     * Entry point of the flow. The two stored credential styles select both the endpoint (rest/v1
     * for cookies, api/v1 for bearer) and the headers.
     */
    public void consultUserCookies(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String cookies=sharedPreferences.getString("cookies",null);
        String token_cookies=sharedPreferences.getString("xsrf",null);
        String URL = null;
        String authorization = "Bearer ";
        Map<String,String> headers = new HashMap<>();
        // Cookie session when an XSRF token is stored, otherwise bearer token
        if(token_cookies!=null){
            URL = "http://backend.example:9000/rest/v1/users/me";
            headers.put("Cookie",cookies);
            headers.put("X-XSRF-TOKEN", token_cookies);
        }else{
            URL = "http://backend.example:9000/api/v1/users/me";
            // token_cookies is reused for the bearer token, so the check below sends a request
            // only when an xsrf value or a token is stored. For example, token "abc" gives the
            // header "Bearer abc".
            token_cookies=sharedPreferences.getString("token",null);
            authorization += token_cookies;
            headers.put("Authorization", authorization);
        }
        if(token_cookies!=null) {

            UserFacebookService request = new UserFacebookService(Request.Method.GET, URL,headers,null, new RequestListener<UserFacebookService>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorResponseJson response = new ErrorResponseJson().getObject("UserService::consultUser",error);
                    Log.d("onErrorResponse", response.toString());
                    if (error instanceof ServerError) {
                        // Only a server 400 whose decoded error code is the user-not-found code
                        // continues the flow. Other statuses and the other error kinds end it
                        // without action.
                        if (error.networkResponse.statusCode == StatusError.STATUS_400.getCode() && response.getErrorCode().equals(MessageEnum.USUARIO_NO_ENCONTRADO.getCode())) {
                            Log.d("entro 400", "noencotro al usuario");

                            facebookUserService();

                        }
                    } else if (error instanceof NoConnectionError) {

                    } else if (error instanceof TimeoutError) {

                    } else if (error instanceof AuthFailureError) {

                    }
                }

                @Override
                public void onResponse(UserFacebookService response) {
                    Log.d("yes", "usuario encontrado");
                    SharedPreferences sharedPreferences;
                    // Preferences are taken from whichever owner activity is set, in the same
                    // order as the navigation below, so the keys land in the activity that is then
                    // told to move on.
                    if (welcomeRedSocialActivity != null) {
                        sharedPreferences = welcomeRedSocialActivity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    } else if (registerUserNetworkActivity != null) {
                        sharedPreferences = registerUserNetworkActivity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    } else {
                        sharedPreferences = loginFacebookActivity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // response.user is the parsed "data" of this reply, not the controller's own
                    // user field, which is never filled.
                    editor.putString("nick_user", response.user.getNick());
                    editor.putString("MAINIMAGE", response.user.getImage().getImage());

                    // All three keys go through one editor and one apply, so they are stored
                    // together before navigation.
                    editor.putBoolean("loggedin", true);
                    editor.apply();

                    if (welcomeRedSocialActivity != null) {
                        welcomeRedSocialActivity.goExploreGamerActivity();
                    } else if (registerUserNetworkActivity != null) {
                        registerUserNetworkActivity.goExploreGamerActivity();
                    } else {
                        loginFacebookActivity.goExploreGamerActivity();
                    }

                }
            });
            try {
                Volley.getInstance(context).getRequestQueue().add(request);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
    }

    /**
     * Runs only when an xsrf value is stored. It sends the cookie and XSRF headers to users/user
     * to get the authenticated Facebook account.
     */
    public void facebookUserService(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        String cookies=sharedPreferences.getString("cookies",null);
        String x_toke = sharedPreferences.getString("xsrf",null);
        if(x_toke!=null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookies);
            headers.put("X-XSRF-TOKEN", x_toke);


            UserFacebookService request = new UserFacebookService(Request.Method.GET, "http://backend.example:9000/rest/v1/users/user", headers, null, new RequestListener<UserFacebookService>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorResponseJson response = new ErrorResponseJson().getObject("UserService::disableUserService",error);
                    Log.d("onErrorResponse", response.toString());
                    if (error instanceof ServerError) {
                        if(error.networkResponse.statusCode == StatusError.STATUS_400.getCode()){

                        }
                    } else if (error instanceof NoConnectionError) {

                    } else if (error instanceof TimeoutError) {

                    } else if (error instanceof AuthFailureError) {
                        if (error.networkResponse.statusCode == StatusError.STATUS_401.getCode()) {

                        }
                    }
                }

                @Override
                public void onResponse(UserFacebookService response) {
                    // The email is read from the account details here, and findEmailUser later
                    // sends that same value.
                    Log.d("correo", response.userAuthentication.getDetails().getEmail());
                    findEmailUser(response.userAuthentication);
                }
            });
            try {
                Volley.getInstance(context).getRequestQueue().add(request);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }


    }


    /**
     * Posts the Facebook email to users/email to check whether an app user already owns it. A
     * user-not-found reply opens registration with this account, and success returns to
     * consultUserCookies.
     */
    public void findEmailUser(final UserFacebook userFacebook){
        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        String cookies=sharedPreferences.getString("cookies",null);
        String x_toke = sharedPreferences.getString("xsrf",null);
        if(x_toke!=null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookies);
            headers.put("Content-Type", "application/json");
            headers.put("X-XSRF-TOKEN", x_toke);
            String correo = "{\"email\":\"" + userFacebook.getDetails().getEmail() + "\"}";

            UserFacebookService request = new UserFacebookService(Request.Method.POST, "http://backend.example:9000/rest/v1/users/email", headers, correo, new RequestListener<UserFacebookService>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorResponseJson response = new ErrorResponseJson().getObject("UserService::disableUserService", error);
                    Log.d("onErrorResponse", response.toString());
                    if (error instanceof ServerError) {
                        // The Facebook account goes in the first argument of
                        // goRegisterUserFacebook and null in the second. The Google service uses
                        // the opposite slots.
                        if (error.networkResponse.statusCode == StatusError.STATUS_400.getCode() && response.getErrorCode().equals(MessageEnum.USUARIO_NO_ENCONTRADO.getCode())) {
                            Log.d("entro en email 400", "abrir");
                            if (welcomeRedSocialActivity != null) {
                                welcomeRedSocialActivity.goRegisterUserFacebook(userFacebook, null);
                            } else if (registerUserNetworkActivity != null) {
                                registerUserNetworkActivity.goRegisterUserFacebook(userFacebook, null);
                            } else {
                                loginFacebookActivity.goRegisterUserFacebook(userFacebook, null);
                            }
                        }
                    } else if (error instanceof NoConnectionError) {

                    } else if (error instanceof TimeoutError) {

                    } else if (error instanceof AuthFailureError) {
                        if (error.networkResponse.statusCode == StatusError.STATUS_401.getCode()) {

                        }
                    }
                }

                @Override
                public void onResponse(UserFacebookService response) {
                    Log.d("correo", "todo bien");
                    // Success re-runs consultUserCookies, which requests users/me again with
                    // whatever credentials are stored at that moment.
                    consultUserCookies();

                }
            });
            try {
                Volley.getInstance(context).getRequestQueue().add(request);
            } catch (Exception ex) {
                ex.getStackTrace();
            }

        }
    }
}
