/*
 * Each constructor builds and enqueues one Volley string request, so creating the object is the
 * whole call and nothing is kept. The first two constructors send form params to
 * Constant.BASE_URL, and the first always sends them as POST; the third sends a bare request to
 * any url. On success the reply body reaches the listener together with the caller's fromCalling
 * code, so one listener can tell several calls apart. On failure the error is only logged and the
 * listener is never called.
 */
package com.pws.rest;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pws.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request as soon as it is built and hands the reply body to the listener together with
 * the caller's fromCalling code. Form params go to the app's server at Constant.BASE_URL.
 */
public class RequestCall {

    public RequestCall(Context context, HashMap<String, String> params, String tag,
                       AsyncTaskCompleteListener<String> listener, int fromCalling) {
        this(Request.Method.POST, context, params, tag, listener, fromCalling);
    }

    public RequestCall(int method, Context context, final HashMap<String, String> params, String tag,
                       AsyncTaskCompleteListener<String> listener, int fromCalling) {
        AppController.getInstance().addToRequestQueue(
                new StringRequest(method, Constant.BASE_URL, onReply(listener, fromCalling), onError()) {
                    // Volley reads getParams to build the form body for POST and PUT, so with GET
                    // these params are not sent.
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                }, tag);
    }

    public RequestCall(int method, Context context, String url,
                       AsyncTaskCompleteListener<String> listener, int fromCalling) {
        AppController.getInstance().addToRequestQueue(
                new StringRequest(method, url, onReply(listener, fromCalling), onError()), null);
    }

    private static Response.Listener<String> onReply(final AsyncTaskCompleteListener<String> listener,
                                                     final int fromCalling) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onTaskComplete(response, fromCalling);
            }
        };
    }

    private static Response.ErrorListener onError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("RequestCall", "Request failed: " + error);
            }
        };
    }
}
