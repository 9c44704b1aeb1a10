/*
 * Stand-in for the outside Volley wrapper com.android.http.RequestManager, which no package
 * registry serves. Only the members the wallet calls; each request is handed on to Volley.
 */
package com.android.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

public class RequestManager {

    /**
     * Callbacks of one request. onRequest comes before it is sent; onSuccess and onError come on
     * the main thread.
     */
    public interface RequestListener {
        void onRequest();

        void onSuccess(String response, String url, int actionId);

        void onError(String errorMsg, String url, int actionId);
    }

    private static final RequestManager INSTANCE = new RequestManager();
    private RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * Posts data as a UTF-8 JSON body. timeout is in milliseconds; the request is not retried.
     */
    public LoadControler post(final String url, final String data, final RequestListener listener,
                              int timeout, final int actionId) {
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccess(response, url, actionId);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(String.valueOf(error), url, actionId);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return data.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        request.setShouldCache(false);
        listener.onRequest();
        mRequestQueue.add(request);
        return new LoadControler(request);
    }
}
