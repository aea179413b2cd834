/*
 * Shows the school's facilities in a vertical list. The list starts from the school cached in user
 * preferences, and a server fetch replaces it when callServer runs. onViewCreated wires the
 * MultiStateView and an adapter over mList, and every later update clears and refills that one
 * list in place. FacilitiesApi reports results through callbacks: a non-empty response shows the
 * content, while an empty response or a failure shows the error view with a retry. Each callback
 * ends by telling the toolbar listener the refresh is over.
 */
package com.alletro.app.user.facilities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Facility;
import com.alletro.app.network.models.Schools;
import com.alletro.app.network.userapi.FacilitiesApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FacilitiesFragment extends BaseFragment implements
        MultiStateView.ErrorClickListener,FacilitiesApi.FacilitiesListener{
    private static final String TAG = "Facilities";
    private MultiStateView mMultiStateView;
    /**
     * The adapter holds this same list object, so it is cleared and refilled but never reassigned;
     * notifyDataSetChanged then shows the new items.
     */
    private List<Facility> mList = new ArrayList<>();
    private FacilitiesApi mFacilitiesApi;
    private FacilitiesAdapter mAdapter;

    /**
     * Sent as the request mode to getFacilities; the callbacks here ignore their requestMode
     * argument.
     */
    private static final byte FACILITIES = 1;


    public static FacilitiesFragment newInstance() {
        return new FacilitiesFragment();
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_facilies;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatImageView imageView = view.findViewById(R.id.imageViewTitle);
        ImageUtil.loadFromDrawable(getActivity(), imageView, R.drawable.bg_image);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        // The cached facility list may be null, and then the list stays empty until a fetch or a
        // school refresh fills it.
        List<Facility> facilites = AppController.getInstance().getUserPreferences().getSchool().facilites;
        if (facilites != null) {
            mList.addAll(facilites);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new FacilitiesAdapter(getActivity(), mList);
        recyclerView.setAdapter(mAdapter);
    }

    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mFacilitiesApi = new FacilitiesApi(this);
            Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
            mFacilitiesApi.getFacilities(school.uuid, FACILITIES);
        } else {
            // Offline, no request is made, so no callback follows and the toolbar listener is not
            // told of a refresh.
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onSchoolRefreshed() {
        // Reloads from preferences without changing the view state, so a showing error or loading
        // view stays as it is.
        mList.clear();
        List<Facility> facilites = AppController.getInstance().getUserPreferences().getSchool().facilites;
        if (facilites != null) {
            mList.addAll(facilites);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRetryClicked() {
        // The loading state is shown first; callServer then either starts the request or switches
        // straight to the no-internet view.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        callServer();
    }

    @Override
    public void onFacilitiesFetched(List<Facility> response, byte requestMode) {
        // Only a non-empty response replaces the list; an empty or null one leaves the earlier
        // items in mList behind the error view.
        if (response != null && response.size() > 0) {
            for (Facility facility : response) {
                Log.e(TAG, "onFacilitiesFetched: " + facility.name);
            }
            mList.clear();
            mList.addAll(response);
            mAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.no_content));
        }
        // Runs in both branches, so the toolbar's refresh ends whether or not content came back.
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        // A failure keeps the current list and shows the exception's message in the error view.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }
}
