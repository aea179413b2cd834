/*
 * Validates a student's username against the Login service and reports the returned LoginDetails
 * or the error to a listener set at construction. createLogin first insists that the listener
 * exists, then builds the service and enqueues validateStudent with the username. It forwards the
 * outcome with the caller's request id.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.LoginDetails;

public class LoginApi {

    private final LoginApiListener mLoginInterface;

    public LoginApi(LoginApiListener loginInterface) {
        this.mLoginInterface = loginInterface;
    }

    public interface LoginApiListener {
        void onSuccess(LoginDetails loginDetails, byte requestId);

        void onFailure(RetrofitException error, byte requestId);
    }

    public void createLogin(String username, final byte requestId) {

        // The field is final and only set by the constructor, so this fails only when the
        // constructor got null. Throwing here, before the service is built, means no request is
        // sent whose result could not be delivered.
        if (mLoginInterface == null) {
            throw new RuntimeException("Please initialise login interface first");
        }

        Manager.Login loginManager = RetrofitApiClient.createService(Manager.Login.class);
        RetrofitCall<LoginDetails> loginRetrofitCall = loginManager.validateStudent(username);
        loginRetrofitCall.enqueue(new RetrofitCallbackListener<LoginDetails>() {
            @Override
            public void success(LoginDetails response) {
                mLoginInterface.onSuccess(response, requestId);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mLoginInterface.onFailure(error, requestId);
            }
        });

    }

}
