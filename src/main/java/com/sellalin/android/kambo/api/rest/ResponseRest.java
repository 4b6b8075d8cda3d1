package com.sellalin.android.kambo.api.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.sellalin.android.kambo.util.volley.JacksonRequest;

import java.io.IOException;

/**
 * Answer of the backend: HTTP code (200 for any success, 0 when no answer came) and the JSON
 * body {"data": ..., "message": ...} or {"errorCode": ..., "data": ..., "message": ...}.
 */
public class ResponseRest {

    private final int code;
    private final String jsonResponse;

    public ResponseRest(int code, String jsonResponse) {
        this.code = code;
        this.jsonResponse = jsonResponse;
    }

    public int getCode() {
        return code;
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    public boolean isSuccess() {
        // Only 2xx counts as success. Code 0, when no answer came, is a failure.
        return code >= 200 && code < 300;
    }

    /**
     * A text member of the body, or null.
     */
    public String getString(String key) {
        // A null body gives null without parsing.
        JsonNode value = jsonResponse != null ? readTree().get(key) : null;
        // JSON null counts as absent. Numbers and booleans come back as text.
        return value != null && !value.isNull() ? value.asText() : null;
    }

    public String getErrorCode() {
        return getString("errorCode");
    }

    /**
     * The text the backend gives for the code, else the code itself.
     */
    public String getMessage() {
        String message = getString("message");
        // Error bodies may carry their text in data when message is absent.
        return message != null ? message : getString("data");
    }

    public <T> T getData(Class<T> type) {
        // A missing data member converts to null.
        return JacksonRequest.MAPPER.convertValue(readTree().get("data"), type);
    }

    public <T> T getData(TypeReference<T> type) {
        return JacksonRequest.MAPPER.convertValue(readTree().get("data"), type);
    }

    public String getDataJson() {
        // Only the data member, serialized back to text for Gson parsing or storage.
        return readTree().get("data").toString();
    }

    private JsonNode readTree() {
        try {
            return JacksonRequest.MAPPER.readTree(jsonResponse);
        } catch (IOException e) {
            // Unchecked, so callbacks need not handle a body that cannot be parsed.
            throw new IllegalStateException(e);
        }
    }
}
