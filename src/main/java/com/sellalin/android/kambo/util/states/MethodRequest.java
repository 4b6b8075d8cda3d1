package com.sellalin.android.kambo.util.states;

/**
 * HTTP methods of the OkHttp requests.
 */
public enum MethodRequest {
    GET, POST
}
