/*
 * Signs a student in from an id typed into a text field. If preferences already mark the user as
 * logged in, onActivityStarted goes straight to the home screen and finishes. Otherwise it loads
 * the background image and creates a LoginApi with this activity as its listener. A submit tap
 * checks connectivity and a non-empty id, shows a progress dialog and calls createLogin. The reply
 * comes back to onSuccess or onFailure, and both dismiss that dialog.
 */
package com.alletro.app.user.login;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.LoginDetails;
import com.alletro.app.network.userapi.LoginApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseActivity;
import com.alletro.app.user.services.AppRegService;
import com.alletro.app.user.utils.UserPreferences;
import com.alletro.app.user.utils.UserUtils;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.StringUtil;
import com.alletro.app.util.SystemUtil;
import com.alletro.app.util.Utils;
import com.alletro.app.util.glide.ImageUtil;

public class LoginActivity extends BaseActivity implements LoginApi.LoginApiListener, View.OnClickListener {
    private AppCompatEditText mEditTextStudentId;
    private LoginApi mLoginApi;
    private static final byte REFRESH = 2;
    private static byte LOGIN = 1;

    private static final String TAG = "LoginActivity";
    private Dialog mProgressDialog;
    private FrameLayout mRootView;
    private UserPreferences mUserPreferences;

    public LoginActivity() {
        // Preferences are read from the AppController singleton when the activity object is
        // constructed, before any lifecycle callback runs.
        mUserPreferences = AppController.getInstance().getUserPreferences();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        mEditTextStudentId = findViewById(R.id.edittext_student_id);
        mRootView = findViewById(R.id.rootView);
        AppCompatButton buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);
    }

    @Override
    protected void onActivityStarted() {
        if (mUserPreferences.isLoggedIn()) {
            UserUtils.startHomeActivity(this);
            finish();
            // Returning here keeps a finishing activity from loading the background image and
            // creating the API.
            return;
        }
        ImageView imageView = findViewById(R.id.imageViewBg);
        ImageUtil.loadFromDrawable(this, imageView, R.drawable.home_bg);
        // Only this path creates mLoginApi, and onClick relies on it being set.
        mLoginApi = new LoginApi(this);
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked before the view id, so any click while offline only shows the
        // no-internet message.
        if (!NetworkUtil.isConnectedToInternet(this.getApplicationContext())) {
            Utils.showLongSnackBar(this.getString(R.string.no_internet_connection), mRootView);
        } else if (v.getId() == R.id.buttonSubmit) {
            // Trimming means a whitespace-only entry such as "  " counts as empty and is rejected
            // as an invalid id.
            String uuid = mEditTextStudentId.getText().toString().trim();
            if (StringUtil.isNotEmpty(uuid)) {
                SystemUtil.hideKeyboard(this);
                // The dialog is kept in a field so the callbacks can dismiss it.
                mProgressDialog = Utils.showProgressDialog(this);
                mLoginApi.createLogin(uuid, LOGIN);
            } else {
                Utils.showLongSnackBar(this.getString(R.string.invalid_id), mRootView);
            }
        }
    }

    @Override
    public void onSuccess(LoginDetails login, byte requestMode) {
        Utils.hideProgressDialog(this, mProgressDialog);
        // A null body is treated the same as an unknown id.
        if (login == null) {
            Utils.showLongSnackBar(this.getString(R.string.invalid_id), mRootView);
        } else {
            // An indefinite snackbar stays on screen until dismissed, and the user stays logged
            // out.
            if (login.student == null) {
                Utils.showIndefiniteSnackbar(this.getString(R.string.user_details_error), mRootView);
            } else if (login.school == null) {
                Utils.showIndefiniteSnackbar(this.getString(R.string.school_details_error), mRootView);
            } else {
                // Setting the logged-in flag makes the next start of this activity skip straight
                // to the home screen.
                mUserPreferences.setLoggedIn(true);
                mUserPreferences.setStudent(login.student);
                mUserPreferences.setSchool(login.school);
                // Start the app registration service
                startService(new Intent(this, AppRegService.class));
                UserUtils.startHomeActivity(this);
                finish();
            }
        }

    }

    @Override
    public void onFailure(RetrofitException exception, byte requestMode) {
        Utils.hideProgressDialog(this, mProgressDialog);
        // The request failure's own message is shown to the user as it is.
        Utils.showLongSnackBar(exception.getMessage(), mRootView);
    }
}
