/*
 * Wraps Volley POST and GET string requests, image loading and cookie parsing for screens that
 * report through a ResponseListener. postData and requestJson add user and region identifiers from
 * PrefsHelper to the form parameters, show a LoadingDialog, decode the reply as UTF-8 and pass the
 * raw text to the listener. requestJson also sends a stored session id as a cookie header and
 * routes code 301 replies to onFailure. loadImage stores that session id from the Exts header of
 * its response, and requestJson reads it back when Volley asks for headers. Some upload and list
 * URLs get a longer timeout.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.LoginOutBean;
import com.gartezo.sszsk12366.dialog.LoadingDialog;
import com.gartezo.sszsk12366.listener.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
    private Context context;
    /**
     * Receives results from requestJson and get; postData reports to its own listener argument
     * instead.
     */
    private ResponseListener listener;
    private Gson gson;
    /**
     * Created on the first requestJson call with showDialog true and reused afterwards; get only
     * cancels it and never shows it.
     */
    private LoadingDialog progressDialog;
    /**
     * Reassigned by requestJson and loadImage; a pending request's getHeaders reads whichever
     * PrefsHelper this field holds at that moment.
     */
    PrefsHelper prefs;

    public HttpHelper(Context context, ResponseListener listener){
        this.context = context;
        this.listener = listener;
        gson = new Gson();
    }

    /**
     * Posts params as a form with yhid and xzqh added. Each call shows its own dialog, which is
     * cancelled on success or on error. params must be non-null and mutable because the ids are
     * put into it directly. Unset prefs become a single space here rather than an empty string.
     */
    public void postData(final String url, final Map<String, String> params, final ResponseListener listener){
        PrefsHelper prefs = new PrefsHelper(context);
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();

        // Overwrites any yhid or xzqh the caller already put in params.
        params.put("yhid", prefs.getString("SP_USER_ID", " "));
        params.put("xzqh", prefs.getString("SP_XZQHBM", " "));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                listener.onSuccess(url, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    // Cancel runs before the body is read, so the dialog closes even when
                    // networkResponse is null, as for a timeout, and the next line throws into the
                    // catch.
                    dialog.cancel();
                    byte[] htmlBodyBytes = error.networkResponse.data;
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                // Reached whether or not a response body existed, so the listener hears of every
                // error.
                listener.onError(url, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes as UTF-8 whatever charset the headers name, and keeps Volley's cache
                    // headers from the response.
                    String jsonString = new String(response.data, "utf-8");
                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                }catch (UnsupportedEncodingException e){
                    return Response.error(new ParseError(e));
                }
            }
        };

        // Only the photo pre-check and compare URLs get AppConstants.timeoutMillis as the initial
        // timeout; other URLs keep Volley's default policy.
        if (url.equals(AppConstants.photoPreCheckUrl) || url.equals(AppConstants.photoCompareUrl)){
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        RequestQueueProvider.getRequestQueue(context).add(request);
    }

    /**
     * Same as requestJson with no loading dialog.
     */
    public void request(String url, Map<String, String> params) {
        requestJson(url, params, false);
    }

    /**
     * Posts the form with xzqh, yhid and dqunit added from prefs, empty when unset, then parses
     * the reply to choose the listener method. A null params map is replaced by a new one; a
     * non-null one is changed in place.
     */
    public void requestJson(final String url, Map<String, String> params, boolean showDialog) {
        if (showDialog) {
            if (progressDialog == null)
                progressDialog = new LoadingDialog(context);
            progressDialog.show();
        }

        prefs = new PrefsHelper(context);

        if (params == null){
            params = new HashMap<>();
        }

        params.put("xzqh", prefs.getString("SP_XZQHBM", ""));
        // The region lookup always goes out with an empty yhid, whatever user id is stored.
        if (url.equals(AppConstants.regionUrl)){
            params.put("yhid", "");
        }else {
            params.put("yhid", prefs.getString("SP_USER_ID", ""));
        }
        params.put("dqunit", prefs.getString("SP_USER_QHBM", ""));

        // A final copy is needed because params is reassigned above, and Java lets the anonymous
        // request capture only effectively final locals.
        final Map<String, String> requestParams = params;

        StringRequest request = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog field is shared, so this cancels whatever dialog this helper last
                // showed, even for a call made with showDialog false.
                if (progressDialog != null)
                    progressDialog.cancel();

                // Two reply shapes are tried in turn: a BaseBean whose data is any object, then
                // one whose data is a list.
                Type baseType = new TypeToken<BaseBean<Object>>(){}.getType();
                Type baseListType = new TypeToken<BaseBean<ArrayList<Object>>>(){}.getType();

                try{
                    // A reply whose code is 301 goes to onFailure with its msg and stops here; any
                    // parse or null failure is swallowed so the shape checks below still run.
                    LoginOutBean loginOutBean = gson.fromJson(response, LoginOutBean.class);
                    if (301 == loginOutBean.getCode()){
                        listener.onFailure(url, loginOutBean.getMsg());
                        return;
                    }
                }catch (Exception e){}

                try{
                    // The parsed bean serves only as a shape check; the listener receives the
                    // unchanged response string.
                    BaseBean<Object> base = gson.fromJson(response, baseType);
                    listener.onSuccess(url, response);
                }catch (JsonSyntaxException e0){
                    try {
                        BaseBean<ArrayList<Object>> list = gson.fromJson(response, baseListType);
                        listener.onSuccess(url, response);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        // A reply fitting neither shape shows a "no data yet" toast and calls no
                        // listener method, so the caller gets no callback at all.
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    if (progressDialog != null)
                        progressDialog.cancel();
                    byte[] htmlBodyBytes = error.networkResponse.data;
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                listener.onError(url, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built above, with the added ids.
                return requestParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, "utf-8");
                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                }catch (UnsupportedEncodingException e){
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String sessionId = prefs.getString("sessionid", "");

                if (!TextUtils.isEmpty(sessionId)){
                    headers.put("cookie", sessionId);
                    return headers;
                }

                return super.getHeaders();
            }
        };

        // These six URLs get the longer initial timeout with the default retry count and backoff.
        if (url.equals(AppConstants.photoPreCheckUrl) || url.equals(AppConstants.photoCompareUrl) || url.equals(AppConstants.submitSuggestionUrl)
                || url.equals(AppConstants.latestListUrl) || url.equals(AppConstants.recoverPhotoUrl) || url.equals(AppConstants.fileDownloadUrl)){
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        RequestQueueProvider.getRequestQueue(context).add(request);
    }


    /**
     * Fetches the image at full size, since 0 and 0 mean no scaling, decodes it as RGB_565 and
     * sets it on the view. On failure it only shows a "network error" toast.
     */
    public void loadImage(final String url, final ImageView imageView){
        prefs = new PrefsHelper(context);

        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);

            }
        },
                0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort("网络异常");
            }
        }){
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {

                // Runs on Volley's worker thread before decoding. With no Exts header, get returns
                // null and the stored value becomes "JSESSIONID=null".
                String cookie = response.headers.get("Exts");

                prefs.put("sessionid", "JSESSIONID=" + cookie);

                return super.parseNetworkResponse(response);
            }


        };

        RequestQueueProvider.getRequestQueue(context).add(imageRequest);
    }

    /**
     * Each call builds a new ImageLoader and BitmapCache, and because the cache map is static this
     * replaces the shared map for every BitmapCache user.
     */
    public static void loadNetworkImage(String url, final NetworkImageView imageView, Context context) {
        imageView.setImageUrl(
                url, new ImageLoader(RequestQueueProvider.getRequestQueue(context),
                        new BitmapCache()));
    }

    /**
     * Keeps only the srv_id and JSESSIONID pieces of a cookie string, in input order, joined by
     * semicolons. Example: "JSESSIONID=ab12; Path=/; srv_id=x9" splits into three pieces, the
     * first and third match, and the result is "JSESSIONID=ab12;srv_id=x9".
     */
    public String parseCookies(final String cookies) {
        StringBuilder buildCookies = new StringBuilder();

        String[] arrCookies = cookies.split(";");
        for (int i=0; i<arrCookies.length; i++) {
            if (arrCookies[i].contains("srv_id")){
                String[] srvIds = arrCookies[i].split("srv_id");
                buildCookies.append("srv_id").append(srvIds[1]).append(";");
            }
            if (arrCookies[i].contains("JSESSIONID")){
                String[] jSessionIds = arrCookies[i].split("JSESSIONID");
                buildCookies.append("JSESSIONID").append(jSessionIds[1]).append(";");
            }
        }
        // Drops the trailing semicolon; input with neither name leaves the builder empty, and
        // deleteCharAt(-1) then throws StringIndexOutOfBoundsException.
        buildCookies.deleteCharAt(buildCookies.length() - 1);
        return buildCookies.toString();
    }

    /**
     * Sends a GET to baseUrl + url with no added ids and no cookie header. It applies the same
     * two-shape check as requestJson without the 301 check, and the listener is told baseUrl, not
     * the full address.
     */
    public void get(final String baseUrl, String url) {
        StringRequest request = new StringRequest(Request.Method.GET, baseUrl + url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null)
                    progressDialog.cancel();

                Type baseType = new TypeToken<BaseBean<Object>>(){}.getType();
                Type baseListType = new TypeToken<BaseBean<ArrayList<Object>>>(){}.getType();

                try{
                    BaseBean<Object> base = gson.fromJson(response, baseType);
                    listener.onSuccess(baseUrl, response);
                }catch (JsonSyntaxException e0){
                    try {
                        BaseBean<ArrayList<Object>> list = gson.fromJson(response, baseListType);
                        listener.onSuccess(baseUrl, response);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    if (progressDialog != null)
                        progressDialog.cancel();
                    byte[] htmlBodyBytes = error.networkResponse.data;
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                listener.onError(baseUrl, error);
            }
        }){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,"utf-8");
                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        RequestQueueProvider.getRequestQueue(context).add(request);
    }

}
