/*
 * Looks up school data from the Home service in two ways. getSchool resolves a school from a
 * device UUID and reports a Schools.School to the SchoolListener fixed at construction.
 * getWithinSchool fetches a Schools result for a school UUID and reports it to a listener passed
 * with that call. Neither carries a request id, so a listener receiving several answers cannot
 * tell them apart from the callback alone.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Schools;

public class SchoolApi {

    private final SchoolListener mSchoolListener;

    public SchoolApi(SchoolListener schoolListener) {
        this.mSchoolListener = schoolListener;
    }

    public interface SchoolListener {
        void onSchoolFetched(Schools.School schools);

        void onSchoolFailure(RetrofitException error);
    }


    /**
     * Results always go to mSchoolListener; if a null one is stored, either callback throws
     * NullPointerException.
     */
    public void getSchool(String deviceIdUuid) {
        Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<Schools.School> getSchool = homeManager.getSchool(deviceIdUuid);
        getSchool.enqueue(new RetrofitCallbackListener<Schools.School>() {
            @Override
            public void success(Schools.School response) {
                mSchoolListener.onSchoolFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mSchoolListener.onSchoolFailure(error);
            }
        });
    }

    /**
     * The stored listener is not used here, so answers reach only the listener passed in; it is
     * final so the callback can reach it.
     */
    public void getWithinSchool(String schoolUUID, final SchoolRefreshListener listener) {
        Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<Schools> getSchool = homeManager.getWithinSchool(schoolUUID);
        getSchool.enqueue(new RetrofitCallbackListener<Schools>() {
            @Override
            public void success(Schools response) {
                listener.onSchoolFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                listener.onSchoolFailure(error);
            }
        });
    }

    public interface SchoolRefreshListener {
        void onSchoolFetched(Schools schools);
        void onSchoolFailure(RetrofitException error);
    }
}
