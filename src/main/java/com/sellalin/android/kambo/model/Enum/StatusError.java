/*
 * Names four HTTP error statuses, each carrying the numeric code that getCode returns.
 */
package com.sellalin.android.kambo.model.Enum;

public enum StatusError {
    STATUS_401(401), STATUS_400(400), STATUS_404(404), STATUS_500(500);

    private final int code;
     StatusError(int code) {
        this.code = code;
    }

    public int getCode(){return this.code;}
}
