/*
 * Fetches exam schedules from the Home service and passes them to a listener given at
 * construction. getExamSchedule forwards the caller's map unchanged as the request parameters and
 * enqueues the call. The callback relays the Schedule list or the RetrofitException, each with the
 * caller's request id.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Schedule;

import java.util.List;
import java.util.Map;

public class ScheduleApi {
    private ScheduleListener mScheduleListener;

    public ScheduleApi(ScheduleListener scheduleListener) {
        this.mScheduleListener = scheduleListener;
    }


    public interface ScheduleListener {
        void onScheduleFetched(List<Schedule> schedules, byte requestId);

        void onScheduleFailure(RetrofitException error, byte requestId);
    }

    /**
     * The map reference goes to the service untouched, since this method adds and checks nothing.
     * A request id of 5 comes back as 5 in onScheduleFetched or onScheduleFailure.
     */
    public void getExamSchedule(Map<String, String> map, final byte requestId) {
        Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Schedule>> retrofitCall = homeManager.getExamSchedule(map);
        retrofitCall.enqueue(new RetrofitCallbackListener<List<Schedule>>() {
            @Override
            public void success(List<Schedule> response) {
                mScheduleListener.onScheduleFetched(response, requestId);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mScheduleListener.onScheduleFailure(error, requestId);
            }
        });
    }


}
