/*
 * Signs a user in from a Google session, tied only to the welcome activity. findUserCookies (over
 * OkServiceSocial with Gson) and consultUserCookies (over Volley with Jackson) both look up the
 * current user. On success either one saves the nick, the image and a logged-in flag and opens the
 * explore screen. On the user-not-found code both fetch the Google profile and pass it to
 * findEmailUser. findEmailUser posts the first email: an unknown one opens registration, and a
 * known one calls consultUserCookies again. Credentials come from the "myloginapp" preferences.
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
import com.sellalin.android.kambo.WelcomeRedSocialActivity;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse400;
import com.sellalin.android.kambo.api.rest.okHttp.services.OkServiceSocial;
import com.sellalin.android.kambo.model.DTO.User;
import com.sellalin.android.kambo.model.DTO.UserGoogle;
import com.sellalin.android.kambo.model.DTO.responseRest.ErrorResponseJson;
import com.sellalin.android.kambo.model.Enum.MessageEnum;
import com.sellalin.android.kambo.model.Enum.StatusError;
import com.sellalin.android.kambo.util.volley.JacksonRequest;
import com.sellalin.android.kambo.util.volley.RequestListener;
import com.sellalin.android.kambo.util.volley.Volley;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * As in the Facebook service, an activity-built instance acts as controller, while five-argument
 * instances are queued requests whose reply fills the JSON fields.
 */
public class UserGoogleService extends JacksonRequest<UserGoogleService> {


    /**
     * Filled from the reply's "userAuthentication" object. No handler here reads it, because the
     * Google profile arrives through OkServiceSocial instead.
     */
    @JsonProperty("userAuthentication")
    private UserGoogle userAuthentication;

    /**
     * Filled from the reply's "data" object. The users/me success handler reads the nick and the
     * main image from it.
     */
    @JsonProperty("data")
    private User user;
    /**
     * The only owner. Handlers call it without a null check, so the flow must start from an
     * instance built with the activity constructor.
     */
    private WelcomeRedSocialActivity welcomeRedSocialActivity;
    private Context context;

