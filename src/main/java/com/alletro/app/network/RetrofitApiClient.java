/*
 * Builds the one Retrofit instance of the app, pointed at the school server, and hands out
 * services made from it. Replies are read with the shared Gson, services may return
 * RetrofitCall<T>, and every callback is posted to the main thread: Retrofit only finds the main
 * thread by itself on a real device, so the executor is given here.
 */
package com.alletro.app.network;

import android.os.Handler;
import android.os.Looper;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.google.gson.Gson;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every service shares RETROFIT, so all calls go to the same base URL, are read by the same Gson
 * and report on the main thread.
 */
public class RetrofitApiClient {

    private static final String TAG = "RetrofitApiClient";
    private static final String BASE_URL = "https://server.example:8080/";
    private static final Gson GSON = new Gson();

    /**
     * The call adapter factory lets Manager methods declare RetrofitCall<T>; without it Retrofit
     * rejects such a method when it is first used.
     */
    private static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .addCallAdapterFactory(new RetrofitCallAdapterFactory())
            .callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    // A new Handler bound to the main looper queues each callback, so it runs
                    // later on the main thread even when it was posted from the main thread.
                    new Handler(Looper.getMainLooper()).post(command);
                }
            })
            .build();

    /**
     * Retrofit.create returns a proxy that builds a request from each method's annotations, e.g.
     * createService(Manager.Home.class) gives the Home endpoints.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return RETROFIT.create(serviceClass);
    }

    /**
     * Code that parses JSON itself can use this instance so it reads fields exactly as the replies
     * are read.
     */
    public static Gson getGSON() {
        return GSON;
    }

    /**
     * Makes the RetrofitCall<T> return type of the Manager methods: each call is run by Retrofit
     * and its outcome is handed to the listener on the callback executor.
     */
    private static class RetrofitCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try its other adapters, so methods that return a plain
            // Call<T> still work.
            if (getRawType(returnType) != RetrofitCall.class) {
                return null;
            }
            // The return type must carry a type argument for this cast: RetrofitCall<LoginDetails>
            // gives LoginDetails, which the Gson converter reads the body into.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            // This is the main-thread executor set on the builder above.
            final Executor executor = retrofit.callbackExecutor();
            return new CallAdapter<Object, RetrofitCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public RetrofitCall<Object> adapt(final Call<Object> call) {
                    return new RetrofitCall<Object>() {
                        @Override
                        public void enqueue(final RetrofitCallbackListener<Object> listener) {
                            // The raw call passed to adapt reports on a background thread, so each
                            // outcome below is posted through the executor before the listener
                            // sees it.
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, final Response<Object> response) {
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only 2xx codes count as success; otherwise a 404
                                            // "Not Found" reaches the listener as "The server
                                            // answered 404 (Not Found)."
                                            if (response.isSuccessful()) {
                                                listener.success(response.body());
                                            } else {
                                                listener.onFailure(RetrofitException.httpError(
                                                        response.code(), response.message()));
                                            }
                                        }
                                    });
                                }

                                // A timeout is an IOException and becomes a network error; an
                                // empty body (EOFException) or a runtime JSON error from the
                                // converter becomes an unreadable error.
                                @Override
                                public void onFailure(Call<Object> call, final Throwable t) {
                                    // Gson's reading errors can be IOExceptions too
                                    final boolean unreadable = !(t instanceof IOException)
                                            || t instanceof MalformedJsonException
                                            || t instanceof EOFException;
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onFailure(unreadable
                                                    ? RetrofitException.unreadableError(t)
                                                    : RetrofitException.networkError(t));
                                        }
                                    });
                                }
                            });
                        }
                    };
                }
            };
        }
    }
}
