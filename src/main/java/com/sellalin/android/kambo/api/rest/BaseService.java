/*
 * Services subclass this class, may call requestWithLoader, and then call send. send reads the
 * token type from the stored session and uses it to choose both the version prefix of the url and
 * the authorization headers. It consumes the loader flag, queues a Volley JacksonRequest that
 * parses the body as a JsonNode, and routes both the success and the error callback into a single
 * ResponseRest. The loader, when one was asked for, is closed in either callback.
 */
package com.sellalin.android.kambo.api.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.volley.JacksonRequest;
import com.sellalin.android.kambo.util.volley.RequestListener;
import com.sellalin.android.kambo.util.volley.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Shared part of the Volley services: the backend url and authorization of the stored session
 * (same rule as OkHttpCommunOperation), the optional loader and one answer shape, ResponseRest.
 */
abstract class BaseService {

    /**
     * Prefix of every url that send builds.
     */
    static final String HOST = "http://backend.example:9000";

    /**
     * For requests whose answer no screen waits for.
     */
    static final IResponseRestSuper LOG_ANSWER = new IResponseRestSuper() {
        @Override
        public void wrapperResponse(ResponseRest responseRest) {
            Log.d("BaseService", responseRest.getCode() + " " + responseRest.getJsonResponse());
        }
    };

    private final Context context;
    /**
     * Per-instance request state, set by requestWithLoader and consumed by the next send.
     */
    private boolean withLoader;
    private String loaderMessage;

    BaseService(Context context) {
        this.context = context;
    }

    /**
     * Shows GlobalContext's progress dialog (msg, or the default text when null) during the next
     * request.
     */
    public void requestWithLoader(String msg) {
        withLoader = true;
        loaderMessage = msg;
    }

    /**
     * This is the same preferences file the OkHttp services use, so both kinds of service read one
     * session.
     */
    SharedPreferences getPreferences() {
        return context.getSharedPreferences(OkHttpCommunOperation.PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A null value becomes an empty string, and a space is encoded as "+", so "a b" becomes "a+b".
     * Every Java platform supports UTF-8, so the catch is not reached in practice.
     */
    static String encode(String value) {
        try {
            return value != null ? URLEncoder.encode(value, "UTF-8") : "";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends path (after /api/v1 or /rest/v1) with the session's authorization; the answer, success
     * or error, reaches answer on the UI thread.
     */
    void send(int method, String path, String jsonBody, final IResponseRestSuper answer) {
        SharedPreferences preferences = getPreferences();
        // One token type picks both the url's version prefix and the headers, so the two always
        // agree.
        int typeToken = OkHttpCommunOperation.resolverToken(preferences);
        String url = HOST + OkHttpCommunOperation.pathVersion(typeToken) + path;

        // The flag is copied into a final local and reset before queuing, so the callbacks close
        // only the loader this request opened, and a later send on this instance has none unless
        // requestWithLoader is called again.
        final boolean loader = withLoader;
        withLoader = false;
        if (loader) {
            GlobalContext.showProgressDialog(loaderMessage);
        }

        JacksonRequest<JsonNode> request = new JacksonRequest<>(method, url,
                OkHttpCommunOperation.authorizationHeaders(preferences, typeToken), jsonBody, JsonNode.class,
                new RequestListener<JsonNode>() {
                    @Override
                    public void onResponse(JsonNode response) {
                        if (loader) {
                            GlobalContext.closeProgressDialog();
                        }
                        // The real 2xx status is not read, so every success is reported as 200,
                        // with the parsed JsonNode serialized back to text.
                        answer.wrapperResponse(new ResponseRest(200, response.toString()));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loader) {
                            GlobalContext.closeProgressDialog();
                        }
                        // A server error keeps its status and UTF-8 body, so a 401 with a body
                        // gives ResponseRest(401, body). A failure with no response at all, such
                        // as a timeout, gives ResponseRest(0, null).
                        answer.wrapperResponse(error.networkResponse != null
                                ? new ResponseRest(error.networkResponse.statusCode, new String(error.networkResponse.data, Charset.forName("UTF-8")))
                                : new ResponseRest(0, null));
                    }
                });
        // Disabling the cache sends every request to the network, so a cached answer is never
        // returned.
        request.setShouldCache(false);
        // Tagging with the context lets the queue cancel this screen's requests with
        // cancelAll(context).
        request.setTag(context);
        // Every service shares the single request queue kept by the Volley helper.
        Volley.getInstance(context).getRequestQueue().add(request);
    }
}
