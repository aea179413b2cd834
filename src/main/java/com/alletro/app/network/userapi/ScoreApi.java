/*
 * Fetches exam scores from the StudentInformationCenter service and reports them to a listener set
 * at construction. getExams passes the parameter map to the service and enqueues the call. It
 * relays the result or the RetrofitException with the caller's request id. Results arrive as
 * Schedule objects, the same model ScheduleApi uses for exam schedules.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Schedule;
import com.alletro.app.network.utils.Constants;

import java.util.List;
import java.util.Map;

public class ScoreApi implements Constants.Params {

    private static final String TAG = ScoreApi.class.getSimpleName();
    private ScoreListner mScoreListner;

    public ScoreApi(ScoreListner scoreListner) {
        this.mScoreListner = scoreListner;
    }

    public interface ScoreListner {
        void onScoreFetched(List<Schedule> list, byte requestId);

        void onScoreFailure(RetrofitException error, byte requestId);
    }


    /**
     * A request made with id 4 ends in onScoreFetched(list, 4) or onScoreFailure(error, 4), with
     * the map handed to getExams as given.
     */
    public void getExams(Map<String, String> params, final byte requestId) {

        Manager.StudentInformationCenter studentInformationCenter = RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Schedule>> getExams = studentInformationCenter.getExams(params);
        getExams.enqueue(new RetrofitCallbackListener<List<Schedule>>() {
            @Override
            public void success(List<Schedule> response) {
                mScoreListner.onScoreFetched(response, requestId);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mScoreListner.onScoreFailure(error, requestId);
            }
        });
    }

}
