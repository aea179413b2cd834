/*
 * Shows the student's tasks, which can be narrowed to one subject picked in a spinner filled from
 * the host HomeActivity's subject list. onViewCreated builds the list, adapter and spinner, and
 * each spinner event calls callServer, which sends the class, school and, when chosen, the subject
 * to TasksApi. Results come back through onTasksFetched or onTasksFailure, which refill the list
 * shared with TasksAdapter in reverse order or show an empty or error screen. The host can
 * preselect a subject with setSubjectActive. A task to highlight must be set with setActiveId
 * before the view is created to reach the adapter.
 */
package com.alletro.app.user.sic.tasks;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.models.Tasks;
import com.alletro.app.network.userapi.TasksApi;
import com.alletro.app.network.utils.Constants;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.customviews.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TasksFragment extends BaseFragment implements
        MultiStateView.ErrorClickListener, Constants.Params, TasksApi.TasksListener {

    private static final String TAG = "Tasks";
    private MultiStateView mMultiStateView;
    public TasksAdapter mTasksAdapter;
    private List<Tasks> mTasksList;
    private TasksApi mTasksApi;
    private MaterialSpinner mSpinnerSubjects;
    private ArrayAdapter<String> mSubjectsAdapter;
    private List<String> mListOfSubjects;
    private String mSelectedSubject;
    private HomeActivity mHomeActivity;

    private String subjectActive;

    public static TasksFragment newInstance() {
        return new TasksFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to HomeActivity, so attaching this fragment to any other activity
        // throws ClassCastException.
        this.mHomeActivity = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tasks;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        mSpinnerSubjects = view.findViewById(R.id.spinnerSubjects);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        mTasksList = new ArrayList<>();
        // idActive is read only here, so the highlight is fixed when the view is created. Later
        // setActiveId calls change the field but not the adapter.
        mTasksAdapter = new TasksAdapter(getActivity(), mTasksList,idActive);
        recyclerView.setAdapter(mTasksAdapter);

        mListOfSubjects = new ArrayList<>();

        // The host's subjects are copied into this fragment's own list, which then backs the
        // spinner.
        mListOfSubjects.addAll(mHomeActivity.subjectList);

        addSubjectToList(mListOfSubjects);
        mSubjectsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                mListOfSubjects);
        mSubjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSubjects.setHint(R.string.select_subject);
        mSpinnerSubjects.setAdapter(mSubjectsAdapter);

        mSpinnerSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // A position of -1 clears the subject and fetches tasks for every subject. Any
                // other position picks that entry from mListOfSubjects and filters by it.
                if (i != -1) {
                    mSelectedSubject = mListOfSubjects.get(i);
                    callServer(false);
                } else {
                    mSelectedSubject = null;
                    callServer(true);
                }
                Log.e(TAG, "onItemSelected: " + i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, tasks for every subject are fetched.
                callServer(true);
                Log.e(TAG, "onNothingSelected: ");
            }
        });
        // Applies a subject that setSubjectActive stored before the view existed.
        setSelection();
    }


    public void setSelection(){
        // Does nothing until the spinner exists and a subject is set. Because onViewCreated and
        // setSubjectActive both call it, whichever runs later applies the subject. If
        // subjectActive is not in the list, indexOf gives -1, so the selection becomes 0.
        if(mSpinnerSubjects!=null)
            if(!TextUtils.isEmpty(subjectActive))
                try {
                    // the spinner counts its hint as the first item
                    mSpinnerSubjects.setSelection(mListOfSubjects.indexOf(subjectActive)+1);
                }catch (Exception e){
                    // Any exception from setSelection is printed and otherwise ignored.
                    e.printStackTrace();
                }
    }

    public void callServer(boolean all) {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mTasksApi = new TasksApi(this);
            // The loading state is shown before the request, so a retry from the error screen
            // shows progress.
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            final Map<String, String> params = new HashMap<>();
            params.put("class_name", student._class);
            // When all is true no subject key is sent, so the request covers every subject of the
            // student's class.
            if (!all) {
                params.put("subject", mSelectedSubject);
            }
            // Both school_uuid and uuid carry the student's school uuid.
            params.put("school_uuid", student.schoolUuid);
            params.put("uuid", student.schoolUuid);
            mTasksApi.getTasks(params, HomePageItems.TASKS);
        } else {
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onRetryClicked() {
        // Repeats the last kind of query: all subjects when none is selected, otherwise the
        // selected subject.
        callServer(mSelectedSubject == null);
    }

    @Override
    public void onTasksFetched(List<Tasks> response, byte requestMode) {
        if (response != null && response.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            mTasksList.clear();
            mTasksList.addAll(response);
            // The rows appear in the reverse of the response order, and the adapter's positions
            // follow this reversed list.
            Collections.reverse(mTasksList);
            mTasksAdapter.notifyDataSetChanged();
            mUpdateToolbarListener.onRefreshed();
        } else {
            // A null or empty response also clears the shared list and notifies the adapter, so
            // rows from an earlier subject disappear.
            mMultiStateView.setNoContent();
            mTasksList.clear();
            mTasksAdapter.notifyDataSetChanged();
            mUpdateToolbarListener.onRefreshed();
        }
    }

    @Override
    public void onTasksFailure(RetrofitException exception, byte requestMode) {
        // On failure the previous tasks stay in the list, and only the error view covers them.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    /**
     * Stores the subject and tries to select it at once. If the spinner does not exist yet,
     * onViewCreated applies it later.
     */
    public void setSubjectActive(String subjectActive) {
        this.subjectActive = subjectActive;
        setSelection();
    }

    /**
     * This is the task id to highlight, and it is read only when onViewCreated builds the adapter.
     */
    private String idActive;
    public void setActiveId(String id) {
        this.idActive=id;
    }
}
