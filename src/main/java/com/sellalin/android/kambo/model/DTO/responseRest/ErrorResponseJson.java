/*
 * Turns a failed Volley request into one error object. getObject first tries to read the response
 * body as JSON with Gson into a new instance of this class. When there is no response, the body is
 * empty or the body is not valid JSON, it falls back to resultWithError, which fills the current
 * instance from the Volley error subtype. Either way the returned object carries the request label
 * passed to getObject, and toString prints every field.
 */
package com.sellalin.android.kambo.model.DTO.responseRest;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;

public class ErrorResponseJson {

    /**
     * timestamp through path mirror the keys of a JSON error body, which Gson fills by field name;
     * they keep their defaults when the object is built from the Volley error alone.
     */
    private long timestamp;
    private int status;
    private String error;
    private String exception;
    private String message;
    private String path;
    /**
     * Label of the request that failed, set by getObject; any value Gson reads for it from the
     * body is overwritten after parsing.
     */
    private String metodRequest;

    /**
     * Set from the HTTP status code for server errors, and may also be read from the body.
     */
    private String errorCode;

    /**
     * Builds the error object for a failed request, with metodRequest. When the response body
     * parses as a JSON object, a new Gson-built instance is returned; otherwise this instance is
     * filled and returned.
     */
    public ErrorResponseJson getObject(String metodRequest, VolleyError volleyError){

        ErrorResponseJson errorResponse = null;
        Gson gson = new Gson();
        this.metodRequest = metodRequest;

        // Volley leaves networkResponse null when no response arrived, as with connection failures
        // and timeouts, so there is no body to read.
        if(volleyError.networkResponse != null) {
            try {
                String json = new String(volleyError.networkResponse.data, Charset.forName("UTF-8"));
                // An empty body parses to null; the error is then read from the Volley error.
                errorResponse = gson.fromJson(json, getClass());
                if (errorResponse == null) {
                    errorResponse = resultWithError(volleyError);
                }
                // The Gson-built instance is separate from this one, so the label stored above
                // must be copied onto it.
                errorResponse.metodRequest = metodRequest;
            } catch (JsonSyntaxException e) {
                // A body that is not JSON, such as an HTML error page, ends up here, and the
                // Volley error is used instead.
                Log.w(ErrorResponseJson.class.getName(), e.getMessage());
                errorResponse = resultWithError(volleyError);
            }
        } else{
            errorResponse = resultWithError(volleyError);
        }

        return errorResponse;
    }

    /**
     * Fills this instance from the Volley error subtype and returns it; the error is the exception
     * message, or the text set for connection or timeout errors.
     */
    private ErrorResponseJson resultWithError(VolleyError volleyError){
        // Default error text, which the connection and timeout branches below replace with a fixed
        // text.
        setError(volleyError.getMessage());
        if(volleyError instanceof ServerError){
            // ServerError carries the response, so its status becomes the error code; for example,
            // a 404 response gives "404".
            setErrorCode(new Integer(volleyError.networkResponse.statusCode).toString());
        } else if(volleyError instanceof NoConnectionError){
            setError("Connection error");
        } else if(volleyError instanceof TimeoutError){
            setError("Timeout error");
        } else if(volleyError instanceof AuthFailureError){
            // no error code is set for authentication failures
        } else {
            if(volleyError.networkResponse != null && volleyError !=null) {
                setErrorCode(new Integer(volleyError.networkResponse.statusCode).toString());
                setErrorCode("-1");
            }else{
                setErrorCode("502");
                setErrorCode("-1");
            }
        }

        metodRequest = metodRequest;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ErrorResponseJson{" +
                "metod=" + metodRequest +
                ",timestamp=" + timestamp +
                ", status=" + status +
                ", error='" + error + '\'' +
                ", exception='" + exception + '\'' +
                ", message='" + message + '\'' +
                ", path='" + path + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }
}
