package com.sellalin.android.kambo.util.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley request whose answer is read with Jackson into T. Without an explicit type, T is the type
 * argument the subclass gives (a service that is its own response, such as UserGoogleService).
 * Only @JsonProperty members and public fields are mapped, so the Volley state of such a
 * subclass stays out of the mapping.
 */
public class JacksonRequest<T> extends Request<T> {

    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE);

    private final Map<String, String> headers;
    private final String jsonBody;
    private final RequestListener<T> listener;
    private final Class<T> responseType;

    public JacksonRequest(int method, String url, Map<String, String> headers, String jsonBody, RequestListener<T> listener) {
        this(method, url, headers, jsonBody, null, listener);
    }

    public JacksonRequest(int method, String url, Map<String, String> headers, String jsonBody, Class<T> responseType, RequestListener<T> listener) {
        super(method, url, listener);
        this.headers = headers;
        this.jsonBody = jsonBody;
        this.listener = listener;
        this.responseType = responseType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return jsonBody != null ? jsonBody.getBytes(Charset.forName("UTF-8")) : null;
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = MAPPER.readValue(json, resolveType());
            return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private JavaType resolveType() {
        if (responseType != null) {
            return MAPPER.constructType(responseType);
        }
        return MAPPER.constructType(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
