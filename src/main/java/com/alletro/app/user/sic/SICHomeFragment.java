/*
 * Shows the Student Information Center home page as a two-column grid of tiles and hands tile taps
 * to the hosting activity. The host is captured in onAttach, and the grid is filled from
 * HomeItem.getSICHomeItems once the view exists. Each click's position is forwarded to
 * onHomePageItemClicked, which decides what opens.
 */
package com.alletro.app.user.sic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.common.HomeItem;
import com.alletro.app.user.common.HomePageClicksListener;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.home.HomeAdapter;
import com.alletro.app.user.utils.widgets.MultiStateView;

public class SICHomeFragment extends BaseFragment implements HomeAdapter.OnItemClickListener {
    /**
     * Also returned as the toolbar title, so changing it changes the visible heading.
     */
    private static final String TAG = "Student Information Center";
    private HomePageClicksListener mHomePageClicksListener;
    public static SICHomeFragment newInstance() {
        return new SICHomeFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of this cast the fragment can only be attached to a HomeActivity; any other host
        // throws ClassCastException here.
        mHomePageClicksListener = (HomeActivity) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sic_home;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);


        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        HomeAdapter adapter = new HomeAdapter(getActivity(), HomeItem.getSICHomeItems(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The tile list is built locally and synchronously, so the content state is shown at once,
        // with no loading or empty state.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

    }

    @Override
    public void onItemClicked(byte position) {
        if(mHomePageClicksListener!=null){
        mHomePageClicksListener.onHomePageItemClicked(position);
        }
    }
}
