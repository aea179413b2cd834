/*
 * Fetches faculty details for one student from the StudentInformationCenter service and passes
 * them to a listener fixed at construction. getFaculty sends the student UUID and enqueues the
 * call. The callback relays a single Faculty object or the RetrofitException, together with the
 * caller's byte.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Faculty;

public class FacultyApi {

    private final FacultyListener mFacultyListener;

    public FacultyApi(FacultyListener facultyListener) {
        this.mFacultyListener = facultyListener;
    }

    public interface FacultyListener {
        void onFacultySuccess(Faculty faculty, byte what);

        void onFacultyFailure(RetrofitException error, byte what);
    }


    /**
     * The what byte is not read here; it is only carried into the callback and returned as is, so
     * onFacultySuccess(faculty, what) reports the same value the caller passed.
     */
    public void getFaculty(String studentUUID, final byte what) {
        Manager.StudentInformationCenter studentInformationCenter = RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<Faculty> retrofitFaculty = studentInformationCenter.getFaculty(studentUUID);
        retrofitFaculty.enqueue(new RetrofitCallbackListener<Faculty>() {
            @Override
            public void success(Faculty response) {
                mFacultyListener.onFacultySuccess(response, what);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mFacultyListener.onFacultyFailure(error, what);
            }
        });
    }
}
