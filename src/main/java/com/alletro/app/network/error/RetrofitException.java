/*
 * Why a server call failed: the server could not be reached, it answered with an error status,
 * or its reply could not be read. The message is meant to be shown to the user as it is.
 */
package com.alletro.app.network.error;

public class RetrofitException extends RuntimeException {

    private RetrofitException(String message, Throwable cause) {
        super(message, cause);
    }

    public static RetrofitException networkError(Throwable cause) {
        return new RetrofitException("Could not reach the server. Check your connection.", cause);
    }

    public static RetrofitException httpError(int code, String reason) {
        String detail = reason == null || reason.isEmpty() ? "" : " (" + reason + ")";
        return new RetrofitException("The server answered " + code + detail + ".", null);
    }

    public static RetrofitException unreadableError(Throwable cause) {
        return new RetrofitException("The server's reply could not be read.", cause);
    }
}
