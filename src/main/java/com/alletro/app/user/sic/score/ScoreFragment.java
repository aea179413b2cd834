/*
 * Shows a student's exam results. Once the view is built, it requests all score records for the
 * student's class, keeps the marks entries whose student uuid matches the logged-in student, and
 * turns each into a Schedule row in a RecyclerView. A subject spinner, filled from the host
 * activity's subject list, filters those rows through the adapter. Tapping a row repeats the score
 * request, finds the exam by name and opens a dialog with total marks, secured marks, date,
 * subject and a percentage ring. The host must be HomeActivity, and onAttach must run first
 * because it sets the activity reference and the date formatters. A MultiStateView switches
 * between loading, content, no-content and no-internet states, and its retry button re-runs the
 * list request.
 */
package com.alletro.app.user.sic.score;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Schedule;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.models.Subjects;
import com.alletro.app.network.userapi.ScoreApi;
import com.alletro.app.network.userapi.SubjectsApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.common.HomePageClicksListener;
import com.alletro.app.user.db.ExamScore;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.VolleyServerCall;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.Utils;
import com.alletro.app.util.customviews.MaterialSpinner;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own retry listener for the MultiStateView and as a score and subjects API listener;
 * among those API callbacks only onSubjectsFailure has a body, while list and dialog data arrive
 * through VolleyServerCall callbacks.
 */
