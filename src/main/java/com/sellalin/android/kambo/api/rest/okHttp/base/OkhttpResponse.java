package com.sellalin.android.kambo.api.rest.okHttp.base;

/**
 * Receives the body of a 2xx answer. Called on the UI thread.
 */
public interface OkhttpResponse {
    /**
     * The body arrives as raw text; parsing it is left to the receiver.
     */
    void onResponse(String json);
}
