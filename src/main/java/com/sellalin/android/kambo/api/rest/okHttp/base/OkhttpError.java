package com.sellalin.android.kambo.api.rest.okHttp.base;

/**
 * Receives the body of an unexpected answer, or the message of a failed connection. Called on the UI thread.
 */
public interface OkhttpError {
    /**
     * For a failed connection the argument is an error message, not JSON.
     */
    void onResponse(String json);
}
