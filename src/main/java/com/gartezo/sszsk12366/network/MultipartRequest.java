/*
 * Volley POST request whose body is the MultipartEntity each instance holds: callers add parts
 * through getMultipartEntity before queuing, getBodyContentType reports the entity's boundary, and
 * getBody serialises it. Values given to addParam are sent as HTTP headers, not form fields. The
 * reply is decoded with the charset from its headers and passed to the optional listener through
 * deliverResponse.
 */
package com.gartezo.sszsk12366.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    /**
     * Null when the one-argument constructor is used; notifyListener then drops the result.
     */
    private final Response.Listener<String> responseListener;

    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }

    public MultipartRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener){
        super(Request.Method.POST, url, errorListener);
        this.responseListener = responseListener;
    }

    public MultipartRequest(String url, Response.Listener<String> responseListener){
        this(url, responseListener, null);
    }

    /**
     * Field initialisers run before the constructor body, so the entity and its boundary exist as
     * soon as the request is built.
     */
    MultipartEntity multipart = new MultipartEntity();

    public MultipartEntity getMultipartEntity() {
        return multipart;
    }

    @Override
    public String getBodyContentType() {
        return multipart.getContentType().getValue();
    }

    /**
     * Starts empty, so no headers are sent unless addParam is called.
     */
    Map<String, String> params = new HashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Replaces Volley's default headers with the addParam map.
        return params;
    }

    @Override
    public byte[] getBody() {
        // Volley may call getBody more than once; each call writes the same body with one
        // terminator.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            multipart.writeTo(bos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset takes the charset named in Content-Type, or ISO-8859-1 if none is
            // named; an unknown name falls back to the platform charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void notifyListener(String result){
        if (responseListener != null)
            responseListener.onResponse(result);
    }

}
