package com.alletro.app.user.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Schedule;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.models.Subjects;
import com.alletro.app.network.userapi.ScheduleApi;
import com.alletro.app.network.userapi.SubjectsApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.Utils;
import com.alletro.app.util.customviews.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing exam or program schedules
 */
public class ScheduleListFragment extends BaseFragment implements MultiStateView.ErrorClickListener, SubjectsApi.SubjectsListner, ScheduleApi.ScheduleListener {

    private static final String TAG = "Exam Schedule";
    public ScheduleAdapter mScheduleAdapter;
    public String idActive;

    public ScheduleListFragment() {

    }

    public String type;
    private MultiStateView mMultiStateView;
    private Dialog mProgressDialog;
    private LinearLayout spinnerLayout;
    /**
     * Adapter to hold list of subjects to be added to the spinner
     */
    private ArrayAdapter<String> mSubjectsAdapter;

    /**
     * String value to hold currently selected subject
     */
    private String mSelectedSubject;

    /**
     * Spinner to display list of subjects
     */
    private MaterialSpinner mSpinnerSubjects;

    /**
     * List to hold the subjects
     */
    private ArrayList<String> mListOfSubjects;

    private List<Schedule> mExamSchedulesList;

    private HomeActivity mHomeActivity;

    /**
     * Object to hold student details
     */
    private Student mStudent;

    public static ScheduleListFragment newInstance(String type) {
        ScheduleListFragment examFragment = new ScheduleListFragment();
        examFragment.type = type;
        // Kept in the arguments too, so a fragment made again by the system keeps its type
        Bundle args = new Bundle();
        args.putString("type", type);
        examFragment.setArguments(args);
        return examFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tasks;
    }

    @Override
    public String getToolbarTitle() {
        return "Program".matches(type) ? "Program" : "Exam".matches(type) ? "Exam" : TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        spinnerLayout = view.findViewById(R.id.spinnerLayout);
        mMultiStateView.setRetryListener(this);
        mSpinnerSubjects = view.findViewById(R.id.spinnerSubjects);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mExamSchedulesList = new ArrayList<>();
        mScheduleAdapter = new ScheduleAdapter(getActivity(), mExamSchedulesList, idActive);
        recyclerView.setAdapter(mScheduleAdapter);

        // Initializing the subjects list
        mListOfSubjects = new ArrayList<>();
        mListOfSubjects.addAll(mHomeActivity.subjectList);


        addSubjectToList(mListOfSubjects);

        // Initializing the adapter to hold the subjects list
        mSubjectsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListOfSubjects);

        // Specifying the type of layout to be used by adapter
        mSubjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSubjects.setHint(R.string.select_subject);

        // Setting the adapter to the spinner view
        mSpinnerSubjects.setAdapter(mSubjectsAdapter);
        mSpinnerSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != -1) {
                    mSelectedSubject = mListOfSubjects.get(position);
                    callServer();
                } else {
                    mSelectedSubject = null;
                    callServer();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.select_subject), true);
            }
        });
        mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.select_subject), true);

        setSpinnerVisibility();
        setSelection();
        // Program schedules have no subject filter, so fetch them right away

        if ("Program".equals(type)) {
            callServer();
        }
    }

    /**
     * This function changes the visibility of spinner view according to the list type
     * i.e. Spinner should be visible only if list of exam details is to be displayed
     */
    public void setSpinnerVisibility() {
        if ("Program".matches(type)) {
            spinnerLayout.setVisibility(View.GONE);
        } else {
            spinnerLayout.setVisibility(View.VISIBLE);
        }
    }


    private String subjectActive;

    public void setSelection() {
        if (mListOfSubjects != null && !TextUtils.isEmpty(subjectActive)) {
            try {
                // Setting the currently selected subject in spinner
                mSpinnerSubjects.setSelection(mListOfSubjects.indexOf(subjectActive) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRetryClicked() {
        callServer();
    }


    /**
     * Function to fetch subjects from the server
     */
    public void callServerToFetchSubjects() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            // Calling progress dialog
            mProgressDialog = Utils.showProgressDialog(getActivity());
            mHomeActivity.fetchSubjects(this);
        } else {
            Utils.showLongSnackBar(this.getString(R.string.no_internet_connection), mRootView);
        }
    }


    /**
     * Function to add the fetched subject to the spinner view
     *
     * @param userSubjects user subjects details
     */
    private void addSubjectsToSpinner(Subjects userSubjects) {

        // Looping through all subjects and adding them to the subjects list to be added to adapter
        for (Subjects.SubjectDetails subject : userSubjects.subjects) {
            mListOfSubjects.add(subject.name);
        }

        // Notifying the adapter about the new data addition to it
        mSubjectsAdapter.notifyDataSetChanged();
    }

    private void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            Map<String, String> params = new HashMap<>();
            params.put("class_name", student._class);
            params.put("school_uuid", student.schoolUuid);
            params.put("uuid", student.uuid);
            params.put("type", type.toLowerCase());

            if ("Exam".matches(type) && mSelectedSubject != null) {
                params.put("subject", mSelectedSubject);
            }
            new ScheduleApi(this).getExamSchedule(params, HomePageItems.SCHEDULE_EXAM);

        } else {
            mMultiStateView.setNoInternet();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSubjectsFetched(List<Subjects> subjects, byte requestMode) {

        Utils.hideProgressDialog(getActivity(), mProgressDialog);

        // Variable to hold list of subjects which is to be fetched
        Subjects userSubjects = null;

        if (mStudent == null) {
            mStudent = AppController.getInstance().getUserPreferences().getStudent();
        }

        for (Subjects subject : subjects) {
            if (mStudent._class.equals(subject.className)) {
                // Saving a instance of the details which has the list of subject specific to the current student
                userSubjects = subject;
                break;
            }
        }

        // If there was no error in fetching list of subjects
        if (userSubjects != null) {
            addSubjectsToSpinner(userSubjects);

            // Saving the fetched subjects to shared preferences
            AppController.getInstance().getUserPreferences().setSubjects(userSubjects);
        } else {
            Utils.showLongSnackBar(this.getString(R.string.subjects_error_message), mRootView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSubjectsFailure(RetrofitException error, byte requestMode) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);

        // Displaying SnackBar
        Utils.showLongSnackBar(this.getString(R.string.subjects_error_message), mRootView);
    }

    @Override
    public void onScheduleFetched(List<Schedule> scheduleList, byte requestMode) {
        if (scheduleList != null && scheduleList.size() > 0) {
            mExamSchedulesList.clear();
            mExamSchedulesList.addAll(scheduleList);
            Collections.reverse(mExamSchedulesList);
            mScheduleAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else
            mMultiStateView.setNoContent();
    }

    @Override
    public void onScheduleFailure(RetrofitException exception, byte requestMode) {
        mMultiStateView.setErrorView(R.drawable.ic_error_unkown, exception.getMessage());
    }

    /**
     * SetSubjectActive
     *
     * @param subjectActive subjectID
     */
    public void setSubjectActive(String subjectActive) {
        this.subjectActive = subjectActive;
        setSelection();
    }

    public void setActiveID(String activeID) {
        this.idActive = activeID;
    }
}
