package com.sellalin.android.kambo.api.rest.okHttp.base;

/**
 * Receives every HTTP answer with its status code. Called on the UI thread.
 */
public interface OkHttpAllResponse {
    /**
     * Not called when no answer arrived; that case goes only to the error callback.
     */
    void onResponse(int httpCode, String json);
}
