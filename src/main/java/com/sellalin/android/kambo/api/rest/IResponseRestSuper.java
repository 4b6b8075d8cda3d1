package com.sellalin.android.kambo.api.rest;

/**
 * Receives the answer of a backend request, success or error alike. Called on the UI thread.
 */
public interface IResponseRestSuper {
    /**
     * Check isSuccess before getData, because an error body carries errorCode and message.
     */
    void wrapperResponse(ResponseRest responseRest);
}
