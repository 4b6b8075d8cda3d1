package com.sellalin.android.kambo.api.rest;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a stored picture of the backend by its id (GET /api/v1/pictures/{id}, no authorization).
 * The call blocks, so it is made off the main thread.
 */
public class PicturesProcessRest {

    private static final String TAG = "PicturesProcessRest";

    /**
     * Each instance has its own client.
     */
    private final OkHttpClient client = new OkHttpClient();

    public PicturesProcessRest() {
    }

    /**
     * @return the picture's bytes, or null when the backend does not know the id or does not answer
     */
    public byte[] getPicture(String idImagen) {
        // addPathSegment percent-encodes idImagen, so a "/" in it stays inside one segment. HOST
        // must be a full URL, or parse returns null.
        HttpUrl url = HttpUrl.parse(BaseService.HOST).newBuilder()
                .addPathSegments("api/v1/pictures")
                .addPathSegment(idImagen)
                .build();
        Request request = new Request.Builder().url(url).get().build();

        // try-with-resources closes the response on every path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, response.code() + " " + url);
                return null;
            }
            // The body is expected as {"data":{"base64":"..."}}.
            JsonObject data = new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
            return Base64.decode(data.get("base64").getAsString(), Base64.DEFAULT);
        } catch (IOException e) {
            Log.e(TAG, "Sin respuesta de " + url, e);
            return null;
        }
    }
}
