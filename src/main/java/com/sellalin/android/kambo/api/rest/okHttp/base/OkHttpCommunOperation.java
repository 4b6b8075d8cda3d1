/*
 * Sends OkHttp requests with the session's credentials and delivers their answers on the main
 * thread. Static helpers pick the session kind from preferences, map it to a path prefix and build
 * the matching headers. An instance is set up through its setters, then requestJson or
 * requestAllHttpCodes is called. Both go through send, which builds the URL, headers and body,
 * shows the dialog, enqueues the call and posts the answer back. The error and 400 callbacks are
 * read when the answer arrives, while the dialog flag is fixed when the call is sent.
 */
package com.sellalin.android.kambo.api.rest.okHttp.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sellalin.android.kambo.model.Enum.StatusError;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.states.MethodRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the OkHttp requests: authorization from the stored session, optional progress dialog
 * and the answer delivered on the UI thread. The static members hold the token rule that the
 * Volley services share.
 */
public class OkHttpCommunOperation {

    /**
     * Name of the SharedPreferences file that holds the session values read here.
     */
    public static final String PREFERENCES = "myloginapp";

    /**
     * One client shared by every instance, so all calls use the same connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 0 means not set, and resolverToken then decides from preferences; 1 or 2 forces a session
     * kind.
     */
    private int typeToken;
    private boolean requestProgressDialog = true;
    private OkhttpError okhttpError;
    private OkhttpResponse400 okhttpResponse400;

    /**
     * 2 (session cookie, /rest/v1) when the "cookies" preference is stored, otherwise 1 (bearer
     * token, /api/v1).
     */
    public static int resolverToken(SharedPreferences preferences) {
        // Only whether a cookies value is stored is checked, not its content.
        return preferences.getString("cookies", null) != null ? 2 : 1;
    }

    public static String pathVersion(int typeToken) {
        // Any value other than 2, 0 included, maps to /api/v1.
        return typeToken == 2 ? "/rest/v1" : "/api/v1";
    }

    public static Map<String, String> authorizationHeaders(SharedPreferences preferences, int typeToken) {
        // Returns a new mutable map so send can add the request's own headers on top; a value is
        // null when its preference is missing.
        Map<String, String> headers = new HashMap<>();
        if (typeToken == 2) {
            headers.put("Cookie", preferences.getString("cookies", null));
            headers.put("X-XSRF-TOKEN", preferences.getString("xsrf", null));
        } else {
            // The token is read at send time, so a token just stored by login applies to the next
            // request.
            headers.put("Authorization", "Bearer " + preferences.getString("token", null));
        }
        return headers;
    }

    public int resolverToken() {
        // A value given through setTypeToken wins over the stored session.
        return typeToken != 0 ? typeToken : resolverToken(preferences());
    }

    public void setTypeToken(int typeToken) {
        this.typeToken = typeToken;
    }

    public void setRequestProgressDialog(boolean requestProgressDialog) {
        this.requestProgressDialog = requestProgressDialog;
    }

    public void setOkhttpError(OkhttpError okhttpError) {
        this.okhttpError = okhttpError;
    }

    /**
     * Receives the 400 answers of requestJson instead of the error callback.
     */
    public void replaceErro400(OkhttpResponse400 okhttpResponse400) {
        this.okhttpResponse400 = okhttpResponse400;
    }

    /**
     * 2xx goes to okhttpResponse, 400 to the replaceErro400 callback when set, anything else to
     * the error callback when set.
     */
    public void requestJson(RequestOkHttp requestOkHttp, final OkhttpResponse okhttpResponse) {
        send(requestOkHttp, new OkHttpAllResponse() {
            @Override
            public void onResponse(int httpCode, String json) {
                // For example 201 goes to okhttpResponse, 400 goes to the 400 callback if one is
                // set, and 401, or a 400 with no 400 callback, goes to okhttpError; it is dropped
                // when that is null too.
                if (httpCode >= 200 && httpCode < 300) {
                    okhttpResponse.onResponse(json);
                } else if (httpCode == StatusError.STATUS_400.getCode() && okhttpResponse400 != null) {
                    okhttpResponse400.onResponse(json);
                } else if (okhttpError != null) {
                    okhttpError.onResponse(json);
                }
            }
        });
    }

    public void requestAllHttpCodes(RequestOkHttp requestOkHttp, OkHttpAllResponse okHttpAllResponse) {
        send(requestOkHttp, okHttpAllResponse);
    }

    private SharedPreferences preferences() {
        return GlobalContext.getActualContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void send(RequestOkHttp requestOkHttp, final OkHttpAllResponse okHttpAllResponse) {
        HttpUrl.Builder url = HttpUrl.parse(requestOkHttp.getPath()).newBuilder();
        // Values are taken as already encoded, so existing percent escapes are kept as they are.
        for (Map.Entry<String, String> param : requestOkHttp.getParamsUrl().entrySet()) {
            url.addEncodedQueryParameter(param.getKey(), param.getValue());
        }

        Request.Builder builder = new Request.Builder().url(url.build());
        // The request's own headers are added last and replace any authorization header with
        // exactly the same name.
        Map<String, String> headers = authorizationHeaders(preferences(), resolverToken());
        headers.putAll(requestOkHttp.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // OkHttp rejects null header values, so a missing cookie, xsrf or other null entry is
            // simply not sent.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Only POST gets a body; any other method is sent as GET, the Request.Builder default.
        if (requestOkHttp.getMethod() == MethodRequest.POST) {
            builder.post(RequestBody.create(JSON, requestOkHttp.getJsonBody()));
        }

        final Handler uiHandler = new Handler(Looper.getMainLooper());
        // The flag is copied so that a later setRequestProgressDialog call cannot leave this
        // call's dialog open.
        final boolean progressDialog = requestProgressDialog;
        if (progressDialog) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    GlobalContext.showProgressDialog(null);
                }
            });
        }

        // OkHttp runs these callbacks on a worker thread; each outcome is posted to uiHandler so
        // screens are touched only on the main thread.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog) {
                            GlobalContext.closeProgressDialog();
                        }
                        // A network failure reaches only okhttpError, with the exception's
                        // message, and requestAllHttpCodes callers get no callback at all.
                        if (okhttpError != null) {
                            okhttpError.onResponse(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int httpCode = response.code();
                // The body is read on the worker thread before posting, because reading it blocks
                // and consumes it.
                final String json = response.body().string();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog) {
                            GlobalContext.closeProgressDialog();
                        }
                        // Every status code, errors included, reaches this callback; requestJson's
                        // wrapper is what sorts them.
                        okHttpAllResponse.onResponse(httpCode, json);
                    }
                });
            }
        });
    }
}
