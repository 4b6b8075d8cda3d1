/*
 * Joins Volley's success and error callbacks so one object can handle both.
 */
package com.sellalin.android.kambo.util.volley;

public interface RequestListener<T> extends com.android.volley.Response.Listener<T>,
        com.android.volley.Response.ErrorListener {
}
