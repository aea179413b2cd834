/*
 * Loads and shows one weekday's periods. getInstance stores a day index from 0 to 5, and
 * onViewCreated reads it back, builds the list and its adapter over timeTableEntities, then calls
 * getTimeTable. getTimeTable posts the student's class key and the weekday name, parses the
 * returned array into entries, and calls adapter.notifyData. The adapter must exist before the
 * request, because the response callback uses it. errorView is shown when the list is empty
 * (through the count listener), when the request fails, or when parsing fails.
 */
package com.alletro.app.user.schedule.TimeTable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.app.network.models.Student;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.OnCountChangeListener;
import com.alletro.app.user.utils.VolleyServerCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableDetailsFragment extends Fragment {

    private TimeTableAdapter adapter;
    private int day;
    private TextView errorView;
    public List<TimeTableEntity> timeTableEntities = new ArrayList<>();

    private static final String TAG = "TimeTableDetailsFragmen";
    /**
     * Indexed by day; a day outside 0–5 throws in getTimeTable, and the outer catch there shows
     * errorView.
     */
    public String[] weekdays = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    public static Fragment getInstance(int day) {
        TimeTableDetailsFragment timeTableDetailsFragment = new TimeTableDetailsFragment();
        timeTableDetailsFragment.day = day;
        // Kept in the arguments too, so a tab made again by the system keeps its day
        Bundle args = new Bundle();
        args.putInt("day", day);
        timeTableDetailsFragment.setArguments(args);
        return timeTableDetailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment the system recreates gets day 0 from the field default, so the stored
        // argument overrides it.
        if (getArguments() != null) {
            day = getArguments().getInt("day");
        }
        errorView = view.findViewById(R.id.errorView);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TimeTableAdapter(getActivity(), timeTableEntities);
        adapter.setListener(new OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if(count == 0)errorView.setVisibility(View.VISIBLE);
                else errorView.setVisibility(View.GONE);
            }
        });
        recyclerView.setAdapter(adapter);
        // With the list still empty, this reports count 0 and shows errorView until a response
        // arrives.
        adapter.notifyData();
        getTimeTable();
    }

    public void getTimeTable(){
        JSONObject jsonObject = new JSONObject();
        try {
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            // class key is taken from the part after '&' in the student's gender field
            jsonObject.put("class_pk", student.gender.split("&")[1]);
            jsonObject.put("day", weekdays[day]);

            Log.e(TAG, "getTimeTable: "+jsonObject );
            new VolleyServerCall(AppController.getInstance()).postWithJSONArrayReq(VolleyServerCall.GET_TIMETABLE, jsonObject, new VolleyServerCall.JSONArrayResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "onResponse: "+response);
                    // Hidden before parsing; the notifyData call after the loop shows it again if
                    // the array held no entries.
                    errorView.setVisibility(View.GONE);
                    try {
                        // Cleared first, so a later response replaces the entries instead of
                        // appending to them.
                        timeTableEntities.clear();
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject timeTableJson = jsonArray.getJSONObject(i);
                            TimeTableEntity entity = new TimeTableEntity();
                            // "from" and "to" are optional; a missing one stays null, and a null
                            // start makes the adapter's comparator return 1.
                            try {
                                entity.startTime = timeTableJson.getString("from");
                                entity.endTime = timeTableJson.getString("to");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            JSONArray subjects = timeTableJson.getJSONArray("subjects");
                            // Only the first subject is read. An empty array still adds the entry,
                            // with room, subject and teacher left null.
                            if(subjects.length()!=0){
                                JSONObject subjectsJSONObject = subjects.getJSONObject(0);
                                // "room_no" and "name" are required; a missing key throws
                                // JSONException, which ends the whole parse and goes to onError.
                                entity.roomNo = subjectsJSONObject.getString("room_no");
                                entity.subject = subjectsJSONObject.getString("name");
                                // Teacher name and id are optional; a missing key only skips that
                                // field.
                                try {
                                    entity.teacherName = subjectsJSONObject.getString("teacher_name");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    entity.teacherId = subjectsJSONObject.getString("teacher_id");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            timeTableEntities.add(entity);
                        }
                        adapter.notifyData();
                    } catch (JSONException e) {
                        // Called directly, so a parse failure shows errorView the same way a
                        // failed request does.
                        onError();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    Log.e(TAG, "onError: ");
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){
            errorView.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }

}
