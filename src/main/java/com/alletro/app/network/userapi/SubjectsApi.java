/*
 * Fetches the subject list from the Home service's getAllClasses endpoint and hands it to a
 * listener set at construction. getSubjects passes the caller's map through as request data and
 * enqueues the call. The callback relays the Subjects list or the RetrofitException with the
 * caller's request id.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Subjects;

import java.util.List;
import java.util.Map;

public class SubjectsApi {

    private final SubjectsListner mSubjectsListner;

    public SubjectsApi(SubjectsListner subjectsListner) {
        this.mSubjectsListner = subjectsListner;
    }

    public interface SubjectsListner {
        void onSubjectsFetched(List<Subjects> subjects, byte requestId);

        void onSubjectsFailure(RetrofitException error, byte requestId);
    }

    /**
     * Unlike the String-valued maps in the sibling classes, this map takes Object values, which
     * are passed to getAllClasses without conversion here.
     */
    public void getSubjects(Map<String, Object> map, final byte requestId) {
        final Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Subjects>> retrofitCall = homeManager.getAllClasses(map);
        retrofitCall.enqueue(new RetrofitCallbackListener<List<Subjects>>() {
            @Override
            public void success(List<Subjects> response) {
                mSubjectsListner.onSubjectsFetched(response, requestId);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mSubjectsListner.onSubjectsFailure(error, requestId);
            }
        });
    }
}
