/*
 * Sends HTTP requests with Volley through the queue held by the AppController singleton and hands
 * the results to small listener interfaces. The endpoint URLs are built once from BASE_URL. The
 * form POST methods send their map as URL-encoded fields and parse the reply as a JSON array.
 * postWithJSONArrayReq sends a JSON object body and returns the raw reply text, and jsonArrayReq
 * performs a GET whose reply Volley parses itself. Only postCall turns Volley failures into
 * localized messages, using the Context given to the constructor; the other methods report errors
 * without detail.
 */
package com.alletro.app.user.utils;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to manage Volley Server Calls.
 */
public class VolleyServerCall {

    /**
     * Not final, but the endpoint strings below are concatenated when the class initialises, so
     * assigning BASE_URL later changes none of them.
     */
    public static String BASE_URL="https://server.example:8080/";
    /**
     * Ten seconds, applied by addReqToQueue's retry policy.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 10000;
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_CODE_INVALID_TOKEN = "invalid_access_token";


    public static final String GET_SCORE =BASE_URL+"scores/all";
    public static final String REMOVE_MEMBER =BASE_URL+"team/remove";
    public static final String EDIT_TEACHER =BASE_URL+"teacher/update";
    public static final String ADD_SCORE =BASE_URL+"scores/add";
    public static final String ADD_MEMBER =BASE_URL+"team/add";
    private static final String IMAGE_UPLOAD =BASE_URL+"image/upload";
    public static final String GET_ALL_CLASSES =BASE_URL+"class/getClassByIds";
    public static final String GET_SLIDES =BASE_URL+"school/get/slides/";
    public static final String ADD_BOOK =BASE_URL+"books/add";
    public static final String ADD_CLASS =BASE_URL+"class/add";
    public static final String ADD_STUDENT =BASE_URL+"students/add";
    public static final String UPDATE_STUDENT =BASE_URL+"students/update";
    public static final String GET_TEACHERS =BASE_URL+"teacher/all";
    public static final String ADD_ATTENDANCE =BASE_URL+"attendance/add";
    public static final String GET_TIMETABLE =BASE_URL + "timetable/get";
    public static final String SCHOOL_UPDATE =BASE_URL+"school/update";
    public static final String ADD_TEACHER =BASE_URL+"teacher/add";
    public static final String ADD_TASK =BASE_URL +"task/add";
    public static final String GET_SCHEDULE =BASE_URL+"schedule/get";
    public static final String GALLERY_UPLOAD =BASE_URL + "gallery/uploads";
    public static final String STUDENTS_GET =BASE_URL + "students/get";

    /**
     * Used only to look up the error strings in volleyErrors.
     */
    private final Context activity;
    /**
     * Application-wide singleton that owns the request queue; each instance reads it when
     * constructed.
     */
    private AppController context=AppController.getInstance();

    public VolleyServerCall(Context activity) {
        this.activity = activity;
    }

    /**
     * Form POST whose reply must be a JSON array. A reply that isn't one, such as a JSON object,
     * reaches onError with the JSONException. Volley failures reach onError with a message from
     * volleyErrors.
     */
    public void postCall(final String url,
                         final Map<String, String> map, final VolleyServerCallBack callback) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response " + response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            callback.onSuccess(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = volleyErrors(error);
                        callback.onError(new Exception(errorMessage));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e(TAG, "getParams: " + String.valueOf(map));
                // Volley encodes this map as the form body; a null or empty map sends no body.
                return map;
            }
        };
        // Every request in this class carries the same ContentValues.TAG tag, so tags cannot tell
        // them apart.
        context.addToRequestQueue(postRequest, TAG);
    }

    /**
     * A 10 s timeout with zero retries, so a slow reply fails once instead of being resent; the
     * other methods keep Volley's default policy.
     */
    private void addReqToQueue(StringRequest strReq,String TAG) {
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        context.addToRequestQueue(strReq, TAG);
    }

    /**
     * Sends jsonObject as the raw body and passes the reply text through unparsed; the error
     * callback gets no cause.
     */
    public void postWithJSONArrayReq(String url,JSONObject jsonObject,final JSONArrayResponseListener listener) {

        StringRequest postReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the declared content type.
                return jsonObject.toString().getBytes();
            }
        };
        context.addToRequestQueue(postReq, TAG);
    }

    /**
     * The checks run top to bottom, and in Volley NoConnectionError is a subclass of NetworkError,
     * so it must stay before the NetworkError branch. Any other type, a bare VolleyError included,
     * returns null, and postCall then passes on an Exception whose message is null.
     */
    private String volleyErrors(VolleyError error) {
        String errorMessage = null;
        Log.e(TAG, "volleyErrors: error = " + error);
        if (error instanceof TimeoutError) {
            errorMessage = activity.getString(R.string.timeOutError);
        } else if (error instanceof NoConnectionError) {
            errorMessage = activity.getString(R.string.noConnectionError);
        } else if (error instanceof AuthFailureError) {
            errorMessage = activity.getString(R.string.authFailureError);
        } else if (error instanceof ServerError) {
            errorMessage = activity.getString(R.string.serverError);
        } else if (error instanceof NetworkError) {
            errorMessage = activity.getString(R.string.networkError);
        } else if (error instanceof ParseError) {
            errorMessage = activity.getString(R.string.parseError);
        }
        return errorMessage;
    }

    /**
     * Callback for postCall; onError gets either the JSON parse exception or an Exception carrying
     * the localized message.
     */
    public static interface VolleyServerCallBack {
        public void onSuccess(JSONArray response);

        public void onError(Exception e);
    }

    /**
     * Success or failure callback whose type parameter fixes the success payload.
     */
    public static interface ImageUploadRequestListener<T> {
        public void onSuccess(T response);

        public void onError();
    }

    /**
     * Callback for postWithJSONArrayReq, which delivers the raw reply string.
     */
    public static interface JSONArrayResponseListener{
        public void onResponse(String response);
        public void onError();
    }

    /**
     * The same form POST as postCall, but every failure, parse or network, reaches onError without
     * detail.
     */
    public void postWithJsonArray(String url, final Map<String, String> map, final ResponseListener callback){
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response " + response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            callback.onSuccess(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e(TAG, "getParams: " + String.valueOf(map));
                return map;
            }
        };
        context.addToRequestQueue(postRequest, TAG);
    }
    /**
     * Shared by postWithJsonArray and jsonArrayReq.
     */
    public static interface ResponseListener {
        public void onSuccess(JSONArray response);

        public void onError();
    }
    /**
     * GET request with no body; Volley parses the reply as a JSON array itself, so a reply that
     * isn't an array arrives as an error and calls onError.
     */
    public void jsonArrayReq(String url,final ResponseListener callBack){
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                callBack.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError();
            }
        });
        context.addToRequestQueue(jsonArrayRequest, TAG);
    }


}
