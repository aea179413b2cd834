/*
 * The return type of the Manager methods: a request that is sent by enqueue and whose outcome
 * reaches the listener on the main thread.
 */
package com.alletro.app.network.interfaces;

public interface RetrofitCall<T> {
    void enqueue(RetrofitCallbackListener<T> listener);
}