public class ScoreFragment extends BaseFragment implements ScoreApi.ScoreListner,
        MultiStateView.ErrorClickListener, SubjectsApi.SubjectsListner {

    private static final String TAG = "Score";

    /**
     * Backing list for the exam rows, passed to ExamsAdapter at creation and refilled in place by
     * the network callbacks, which then notify that adapter.
     */
    private ArrayList<Schedule> mListOfExams = new ArrayList<>();

    private ExamsAdapter mExamAdapter;
    private ArrayAdapter mSubjectsAdapter;

    private MaterialSpinner mSpinnerSubjects;

    /**
     * Copy of the host activity's subject list; spinner positions index into it when filtering.
     */
    private ArrayList<String> mListOfSubjects;
    private HomePageClicksListener mHomePageClickListner;


    private final static byte EXAMS = 1;
    private MultiStateView mMultiStateView;
    private Dialog mProgressDialog;
    private Dialog dialog;
    private String mSelectedSubject;

    public static ScoreFragment newInstance() {
        return new ScoreFragment();
    }

    private HomeActivity mHomeActivity;

    private Student mStudent;
    public String subjectActive;
    private String activeId;

    public void setSubjectActive(String subjectActive) {
        this.subjectActive = subjectActive;
    }

    /**
     * Stores the id so an adapter created later receives it in its constructor, and forwards it at
     * once when the adapter already exists, so the call works before or after onViewCreated.
     */
    public void setActiveId(String id) {
        this.activeId = id;
        if (mExamAdapter != null) {
            mExamAdapter.setActiveId(id);
        }
    }

    /**
     * Triggered automatically by Android runtime.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host is HomeActivity, which supplies the
        // subject lists and receives home page clicks.
        mHomePageClickListner = (HomeActivity) context;
        mHomeActivity = (HomeActivity) context;
        // Parses server timestamps in ISO-8601 form with milliseconds and a literal Z, read as
        // UTC; formatInto renders them as day, short month name and year in the device's default
        // zone.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatInto = new SimpleDateFormat("d MMM yyyy");
    }

    @Override
    protected int getLayout() {
        return R.layout.score_list_fragment;
    }

    @Override
    public String getToolbarTitle() {
        return "Score";
    }

    /**
     * Fires when creating view for this fragment.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so layout params on the XML root are not applied; the fragment
        // manager attaches the view afterwards.
        return LayoutInflater.from(mHomeActivity).inflate(R.layout.score_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: " + mHomeActivity.subjectList);
        mSpinnerSubjects = view.findViewById(R.id.spinnerSubjects);
        mListOfSubjects = new ArrayList<>();
        mListOfSubjects.addAll(mHomeActivity.subjectList);

        // Create an ArrayAdapter using the subject list and a default spinner layout
        mSubjectsAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, mListOfSubjects);

        // Specify the layout to use when the list of choices appears
        mSubjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerSubjects.setHint(R.string.select_subject);
        // Apply the adapter to the spinner
        mSpinnerSubjects.setAdapter(mSubjectsAdapter);
        addSubjectToList(mListOfSubjects);

        mSpinnerSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position of -1 means no subject is chosen, so the filter is cleared with null;
                // any other position names the subject whose rows the adapter keeps.
                if (position != -1) {
                    mExamAdapter.filter(mListOfSubjects.get(position));
                } else
                    mExamAdapter.filter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the selection disappears, the state view shows the placeholder asking the
                // user to pick a subject.
                mMultiStateView.setErrorView(R.drawable.placeholder, getString(R.string.select_subject),
                        true);
            }
        });


        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts on the shared exam list and the current activeId; a tapped row
        // triggers a fresh score lookup for that exam, while an empty filtered list is only
        // logged.
        mExamAdapter = new ExamsAdapter(mHomeActivity, mListOfExams, activeId, new ExamsAdapter.ExamsClickListener() {
            @Override
            public void onItemClicked(Schedule scheduleClicked) {
                getScore(scheduleClicked);
            }

            @Override
            public void isEmptyScoreList(boolean isEmpty) {
                Log.e(TAG, "isEmptyScoreList: " + isEmpty);
            }
        });

        mRecyclerView.setAdapter(mExamAdapter);

        // Runs last so the state view, adapter and formatters exist before the network callbacks
        // touch them.
        getExamHavingSchedules();
    }

    /**
     * Both formatters are created in onAttach and shared by showDialog and getExamHavingSchedules
     * to turn server timestamps into Date values and display text.
     */
    private SimpleDateFormat formatInto;
    private SimpleDateFormat sdf;

    /**
     * Builds a title-less dialog for one exam result. score is null when no marks matched; then
     * examName becomes the title, every text field shows NA and the progress section is hidden.
     */
    private void showDialog(ExamScore.Marks score, String examName) {

        Dialog dialog = new Dialog(mHomeActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.score_details_fragment);
        // Removes the default window background so only the inflated layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView examTv = dialog.findViewById(R.id.examName);
        examTv.setText(score != null ? score.exam : examName);
        TextView totalMarks = dialog.findViewById(R.id.totalMarks);
        // totalMarks goes to the total field and outOfMarks to the secured field, the same pairing
        // used as ring max and ring progress below.
        totalMarks.setText(score == null ? "NA" : score.totalMarks);

        TextView marksSecured = dialog.findViewById(R.id.marksSecured);
        marksSecured.setText(score == null ? "NA" : score.outOfMarks);

        TextView examDate = dialog.findViewById(R.id.examDate);
        // A null score and an unparsable date both land in the catch, so the date falls back to
        // NA.
        try {
            Date date = sdf.parse(score.examDate);
            String examDateString = formatInto.format(date);
            examDate.setText(examDateString);
        } catch (Exception e) {
            examDate.setText("NA");
            e.printStackTrace();
        }

        TextView subjectTv = dialog.findViewById(R.id.subject);
        subjectTv.setText(score == null ? "NA" : score.subject);

        final TextView progressTv = dialog.findViewById(R.id.progressTv);
        final View progressView = dialog.findViewById(R.id.progressView);

        final CircleProgress circle_progress = dialog.findViewById(R.id.circle_progress);

        // Fill the circle progress and the percentage text; hide them when marks are missing.
        double marks;
        // Worked example: totalMarks 50 and outOfMarks 40 give a ring with max 50 and progress 40,
        // and 40 / 50 = 0.8, shown as 80.00%. The ring gets values cast to int, so 42.5 draws as
        // 42 while the text keeps the fraction. Non-numeric or null marks throw and hide the whole
        // progress view.
        try {
            double total = Double.parseDouble(score.totalMarks);
            marks = Double.parseDouble(score.outOfMarks);
            Log.e(TAG, "showDialog: " + total + " " + marks);
            circle_progress.setMax((int) total);
            circle_progress.setProgress((int) marks);
            double progress_percentage = (marks / total);
            Log.e(TAG, "showDialog: " + progress_percentage);
            DecimalFormat decim = new DecimalFormat("#.00");
            // A ratio of zero or below prints a plain 0% instead of the pattern output.
            if (progress_percentage * 100 > 0.0)
                progressTv.setText(decim.format(progress_percentage * 100) + "%");
            else
                progressTv.setText("0%");
        } catch (Exception e) {
            progressView.setVisibility(View.GONE);
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;


        // The dialog takes six sevenths of the screen width using integer math; a 1080 px screen
        // gives 6480 / 7 = 925 px, and the height follows the content.
        dialog.getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);

        // show the dialog.
        dialog.show();

    }

    /**
     * Left empty; list and dialog data come from the VolleyServerCall requests in this class.
     */
    @Override
    public void onScoreFetched(List<Schedule> listOfSchedule, byte requestMode) {


    }

    @Override
    public void onScoreFailure(RetrofitException exception, byte requestMode) {


    }

    /**
     * Repeats the list request, which checks connectivity again before posting.
     */
    @Override
    public void onRetryClicked() {
        getExamHavingSchedules();
    }

    /**
     * Fetches exam-type schedule entries for the student's class and school, optionally narrowed
     * to one subject, and replaces the exam list with them. The state view shows loading first,
     * then no-content on an empty reply or an error, otherwise content.
     */
    private void getSchedule(String subject) {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        final Student student = AppController.getInstance().getUserPreferences().getStudent();

        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", student._class);
        params.put("type", "exam");
        if (subject != null)
            params.put("subject", subject);
        params.put("school_uuid", student.schoolUuid);

        Log.e(TAG, "getSchedule: " + params);

        VolleyServerCall serverCall = new VolleyServerCall(mHomeActivity);
        serverCall.postWithJsonArray(VolleyServerCall.GET_SCHEDULE, params, new VolleyServerCall.ResponseListener() {
            @Override
            public void onSuccess(JSONArray schedules) {
                Utils.hideProgressDialog(mHomeActivity, dialog);
                Log.e(TAG, "onSuccess: JSON" + schedules);
                Type listType = new TypeToken<List<Schedule>>() {
                }.getType();
                // The TypeToken subclass keeps the List<Schedule> element type at runtime, so Gson
                // builds Schedule objects rather than generic maps.
                List<Schedule> listOfSchedule = new Gson().fromJson(schedules.toString(), listType);
                if (listOfSchedule.isEmpty())
                    mMultiStateView.setNoContent();
                else
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                Log.e(TAG, "onSuccess: " + listOfSchedule);
                // Reversing before the copy puts the last entries of the response at the top of
                // the list.
                Collections.reverse(listOfSchedule);
                mListOfExams.clear();
                mListOfExams.addAll(listOfSchedule);
                mExamAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                Utils.hideProgressDialog(mHomeActivity, dialog);
                mMultiStateView.setNoContent();
            }
        });
    }

    /**
     * Looks up the tapped exam's marks. Without internet only the state view changes; otherwise it
     * shows a progress dialog, posts the same score request as the list load and scans the reply
     * for the current student.
     */
    public void getScore(Schedule schedule) {
        Log.e(TAG, "getScore: ");


        if (!NetworkUtil.isConnectedToInternet(mHomeActivity)) {
            // notify user about no internet connection
            mMultiStateView.setNoInternet();
        } else {

            Log.e(TAG, "getScore: ");
            mProgressDialog = Utils.showProgressDialog(mHomeActivity);
            final Student student = AppController.getInstance().getUserPreferences().getStudent();
            Log.e(TAG, "getScore: " + student.gender);

            HashMap<String, String> params = new HashMap<>();
            // The class key is the second &-separated part of student.gender; with no & the index
            // throws, the exception is only printed and the request goes out without class_pk.
            String[] split = student.gender.split("&");
            try {
                String classPk = split[1];
                params.put("class_pk", classPk);
            } catch (Exception e) {
                e.printStackTrace();
            }

            VolleyServerCall serverCall = new VolleyServerCall(getActivity());
            serverCall.postCall(VolleyServerCall.GET_SCORE, params, new VolleyServerCall.VolleyServerCallBack() {

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    Utils.hideProgressDialog(mHomeActivity, mProgressDialog);
                    Log.e(TAG, "onSuccess: " + jsonArray);

                    // found is shared across all student entries, so once any entry matched the
                    // exam, later entries for the same student do not open the NA dialog.
                    boolean found = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            JSONObject studentObject = jObject.getJSONObject("student");
                            String uuid = studentObject.getString("uuid");
                            if (student.uuid.equalsIgnoreCase(uuid)) {
                                Log.e(TAG, "onSuccess: student found" + schedule.name);
                                JSONArray marksArray = jObject.getJSONArray("marks");
                                Log.e(TAG, "onSuccess: " + marksArray);
                                // Marks are scanned from the end, so if the exam name appears more
                                // than once (compared ignoring case) the last entry wins; break
                                // leaves only this inner loop.
                                for (int j = marksArray.length() - 1; j >= 0; j--) {
                                    JSONObject marks = marksArray.getJSONObject(j);
                                    String examName = marks.getString("exam");

                                    Log.e(TAG, "marks loop: " + examName);
                                    if (schedule.name.equalsIgnoreCase(examName)) {
                                        Log.e(TAG, "Found: " + marks);
                                        found = true;
                                        Gson gson = new Gson();
                                        ExamScore.Marks score = gson.fromJson(marks.toString(), ExamScore.Marks.class);

                                        // A null parse result is turned into an exception so it
                                        // takes the same catch path as malformed JSON. The subject
                                        // shown is copied from the tapped row, not read from the
                                        // marks record.
                                        if (score == null)
                                            throw new Exception();
                                        score.subject = schedule.subject;
                                        showDialog(score, "");
                                        break;

                                    }
                                }

                                // Reached when the student entry holds no marks under this exam
                                // name; the dialog then shows the exam name with NA fields.
                                if (!found) {
                                    showDialog(null, schedule.name);
                                }

                            }
                        } catch (Exception e) {
                            // Calls the callback's own onError, which hides the progress dialog
                            // and logs; a short toast follows and the loop moves on to the next
                            // entry.
                            onError(e);
                            Toast.makeText(mHomeActivity, "Not available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    Utils.hideProgressDialog(mHomeActivity, mProgressDialog);
                    Log.e(TAG, "onError: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Builds the exam list from score records. Each marks entry of the current student becomes a
     * Schedule holding the exam name, a subject name resolved from subject_pk, and the created_at
     * date. Schedules equal to existing ones replace them in place, new ones are appended, then
     * the whole list is reversed and handed to the adapter.
     */
    private void getExamHavingSchedules() {
        if (!NetworkUtil.isConnectedToInternet(mHomeActivity)) {
            // notify user about no internet connection
            mMultiStateView.setNoInternet();
        } else {

            Log.e(TAG, "getScore: ");
            mProgressDialog = Utils.showProgressDialog(mHomeActivity);
            final Student student = AppController.getInstance().getUserPreferences().getStudent();
            Log.e(TAG, "getScore: " + student.gender);

            HashMap<String, String> params = new HashMap<>();
            String[] split = student.gender.split("&");
            try {
                String classPk = split[1];
                params.put("class_pk", classPk);
            } catch (Exception e) {
                e.printStackTrace();
            }

            VolleyServerCall serverCall = new VolleyServerCall(getActivity());
            serverCall.postCall(VolleyServerCall.GET_SCORE, params, new VolleyServerCall.VolleyServerCallBack() {

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    Utils.hideProgressDialog(mHomeActivity, mProgressDialog);
                    // Content state is set before parsing, so an empty or non-matching reply
                    // leaves an empty list in the content view rather than a no-content message.
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jObject = jsonArray.getJSONObject(i);
                            JSONObject studentObject = jObject.getJSONObject("student");
                            String uuid = studentObject.getString("uuid");

                            if (student.uuid.equalsIgnoreCase(uuid)) {
                                JSONArray marksArray = jObject.getJSONArray("marks");

                                for (int j = 0; j < marksArray.length(); j++) {

                                    try {

                                        JSONObject marks = marksArray.getJSONObject(j);
                                        Schedule schedule = new Schedule();
                                        schedule.name = marks.getString("exam");
                                        try {
                                            Subjects.SubjectDetails subjectDetails = new Subjects.SubjectDetails();
                                            subjectDetails.pk = marks.getString("subject_pk");
                                            Log.e(TAG, "onSuccess:subjet pk " + subjectDetails.pk);
                                            // indexOf compares with equals against an object
                                            // holding only pk. An unknown pk gives -1, get(-1)
                                            // throws, and the schedule is still added without a
                                            // subject name.
                                            int indexOf = mHomeActivity.subjectModelList.indexOf(subjectDetails);
                                            schedule.subject = mHomeActivity.subjectModelList.get(indexOf).name;
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // A missing or unparsable created_at leaves the date
                                        // unset; the entry is still listed.
                                        try {
                                            String createdAt = marks.getString("created_at");
                                            Date date = sdf.parse(createdAt);
                                            schedule.creationDateofTypeDate = date;
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                        // contains and indexOf use Schedule.equals, so a reload
                                        // replaces matching rows instead of duplicating them.
                                        if (mListOfExams.contains(schedule))
                                            mListOfExams.set(mListOfExams.indexOf(schedule), schedule);
                                        else
                                            mListOfExams.add(schedule);
                                        Log.e(TAG, "onSuccess:schedule " + schedule.subject);
                                    } catch (Exception e) {
                                        // A failure on one marks entry skips only that entry; the
                                        // callback's onError also hides the progress dialog and
                                        // shows the error message.
                                        onError(e);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "onSuccess: " + mListOfExams);
                    // Reversal puts entries from the end of the response first; the adapter then
                    // receives the list for filtering and is refreshed.
                    Collections.reverse(mListOfExams);
                    Log.e(TAG, "onSuccess:Reverse " + mListOfExams);
                    mExamAdapter.setFilter(mListOfExams);
                    mExamAdapter.notifyDataSetChanged();

                }

                @Override
                public void onError(Exception e) {
                    Utils.hideProgressDialog(mHomeActivity, mProgressDialog);
                    // If the fragment's view is already gone, a toast replaces the snackbar, which
                    // needs a view to attach to.
                    View view = getView();
                    if (view == null) {
                        Toast.makeText(mHomeActivity, "Error fetching scores", Toast.LENGTH_LONG).show();
                    }
                    else
                        Utils.showLongSnackBar("Error fetching scores", getView());

                }
            });
        }
    }

    private void initialise() {
    }

    @Override
    public void onSubjectsFetched(List<Subjects> subjectListResponse, byte requestMode) {



    }

    @Override
    public void onSubjectsFailure(RetrofitException exception, byte requestMode) {
        // Hides any progress dialog and reports the failure on the inherited mRootView.
        Utils.hideProgressDialog(getActivity(), mProgressDialog);
        Utils.showLongSnackBar(getString(R.string.subjects_error_message), mRootView);
    }

    /**
     * Callback contract for a row tap, carrying the tapped Schedule.
     */
    public interface ScoreItemClickListener {
        void onScoreItemClicked(Schedule schedule);
    }
}
