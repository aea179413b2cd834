/*
 * Shows the student's school gallery as a three-column grid and opens a slideshow dialog for a
 * tapped image. onViewCreated sets up the grid, a touch listener that routes taps back to onClick,
 * and an adapter over mList, then calls callServer right away. GalleryApi callbacks refill mList
 * in place when the result is non-empty and show the error view otherwise. In both cases they
 * report the refresh to the toolbar listener, and a retry from the error view shows loading and
 * fetches again.
 */
package com.alletro.app.user.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Gallery;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.userapi.GalleryApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.GridSpacingItemDecoration;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment implements
        GalleryApi.GalleryListener, MultiStateView.ErrorClickListener,
        GalleryAdapter.ClickListener {
    private static final String TAG = "Gallery";
    private MultiStateView mMultiStateView;
    private GalleryAdapter mAdapter;
    /**
     * This list object is shared by the adapter and the slideshow, so updates clear and refill it
     * rather than replace it.
     */
    private ArrayList<Gallery> mList;


    public static GalleryFragment newInstance() {
        return new GalleryFragment();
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
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 15, true));
        // Taps are caught by a touch listener on the RecyclerView rather than by the adapter, and
        // arrive in onClick and onLongClick with the item position.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getActivity(),
                recyclerView, this));

        // A fresh empty list is made each time the view is created, so the grid stays empty until
        // the fetch returns.
        mList = new ArrayList<>();
        mAdapter = new GalleryAdapter(getActivity(), mList);
        recyclerView.setAdapter(mAdapter);
        // The fetch starts on every view creation, with no cached gallery shown first.
        callServer();
    }

    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            GalleryApi galleryApi = new GalleryApi(this);
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            // Requests by the logged-in student's school uuid, with HomePageItems.GALLERY as the
            // request mode.
            galleryApi.getGallery(student.schoolUuid, HomePageItems.GALLERY);
        } else {
            // Offline, no request is made and no callback follows.
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onGalleryListFetched(List<Gallery> response, byte requestMode) {
        // Only a non-empty response replaces the list; an empty or null one leaves the earlier
        // items behind the error view.
        if (response != null && response.size() > 0) {
            mList.clear();
            mList.addAll(response);
            mAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.no_content));
        }
        // Runs in both branches, so the toolbar's refresh ends either way.
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        // A failure keeps the current list and shows the exception's message.
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        callServer();
    }

    @Override
    public void onClick(View view, int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Passes the whole list and the tapped position, so tapping the fifth thumbnail passes 4
        // and the slideshow opens there; the child fragment manager ties the dialog to this
        // fragment.
        SlideshowDialogFragment.newInstance(mList, position).show(ft, "slideshow");
    }

    @Override
    public void onLongClick(View view, int position) {

    }
}
