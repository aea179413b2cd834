/*
 * Shows the saved school's logo and description, a sideways list of team members, and a button
 * that dials the school. When the view is created it first fills itself from the school cached in
 * UserPreferences, then callServer asks the server for team members and fresh school data. Both
 * requests share one progress dialog, and each callback hides it. The school callback saves the
 * reply back into preferences and refills the header. The retry button and the MultiStateView
 * retry both run callServer again, and every path ends with mUpdateToolbarListener.onRefreshed.
 */
package com.alletro.app.user.home.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Schools;
import com.alletro.app.network.models.TeamMembers;
import com.alletro.app.network.userapi.SchoolApi;
import com.alletro.app.network.userapi.TeamMembersApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.utils.UserPreferences;
import com.alletro.app.user.utils.widgets.ExpandableTextView;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.StringUtil;
import com.alletro.app.util.Utils;
import com.alletro.app.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutUsFragment extends BaseFragment implements TeamMembersApi.TeamMembersListener,
        SchoolApi.SchoolListener,
        MultiStateView.ErrorClickListener {

    private static final String TAG = "About Us";
    private AppCompatImageView mSchoolImageView;
    private ExpandableTextView mTextViewAboutUs;
    private Button buttonRetryError;
    private View errorTv;

    /**
     * The adapter holds this same list object. It is changed in place and then notified; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<TeamMembers> mList;
    private TeamMembersAdapter mAdapter;
    /**
     * One field serves both requests from the latest callServer. Each of the four callbacks hides
     * this same dialog.
     */
    private Dialog mProgressDialog;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_about_us;
    }


    @Override
    public String getToolbarTitle() {
        return "About Us";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonRetryError = view.findViewById(R.id.buttonRetryError);
        errorTv = view.findViewById(R.id.errorTv);
        buttonRetryError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServer();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        mList = new ArrayList<>();
        mAdapter = new TeamMembersAdapter(mList, getActivity());
        recyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.callButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreferences userPreferences = AppController.getInstance().getUserPreferences();
                Schools.School school = userPreferences.getSchool();
                // Only a null phone shows the toast. An empty string still opens the dialer with
                // "tel:" and no number.
                if (school.phone == null) {
                    Toast.makeText(getActivity(), "No Contact available", Toast.LENGTH_SHORT).show();
                } else {
                    Uri call = Uri.parse("tel:" + school.phone);
                    Intent surf = new Intent(Intent.ACTION_DIAL, call);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    getActivity().startActivity(surf);
                }

            }
        });

        mSchoolImageView = view.findViewById(R.id.bannerImage);
        mTextViewAboutUs = view.findViewById(R.id.textAboutUs);
        // Cached values are shown first so the screen is filled before the network replies. The
        // two views must be found before this call, because loadData writes into them.
        loadData();
        callServer();
    }

    private void loadData() {
        UserPreferences userPreferences = AppController.getInstance().getUserPreferences();
        Schools.School school = userPreferences.getSchool();
        ImageUtil.loadFromUrl(getActivity(), mSchoolImageView, school.logo, R.drawable.placeholder);

        // The description replaces the text only when it is non-empty; otherwise whatever the view
        // already shows stays.
        if (StringUtil.isNotEmpty(school.description)) {
            mTextViewAboutUs.setText(school.description);
        }


    }

    /**
     * Online, this starts two requests: team members keyed by the school's pk, and the school
     * itself keyed by its uuid. Offline, it reveals the error text and retry button and shows a
     * snackbar.
     */
    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            mProgressDialog = Utils.showProgressDialog(getActivity());
            TeamMembersApi teamMembersApi = new TeamMembersApi(this);
            UserPreferences userPreferences = AppController.getInstance().getUserPreferences();
            Schools.School school = userPreferences.getSchool();
            HashMap<String, String> map = new HashMap<>();
            map.put("school_pk", school.pk);
            teamMembersApi.getTeamMembers(map);

            SchoolApi schoolApi = new SchoolApi(this);
            schoolApi.getSchool(userPreferences.getSchool().uuid);
        } else {
            // The error view and retry button are set visible only when the error view is GONE, so
            // an INVISIBLE error view is left as it is.
            if (errorTv.getVisibility() == View.GONE) {
                errorTv.setVisibility(View.VISIBLE);
                buttonRetryError.setVisibility(View.VISIBLE);
            }
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
        }
        // This runs in both branches right away, and each callback calls it again when its reply
        // arrives.
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onTeamMembersFetched(List<TeamMembers> response) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        // A null or empty reply shows the error and retry views, and the list keeps whatever it
        // showed before.
        if (response == null || response.size() == 0) {
            errorTv.setVisibility(View.VISIBLE);
            buttonRetryError.setVisibility(View.VISIBLE);
        } else {
            errorTv.setVisibility(View.GONE);
            buttonRetryError.setVisibility(View.GONE);
            mList.clear();
            mList.addAll(response);
            mAdapter.notifyDataSetChanged();
            mUpdateToolbarListener.onRefreshed();
        }

    }

    @Override
    public void onTeamMembersFailure(RetrofitException exception) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        // Failure reveals only the retry button; the error text keeps its current visibility.
        buttonRetryError.setVisibility(View.VISIBLE);
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onSchoolFetched(Schools.School response) {
        Log.e(TAG, "onSchoolFetched: " + response.uuid);
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();
        // The fetched school is saved so that loadData, and later reads of the preferences, see
        // the server's version.
        mUserPreferences.setSchool(response);
        loadData();
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onSchoolFailure(RetrofitException exception) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        callServer();
    }
}
