package com.sellalin.android.kambo.api.rest.okHttp.base;

import com.google.gson.Gson;
import com.sellalin.android.kambo.util.states.MethodRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description of one request: url, method, extra headers, url parameters and a body object sent
 * as JSON (Gson, so its field names are the keys).
 */
public class RequestOkHttp {

    private String path;
    private MethodRequest method = MethodRequest.GET;
    /**
     * Linked maps keep insertion order, so headers and parameters go out in the order added.
     * Adding a name again replaces its value but keeps its first position.
     */
    private Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, String> paramsUrl = new LinkedHashMap<>();
    /**
     * Stays empty until setJsonBody is called.
     */
    private String jsonBody = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MethodRequest getMethod() {
        return method;
    }

    public void setMethod(MethodRequest method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getParamsUrl() {
        return paramsUrl;
    }

    /**
     * The value is put in the url as given: callers pass it already encoded (e.g. spaces as %20).
     */
    public void addParamUrl(String name, String value) {
        paramsUrl.put(name, value);
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(Object body) {
        // Gson turns a null body into the text "null", not an empty body.
        this.jsonBody = new Gson().toJson(body);
    }
}
