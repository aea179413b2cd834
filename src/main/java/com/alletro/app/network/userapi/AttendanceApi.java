/*
 * Fetches a student's attendance list from the StudentInformationCenter service and reports the
 * outcome to the one listener given at construction. getAttendance builds the service and passes
 * the caller's map as the request parameters, then enqueues the call. The callback forwards either
 * the list or the RetrofitException to the listener, tagged with the caller's request byte.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Attendance;

import java.util.HashMap;
import java.util.List;

public class AttendanceApi {

    /**
     * The listener is not checked for null, so a null one makes either callback throw
     * NullPointerException when it runs.
     */
    private AttendanceListener mAttendanceListener;

    public AttendanceApi(AttendanceListener attendanceListener) {
        this.mAttendanceListener = attendanceListener;
    }

    public interface AttendanceListener {
        void onAttendanceFetched(List<Attendance> attendance, byte requestType);

        void onAttendanceFailure(RetrofitException exception, byte requestType);
    }

    /**
     * The byte is echoed back unchanged: getAttendance(map, (byte) 3) ends in
     * onAttendanceFetched(list, 3) or onAttendanceFailure(error, 3).
     */
    public void getAttendance(HashMap<String, String> map, final byte requestMode) {
        Manager.StudentInformationCenter studentInformationCenter = RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Attendance>> retrofitCall = studentInformationCenter.getAttendance(map);
        retrofitCall.enqueue(new RetrofitCallbackListener<List<Attendance>>() {
            @Override
            public void success(List<Attendance> response) {
                mAttendanceListener.onAttendanceFetched(response, requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mAttendanceListener.onAttendanceFailure(error, requestMode);
            }
        });
    }
}
