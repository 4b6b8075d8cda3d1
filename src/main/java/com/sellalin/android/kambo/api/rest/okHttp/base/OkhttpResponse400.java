package com.sellalin.android.kambo.api.rest.okHttp.base;

/**
 * Receives the body of a 400 answer, whose "data" is the MessageEnum code. Called on the UI thread.
 */
public interface OkhttpResponse400 {
    /**
     * Read its "data" field to pick the matching MessageEnum entry.
     */
    void onResponse(String json);
}
