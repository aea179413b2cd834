/*
 * Copies the logged-in student's exam schedule from the server into the device calendar.
 * onHandleIntent checks calendar permission and login, then asks ScheduleApi for the schedule of
 * the student's class and school. The list comes back through onScheduleFetched. For each entry it
 * reads the calendar events already on that day and adds one titled with the entry's name and
 * type, unless an event with that title is already there, so repeated runs do not create
 * duplicates.
 */
package com.alletro.app.user.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Schedule;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.userapi.ScheduleApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.utils.CalendarHelper;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleEventService extends IntentService implements ScheduleApi.ScheduleListener {
    public ScheduleEventService() {
        super("ScheduleEventService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        UserPreferences mUserPreferences=AppController.getInstance().getUserPreferences();
        if (CalendarHelper.haveCalendarReadWritePermissions(this) && mUserPreferences.isLoggedIn()) {
            Student student=AppController.getInstance().getUserPreferences().getStudent();
            Map<String, String> map = new HashMap<>();
            map.put("class_name", student._class);
            map.put("school_uuid", student.schoolUuid);
            map.put("uuid", student.uuid);
            ScheduleApi scheduleApi = new ScheduleApi(this);
            scheduleApi.getExamSchedule(map, HomePageItems.SCHEDULE_EXAM);
        }
    }

    /**
     * Built in onCreate, which runs before any intent is handled. The server's times end in 'Z',
     * so they are read as UTC.
     */
    private SimpleDateFormat sdf;
    @Override
    public void onCreate() {
        super.onCreate();
        sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onScheduleFetched(List<Schedule> response, byte requestMode) {
        for (int i=0;i<response.size();i++){
            Schedule schedule=response.get(i);
            // A bad date or a calendar error skips only this entry, and the loop goes on with the
            // next one.
            try {
                Log.e(TAG, "onScheduleFetched: "+schedule.name);
                Date date=sdf.parse(schedule.date);
                Calendar endTime=Calendar.getInstance();
                endTime.setTime(date);
                // The event window runs from local midnight of the entry's day up to its parsed
                // time. For a time of 14:30 the window is 00:00 to 14:30 on that day.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                List<String>eventList=CalendarHelper.readCalendarEvent(this,calendar.getTimeInMillis(),endTime.getTimeInMillis());
                Log.e(TAG, "onScheduleFetched: "+eventList+" "+schedule.name );
                // The duplicate check compares the exact title, name plus a space plus type,
                // against the events found in that window.
                if(!eventList.contains(schedule.name+" "+schedule.type)) {
                    CalendarHelper.addEvent(this, schedule.name + " " + schedule.type, schedule.name + " " + schedule.type, calendar.getTimeInMillis(), endTime.getTimeInMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onScheduleFetched: "+e.getMessage() );
            }
        }
    }

    @Override
    public void onScheduleFailure(RetrofitException exception, byte requestMode) {

    }

    private static final String TAG = "ScheduleEventService";
}
