/*
 * Fetches a task list from the StudentInformationCenter service and reports it to a listener held
 * in a final field. getTasks hands the caller's map to the service and enqueues the call. The
 * callback forwards the tasks or the RetrofitException with the same byte the caller gave.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Tasks;

import java.util.List;
import java.util.Map;

public class TasksApi {

    private static final String TAG = TasksApi.class.getSimpleName();
    private final TasksListener mTasksListener;

    public TasksApi(TasksListener tasksListener) {
        this.mTasksListener = tasksListener;
    }

    public interface TasksListener {
        void onTasksFetched(List<Tasks> listOfTasks, byte requestType);

        void onTasksFailure(RetrofitException error, byte requestType);
    }

    /**
     * requestMode is not read here; it only travels into the callback, so getTasks(map, (byte) 2)
     * ends in onTasksFetched(list, 2) or onTasksFailure(error, 2).
     */
    public void getTasks(Map<String, String> map, final byte requestMode) {
        Manager.StudentInformationCenter studentInformationCenter = RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Tasks>> call = studentInformationCenter.getTasks(map);
        call.enqueue(new RetrofitCallbackListener<List<Tasks>>() {
            @Override
            public void success(List<Tasks> response) {
                mTasksListener.onTasksFetched(response, requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mTasksListener.onTasksFailure(error, requestMode);

            }
        });
    }

}
