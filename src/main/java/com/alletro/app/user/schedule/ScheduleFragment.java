/*
 * Shows a menu with three entries: exam schedule, program schedule and timetable. Each tap sends
 * the matching HomePageItems constant to the host's onHomePageItemClicked, which decides what to
 * open.
 */
package com.alletro.app.user.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.Constants.HomePageItems;

/**
 * Schedule Fragment
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "Schedule";

    public ScheduleFragment() {

    }

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    private HomeActivity mHomePageClicksListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, because attaching to any other activity throws
        // ClassCastException.
        mHomePageClicksListener = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_schedule;
    }

    @Override
    public String getToolbarTitle() {
        // The toolbar title reuses the TAG string.
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three entries share this fragment as listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.examSchedule).setOnClickListener(this);
        view.findViewById(R.id.programSchedule).setOnClickListener(this);
        view.findViewById(R.id.timetable).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.examSchedule) {
            mHomePageClicksListener.onHomePageItemClicked(HomePageItems.SCHEDULE_EXAM);
        } else if (v.getId() == R.id.programSchedule) {
            mHomePageClicksListener.onHomePageItemClicked(HomePageItems.SCHEDULE_PROGRAM);
        } else if (v.getId() == R.id.timetable) {
            mHomePageClicksListener.onHomePageItemClicked(HomePageItems.TIMETABLE);
        }
    }
}
