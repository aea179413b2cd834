/*
 * Lets a student pick a day, and in subject mode a subject, then fetches attendance from the
 * server and shows whether the student was present on that day. onViewCreated wires the buttons
 * and fills the subject spinner from the host activity. The Go button runs callServer, which sends
 * the school, class, student and start date to AttendanceApi. The reply arrives in
 * onAttendanceFetched, which picks the student's own record by uuid and opens a detail dialog only
 * when the record's month equals the chosen day at midnight. A progress dialog is shown before
 * each request and hidden in both the success and failure callbacks.
 */
package com.alletro.app.user.sic.attendance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Attendance;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.userapi.AttendanceApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.common.DatePickerFragment;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.VolleyServerCall;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.StringUtil;
import com.alletro.app.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class AttendanceFragment extends BaseFragment implements View.OnClickListener, DatePickerFragment.DatePickerListener, AttendanceApi.AttendanceListener {
    private static final String TAG = "Attendance";
    private AppCompatButton mButtonStartDate, mButtonEndDate;
    /**
     * Request modes passed to DatePickerFragment and handed back to onDateSelected, so it knows
     * which button the date is for.
     */
    private static final byte START_DATE = 1, END_DATE = 2;
    private static final String SLASH = "/";
    /**
     * Set only by onDateSelected; mStartDate must be non-null before a request can be sent.
     */
    private Date mStartDate, mEndDate;
    private AttendanceApi mAttendanceApi;
    private Dialog mProgressDialog;
    private HomeActivity mHomeActivity;
    /**
     * Filled in callServer just before the request; onAttendanceFetched ignores replies while it
     * is still null.
     */
    private Student mStudent;
    /**
     * Read once when the fragment object is created, and used only for the name and picture in the
     * result dialog.
     */
    Student student = AppController.getInstance().getUserPreferences().getStudent();
    private Spinner spinnerSubject;
    /**
     * Set through getInstance. True shows the subject spinner and adds subject_pk to the request;
     * false hides the subject row.
     */
    private boolean isSubject = false;

    public static AttendanceFragment newInstance() {
        return new AttendanceFragment();
    }
    public static Fragment getInstance(boolean isSubject) {
        AttendanceFragment fragment = new AttendanceFragment();
        fragment.isSubject = isSubject;
        // Kept in the arguments too, so a tab made again by the system keeps its mode
        Bundle args = new Bundle();
        args.putBoolean("isSubject", isSubject);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
        if (getArguments() != null) {
            isSubject = getArguments().getBoolean("isSubject");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_attendance;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!isSubject){
            view.findViewById(R.id.subjectView).setVisibility(View.GONE);
        }else {
            TextView textView2=view.findViewById(R.id.textView2);
            textView2.setText("Select Subject");
        }

        mButtonStartDate = view.findViewById(R.id.buttonStartDate);
        mButtonEndDate = view.findViewById(R.id.buttonEndDate);
        AppCompatButton buttonGo = view.findViewById(R.id.buttonGo);
        buttonGo.setOnClickListener(this);
        mButtonStartDate.setOnClickListener(this);
        spinnerSubject=view.findViewById(R.id.spinnerSubjects);
        List<String> mListOfSubjects = new ArrayList<>();
        // The spinner lists the host's subjectList. callServer later uses the selected position as
        // an index into subjectModelList, so both lists must line up position for position after
        // addSubjectToList has run.
        mListOfSubjects.addAll(mHomeActivity.subjectList);
        addSubjectToList(mListOfSubjects);
        ArrayAdapter mSubjectsAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.spinner_subject, mListOfSubjects);
        mSubjectsAdapter.setDropDownViewResource(R.layout.spinner_subject);
        spinnerSubject.setAdapter(mSubjectsAdapter);
        // This fragment is the listener, so replies come back to onAttendanceFetched and
        // onAttendanceFailure.
        mAttendanceApi = new AttendanceApi(this);
    }

    @Override
    public void onClick(View v) {
        // Go sends the request. The date buttons open a picker tagged with START_DATE or END_DATE,
        // so onDateSelected knows which field to set.
        if (v.getId() == R.id.buttonGo) {
            callServer();
        } else if (v.getId() == R.id.buttonStartDate) {
            DialogFragment newFragment = DatePickerFragment.newInstance(this, START_DATE);
            newFragment.show(getChildFragmentManager(), "datePicker");
        } else if (v.getId() == R.id.buttonEndDate) {
            DialogFragment newFragment = DatePickerFragment.newInstance(this, END_DATE);
            newFragment.show(getChildFragmentManager(), "datePicker");
        }
    }

    private void callServer() {
        //check internet connection
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            String startDate = mButtonStartDate.getText().toString().trim();

            // Both the button text and the stored Date are checked, so no request is sent until a
            // date has actually been picked. Otherwise a snackbar asks for a start date.
            if (StringUtil.isNotEmpty(startDate) && mStartDate != null && StringUtil.isNotEmpty(mStartDate.toString())) {
                // The chosen day is moved to local midnight and sent as the month parameter:
                // weekday, short month, day, year, then 00:00:00.
                Calendar calendar = toCalendar(mStartDate);
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                sdf.setTimeZone(TimeZone.getDefault());
                String formatted = sdf.format(calendar.getTime());
                // This dialog is hidden again in onAttendanceFetched or onAttendanceFailure.
                mProgressDialog = Utils.showProgressDialog(getActivity());
                mStudent = AppController.getInstance().getUserPreferences().getStudent();
                HashMap<String, String> map = new HashMap<>();
                map.put("school_uuid", mStudent.schoolUuid);
                // the class pk is stored after the '&' in the gender field
                try{
                    map.put("class_pk",mStudent.gender.split("&")[1]);
                }
                catch (Exception e){
                    // If the gender value has no part after '&', the exception is swallowed and
                    // the request goes out without class_pk.
                    e.printStackTrace();
                }
                map.put("uuid", mStudent.uuid);
                map.put("month", formatted);
                if(isSubject){
                    map.put("subject_pk",mHomeActivity.subjectModelList.get(spinnerSubject.getSelectedItemPosition()).pk);
                }
                Log.e(TAG, "callServer: "+map );
                mAttendanceApi.getAttendance(map, HomePageItems.ATTENDANCE);
            } else {
                //void show Snack bar
                Utils.showLongSnackBar(getString(R.string.error_start_date), mRootView);
            }
        } else {
            //void show Snack bar
            Utils.showLongSnackBar(getString(R.string.no_internet_connection), mRootView);
        }
    }

    @Override
    public void onDateSelected(Date date, int year, int month, int day, int requestMode) {
        StringBuilder formattedDate = new StringBuilder();
        // The button text is day/month/year, using the numbers exactly as the picker reports them,
        // with no padding.
        formattedDate.append(day).append(SLASH).append(month).append(SLASH).append(year);
        if (requestMode == START_DATE) {
            mButtonStartDate.setText(formattedDate.toString());
            mStartDate = date;
        } else if (requestMode == END_DATE) {
            mButtonEndDate.setText(formattedDate.toString());
            mEndDate = date;
        }
        Log.e(TAG, "onDateSelected: " + date);
    }

    @Override
    public void onAttendanceFetched(List<Attendance> response, byte requestMode) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        Log.e(TAG, "onAttendanceFetched: " + response.size());
        if (mStudent != null) {
            // Only the record whose student uuid matches the logged-in student is used. With no
            // match, a snackbar says it was not specified.
            Attendance studentsAttendance = getStudentsAttendance(response);
            if (studentsAttendance != null) {
                Calendar calendar = toCalendar(mStartDate);
                // Both sides go through this same pattern, so a match needs the server month to
                // fall on the chosen day at exactly 00:00:00. Any other day or time fails the
                // comparison.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String formatted = sdf.format(calendar.getTime());
                String formattedDate = "";
                try {
                    if (studentsAttendance.attendance.month != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = simpleDateFormat.parse(studentsAttendance.attendance.month);
                        formattedDate = sdf.format(date);
                    }
                } catch (ParseException e) {
                    // An unparsable month leaves formattedDate empty, so the comparison below
                    // fails and the toast is shown.
                    e.printStackTrace();
                }
                Log.e(TAG, "onAttendanceFetched: "+studentsAttendance.attendance.month+" "+formattedDate);
                if (studentsAttendance.attendance.month!=null&&formatted.equalsIgnoreCase(formattedDate)) {
                showDialog(studentsAttendance);
                }
                else {
                    Toast.makeText(getActivity(), "Not specified by the admin", Toast.LENGTH_SHORT).show();
                }
            }else{
                Utils.showLongSnackBar("Not specified by the admin", getView());
            }
        }
    }

    /**
     * Returns the first record for this student's uuid, or null when the list is empty or has no
     * such entry.
     */
    private Attendance getStudentsAttendance(List<Attendance> response) {
        Log.e(TAG, "getStudentsAttendance: " + mStudent.uuid);
        for (Attendance attendance : response) {
            if (mStudent.uuid.equals(attendance.student.uuid)) {
                return attendance;
            }
        }
        return null;
    }

    @Override
    public void onAttendanceFailure(RetrofitException exception, byte requestMode) {
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        // The exception's message is shown as it is, in a snackbar on the root view.
        Utils.showLongSnackBar(exception.getMessage(), mRootView);
    }

    /**
     * Returns a new Calendar for the same day at local midnight. HOUR, HOUR_OF_DAY, minutes,
     * seconds and milliseconds are all zeroed, so any time of day maps to the same value.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private void showDialog(Attendance attendance) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_attendance_details);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shows the day-of-month digits followed by the full month name of the chosen start date.
        String fromDate = getFromDate("dd", mStartDate) + " " + getFromDate("MMMM", mStartDate);
        TextView textViewFromDate = dialog.findViewById(R.id.textViewFromDate);
        textViewFromDate.setText(fromDate);
        TextView textViewStudentName = dialog.findViewById(R.id.studentName);
        textViewStudentName.setText(student.firstname + " " + student.lastname);
        ImageView profileImg = dialog.findViewById(R.id.profileImage);
        TextView statusView = dialog.findViewById(R.id.statusView);
        TextView textViewStatus = dialog.findViewById(R.id.textViewStatus);
        // The image path from the student record is appended to the server base URL, and the
        // placeholder shows while the image loads.
        Glide.with(getActivity()).load(VolleyServerCall.BASE_URL + student.profile_img).
                dontAnimate().placeholder(R.drawable.profile_img_placeholder).into(profileImg);
        View imgViewCancel = dialog.findViewById(R.id.imageViewCancel);
        imgViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only presentDays equal to zero counts as absent; any other value, including a count
        // above one, shows Present.
        if (attendance.attendance.presentDays == 0) {
            textViewStatus.setText("Absent for the day.");
            statusView.setText("Absent");
            statusView.setTextColor(ContextCompat.getColor(getActivity(),
                    android.R.color.holo_red_dark));
        } else {
            textViewStatus.setText("Present for the day.");
            statusView.setText("Present");
            statusView.setTextColor(ContextCompat.getColor(getActivity(),
                    android.R.color.holo_green_light));
        }
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        // The width is six sevenths of the screen, using integer division: a 1080-pixel screen
        // gives 6480 / 7 = 925 pixels.
        dialog.getWindow().setLayout(screenWidth * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private String getFromDate(String format, Date date) {
        String dateString = "";
        try {
            // If formatting throws, the error is printed and an empty string is returned instead.
            dateString = (String) DateFormat.format(format, date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }
}
