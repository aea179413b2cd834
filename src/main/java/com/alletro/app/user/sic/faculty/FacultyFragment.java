/*
 * Shows the faculty of the user's school in a list. onViewCreated builds the RecyclerView and
 * adapter, then callServer requests the faculty for the school stored in user preferences.
 * FacultyApi reports back through onFacultySuccess or onFacultyFailure, which switch the
 * MultiStateView between content and error views and tell the toolbar the refresh has ended. The
 * retry button on the error view shows the loading state and calls the server again.
 */
package com.alletro.app.user.sic.faculty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Faculty;
import com.alletro.app.network.models.Schools;
import com.alletro.app.network.userapi.FacultyApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FacultyFragment extends BaseFragment implements FacultyApi.FacultyListener, MultiStateView.ErrorClickListener {
    private static final String TAG = "Faculty";
    private MultiStateView mMultiStateView;
    /**
     * Passed to FacultyApi as the request mode and handed back in both callbacks.
     */
    private static final byte FACULTY = 1;
    private FacultyAdapter mFacultyAdapter;
    private List<Faculty.FacultyDetails> mFacultyDetailsList;
    private FacultyApi mFacultyApi;

    public FacultyFragment() {
    }

    public static FacultyFragment newInstance() {
        return new FacultyFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_faculty;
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
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mFacultyDetailsList = new ArrayList<>();
        // The host is cast to HomeActivity to share its subject list, so this fragment must be
        // hosted by HomeActivity. The adapter keeps mFacultyDetailsList itself, which is why later
        // updates change that list instead of replacing it.
        mFacultyAdapter = new FacultyAdapter(getActivity(), mFacultyDetailsList,((HomeActivity)getActivity()).subjectModelList);
        mRecyclerView.setAdapter(mFacultyAdapter);
        callServer();
    }

    public void callServer() {
        // When offline, no request is made and the state view shows its no-internet screen.
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mFacultyApi = new FacultyApi(this);
            // Relies on a school having been saved in preferences; its uuid selects which faculty
            // to fetch.
            Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
            mFacultyApi.getFaculty(school.uuid, FACULTY);
        } else {
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onFacultySuccess(Faculty faculty, byte requestMode) {
        // A null response, a null list and an empty list all lead to the no-content error view.
        if (faculty != null && faculty.faculties != null && faculty.faculties.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // clear and addAll keep the list instance the adapter holds; notifyDataSetChanged then
            // redraws every row.
            mFacultyDetailsList.clear();
            mFacultyDetailsList.addAll(faculty.faculties);
            mFacultyAdapter.notifyDataSetChanged();
        } else {
            mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.no_content));
        }
        // Called in both callbacks, so the toolbar's refresh state ends whether the request
        // succeeded or failed.
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onFacultyFailure(RetrofitException exception, byte requestMode) {
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        // The loading state is shown first so the error view goes away while the request runs; if
        // still offline, callServer replaces it with the no-internet screen.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        callServer();
    }


}
