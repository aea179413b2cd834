/*
 * Mirrors the logged-in student's tasks into the device calendar, in the same way exams are
 * mirrored. When calendar permission and login are both present, the service requests the tasks
 * for the student's class, school and uuid. TasksApi reports back through onTasksFetched or
 * onTasksFailure. Each task becomes an event titled with its detail followed by " Task". It is
 * added only if no event with that exact title already falls between midnight of the task's day
 * and its time.
 */
package com.alletro.app.user.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.models.Tasks;
import com.alletro.app.network.userapi.TasksApi;
import com.alletro.app.network.utils.Constants;
import com.alletro.app.user.AppController;
import com.alletro.app.user.utils.CalendarHelper;
import com.alletro.app.user.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TaskEventService extends IntentService implements TasksApi.TasksListener, Constants.Params {
    private TasksApi mTasksApi;
    /**
     * Created in onCreate before any intent is handled. The server's times end in 'Z', so they are
     * read as UTC.
     */
    private SimpleDateFormat sdf;
    private static final byte TASKS=0;
    private static final String TAG = "TaskEventService";

    @Override
    public void onCreate() {
        super.onCreate();
        sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public TaskEventService() {
        super("TaskEventService");
    }

    @Override
    protected void onHandleIntent( @Nullable Intent intent) {
       UserPreferences mUserPreferences= AppController.getInstance().getUserPreferences();
        if(CalendarHelper.haveCalendarReadWritePermissions(this)&&mUserPreferences.isLoggedIn()) {
            mTasksApi = new TasksApi(this);
            Student student=AppController.getInstance().getUserPreferences().getStudent();
            Map<String, String> map = new HashMap<>();
            map.put("class_name", student._class);
            map.put("school_uuid", student.schoolUuid);
            map.put("uuid", student.uuid);
            mTasksApi.getTasks(map, TASKS);

        }
    }

    @Override
    public void onTasksFetched(List<Tasks> response, byte requestMode) {
        Log.e(TAG, "onTasksFetched: "+response.size() );
        // Each task is handled in its own try block, so one unparsable date or calendar failure
        // skips only that task.
        for (int i=0;i<response.size();i++){
            Tasks tasks=response.get(i);
            try {
                Log.e(TAG, "onTasksFetched: "+tasks.taskDetail );
                Date date=sdf.parse(tasks.date);
                Calendar endTime=Calendar.getInstance();
                endTime.setTime(date);
                // Start is the task's day at 00:00:00.000 local time and end is the exact parsed
                // time. A task at 09:15 gives a 00:00 to 09:15 window, used both for the duplicate
                // search and for the new event.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                List<String>eventList=CalendarHelper.readCalendarEvent(this,calendar.getTimeInMillis(),endTime.getTimeInMillis());
                Log.e(TAG, "onTasksFetched: "+eventList+" "+tasks.taskDetail );
                if(!eventList.contains(tasks.taskDetail +" Task")) {
                    CalendarHelper.addEvent(this, tasks.taskDetail + " Task", tasks.taskDetail + " Task", calendar.getTimeInMillis(), endTime.getTimeInMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onTasksFetched: "+e.getMessage() );
            }
        }
    }

    @Override
    public void onTasksFailure(RetrofitException exception, byte requestMode) {
        // Failures are only logged, and nothing is written to the calendar.
        Log.e(TAG, "onTasksFailure: "+exception );
    }
}
