/*
 * Shows the stored student's profile as a photo, an id and a list of title/value rows.
 * onViewCreated reads the Student from UserPreferences, and fillUpData turns it into ProfileModel
 * rows for the inner ProfileAdapter. callServer asks LoginApi for fresh login details. onSuccess
 * saves the returned school and student and rebuilds the rows from the saved copy, while onFailure
 * shows the error in a snackbar. Both callbacks tell the toolbar the refresh has finished.
 */
package com.alletro.app.user.sic.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.LoginDetails;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.userapi.LoginApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.UserPreferences;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.StringUtil;
import com.alletro.app.util.Utils;
import com.alletro.app.util.glide.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the profile layout to display students profile data
 * from students object obtained from user preferences.
 */
public class ProfileFragment extends BaseFragment implements LoginApi.LoginApiListener {
    private static final String TAG = "Student Profile";
    /**
     * Shown for any field that StringUtil.isNotEmpty rejects.
     */
    private static final String NA = "NA";
    private MultiStateView mMultiStateView;
    private CircleImageView mImageViewProfile;
    /**
     * Rebuilt by each fillUpData call and read by position in ProfileAdapter, which holds no copy
     * of its own.
     */
    private List<ProfileModel> list;
    private RecyclerView mRecyclerView;
    /**
     * Captured once when the fragment is constructed; onSuccess saves through
     * AppController.getInstance().getUserPreferences() but reads the student back through this
     * field.
     */
    UserPreferences userPreferences = AppController.getInstance().getUserPreferences();

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    public ProfileFragment() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMultiStateView = view.findViewById(R.id.multiStateView);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mImageViewProfile = view.findViewById(R.id.imageViewProfile);
        // Relies on a student already being stored; its uuid is shown as the id and its fields
        // become the rows.
        Student student = userPreferences.getStudent();
        final TextView studentId = view.findViewById(R.id.id);
        studentId.setText(student.uuid);
        fillUpData(student);
    }

    /**
     * Builds six rows in fixed order, then attaches a new ProfileAdapter so the RecyclerView shows
     * the fresh list.
     */
    private void fillUpData(Student student) {
        ImageUtil.loadFromUrl(getActivity(), mImageViewProfile, student.profile_img, 0);
        try {
            list = new ArrayList<>();
            // The last name is appended only when non-empty; e.g. first name "A" with no last name
            // gives "A " with the separating space kept.
            list.add(new ProfileModel("Name", student.firstname + " " + (StringUtil.isNotEmpty(student.lastname) ? student.lastname : "")));
            list.add(new ProfileModel("Father's Name", valueOrNA(student.fathersname)));
            list.add(new ProfileModel("Contact", valueOrNA(student.contact)));
            list.add(new ProfileModel("Date of Birth", valueOrNA(student.dob)));
            // Keeps only the text before the first "&", or the whole value if there is none; null
            // is passed through so valueOrNA turns it into NA.
            list.add(new ProfileModel("Gender", valueOrNA(student.gender == null ? null : student.gender.split("&")[0])));
            list.add(new ProfileModel("Roll No.", valueOrNA(student.rollno)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is empty here only when the first add throws, and in that case the content
        // state is not shown.
        if (list.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // A new adapter is set each time rather than notifying the old one; setAdapter drops
            // the previous adapter and binds all rows again.
            mRecyclerView.setAdapter(new ProfileAdapter());
        }
    }


    public void callServer() {
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            LoginApi loginApi = new LoginApi(this);
            // STUDENT_PROFILE is passed as the request mode and comes back in onSuccess or
            // onFailure.
            loginApi.createLogin(student.uuid, HomePageItems.STUDENT_PROFILE);
        } else {
            // When offline, the current rows stay on screen and only a snackbar is shown.
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
        }
    }

    private String valueOrNA(String value) {
        return !StringUtil.isNotEmpty(value) ? NA : value;
    }

    @Override
    public void onSuccess(LoginDetails loginDetails, byte requestMode) {
        mUpdateToolbarListener.onRefreshed();
        // Both school and student are replaced in preferences, so anything that reads them later
        // gets the refreshed data.
        AppController.getInstance().getUserPreferences().setSchool(loginDetails.school);
        AppController.getInstance().getUserPreferences().setStudent(loginDetails.student);
        Student student = userPreferences.getStudent();
        fillUpData(student);
    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        mUpdateToolbarListener.onRefreshed();
        Utils.showLongSnackBar(exception.getMessage(), mRootView);

    }

    private class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {


        @Override
        public ProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_profile, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProfileAdapter.ViewHolder holder, int position) {
            ProfileModel profileModel = list.get(position);
            holder.title.setText(profileModel.title);
            holder.content.setText(profileModel.content);
        }

        @Override
        public int getItemCount() {
            // Reports zero while the list has not yet been created.
            return list == null ? 0 : list.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            private final AppCompatTextView title;
            private final AppCompatTextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
            }
        }
    }

    /**
     * Title/value pair for one profile row, built in fillUpData and read in onBindViewHolder.
     */
    protected class ProfileModel {
        protected String title;
        protected String content;

        public ProfileModel(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

}
