/*
 * Receives the outcome of a RetrofitCall on the main thread: the read reply (null when the server
 * answered JSON null), or the reason it failed.
 */
package com.alletro.app.network.interfaces;

import com.alletro.app.network.error.RetrofitException;

public interface RetrofitCallbackListener<T> {
    void success(T response);

    void onFailure(RetrofitException error);
}