    public UserGoogleService(int method, String URL, Map<String, String> header, String json, RequestListener<UserGoogleService> listener) {
        super(method, URL, header, json, listener);
    }
    private UserGoogleService() {
        super(-1, null, null, null, null);
    }
    public UserGoogleService(WelcomeRedSocialActivity welcomeRedSocialActivity){
        super(-1, null, null, null, null);
        this.welcomeRedSocialActivity = welcomeRedSocialActivity;
        this.context = welcomeRedSocialActivity.getBaseContext();
    }
    /**
     * Same lookup as consultUserCookies, but the success callback and the 400 callback are
     * separate objects handed to requestFindUserCookie.
     */
    public void findUserCookies(){
        OkServiceSocial okServiceSocial = new OkServiceSocial();
        Gson gson = new Gson();
        okServiceSocial.requestFindUserCookie(new OkhttpResponse() {
            @Override
            public void onResponse(String json) {
                Gson gson = new Gson();
                JsonObject object = gson.fromJson(json, JsonObject.class);
                // The user sits under the "data" key, so it is taken from the parsed tree before
                // it is mapped to User.
                User user = gson.fromJson(object.get("data"), User.class);
                SharedPreferences sharedPreferences = welcomeRedSocialActivity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("nick_user", user.getNick());
                editor.putString("MAINIMAGE", user.getImage().getImage());
                editor.putBoolean("loggedin", true);
                editor.apply();
                welcomeRedSocialActivity.goExploreGamerActivity();
            }
        }, new OkhttpResponse400() {
            @Override
            public void onResponse(String json) {
                Gson gson = new Gson();
                JsonObject object = gson.fromJson(json, JsonObject.class);
                // In a 400 reply "data" holds an error code string instead of a user. Only the
                // user-not-found code goes on, and any other code ends the flow.
                String code = gson.fromJson(object.get("data"), String.class);
                if (code.equals(MessageEnum.USUARIO_NO_ENCONTRADO.getCode())) {
                    OkServiceSocial okServiceSocial = new OkServiceSocial();
                    okServiceSocial.requestGoogle(new OkhttpResponse() {
                        @Override
                        public void onResponse(String profileJson) {
                            Gson gson = new Gson();
                            JsonObject object = gson.fromJson(profileJson, JsonObject.class);
                            // The Google profile's "userAuthentication" object is mapped to
                            // UserGoogle, which carries the email list findEmailUser needs.
                            UserGoogle user = gson.fromJson(object.get("userAuthentication"), UserGoogle.class);
                             findEmailUser(user);
                        }
                    });
                }

            }
        });


    }
    /**
     * Here the cookie branch is chosen when cookies are stored, whereas the Facebook service
     * chooses it when an xsrf value is stored.
     */
    public void consultUserCookies(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token_cookies=sharedPreferences.getString("cookies",null);
        String x_token = sharedPreferences.getString("xsrf",null);
        String URL= null;
        String authorization = "Bearer ";
        Map<String,String> headers = new HashMap<>();
        // Cookie session when cookies are stored, otherwise bearer token
        if(token_cookies!=null){
            URL = "http://backend.example:9000/rest/v1/users/me";
            headers.put("Cookie",token_cookies);
            headers.put("X-XSRF-TOKEN", x_token);
        }else{
            URL = "http://backend.example:9000/api/v1/users/me";
            // token_cookies then holds the token, so the request is sent only if cookies or a
            // token exist. For example, token "abc" gives "Bearer abc".
            token_cookies=sharedPreferences.getString("token",null);
            authorization+=token_cookies;
            headers.put("Authorization", authorization);
        }
        if(token_cookies!=null) {
            UserGoogleService request = new UserGoogleService(Request.Method.GET, URL,headers,null, new RequestListener<UserGoogleService>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorResponseJson response = new ErrorResponseJson().getObject("UserService::consultUser",error);
                    if (error instanceof ServerError) {
                        // A user-not-found 400 takes the same path as findUserCookies: fetch the
                        // Google profile, then look up its email.
                        if(error.networkResponse.statusCode == StatusError.STATUS_400.getCode() && response.getErrorCode().equals(MessageEnum.USUARIO_NO_ENCONTRADO.getCode())){
                            OkServiceSocial okServiceSocial = new OkServiceSocial();
                            okServiceSocial.requestGoogle(new OkhttpResponse() {
                                @Override
                                public void onResponse(String json) {
                                    Gson gson = new Gson();
                                    JsonObject object = gson.fromJson(json, JsonObject.class);
                                    UserGoogle user = gson.fromJson(object.get("userAuthentication"), UserGoogle.class);
                                    findEmailUser(user);
                                }
                            });
                        }
                    } else if (error instanceof NoConnectionError) {

                    } else if (error instanceof TimeoutError) {

                    } else if (error instanceof AuthFailureError) {

                    }
                }

                @Override
                public void onResponse(UserGoogleService response) {
                    // Nick, image and the logged-in flag are applied together before the explore
                    // screen opens.
                    SharedPreferences sharedPreferences = welcomeRedSocialActivity.getSharedPreferences("myloginapp",Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("nick_user",response.user.getNick());
                    editor.putString("MAINIMAGE", response.user.getImage().getImage());
                    editor.putBoolean("loggedin", true);
                    editor.apply();
                    welcomeRedSocialActivity.goExploreGamerActivity();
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
     * Runs only when cookies are stored. It sends cookie, JSON content-type and XSRF headers with
     * the email body.
     */
    public void findEmailUser(final UserGoogle user){
        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        String cookies=sharedPreferences.getString("cookies",null);
        String toke = sharedPreferences.getString("xsrf",null);
        if(cookies!=null){
            Map<String,String> headers = new HashMap<>();
            headers.put("Cookie",cookies);
            headers.put("Content-Type", "application/json");
            headers.put("X-XSRF-TOKEN", toke);
            String correo = "{\"email\":\""+user.getDetails().getEmails().get(0).getValue()+"\"}";
            UserGoogleService request = new UserGoogleService(Request.Method.POST, "http://backend.example:9000/rest/v1/users/email",headers,correo, new RequestListener<UserGoogleService>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorResponseJson response = new ErrorResponseJson().getObject("UserService::disableUserService",error);
                    Log.d("onErrorResponse",response.toString());
                    if (error instanceof ServerError) {
                        if(error.networkResponse.statusCode == StatusError.STATUS_400.getCode() && response.getErrorCode().equals(MessageEnum.USUARIO_NO_ENCONTRADO.getCode())){
                            // The activity method named for Facebook gets null first and the
                            // Google account second, and that slot tells it which provider the
                            // account is from.
                            welcomeRedSocialActivity.goRegisterUserFacebook(null,user);
                        }
                    } else if (error instanceof NoConnectionError) {

                    } else if (error instanceof TimeoutError) {

                    } else if (error instanceof AuthFailureError) {
                        if(error.networkResponse.statusCode == StatusError.STATUS_401.getCode()){

                        }
                    }
                }

                @Override
                public void onResponse(UserGoogleService response) {
                    // Success returns to consultUserCookies, which queries users/me again.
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
