/*
 * Shows one exam's marks, with the exam name at the top and subject rows under it. The exam
 * arrives through getInstance, which sets the field directly and also stores the exam as JSON in
 * the arguments; onAttach reads it back only when the field is empty. Once the view exists, the
 * student's classes are fetched from the server and their subjects collected. The marks are then
 * bound to a ScoreDetailsAdapter that names each subject from that list. The MultiStateView shows
 * the content on success and its no-content state on failure.
 */
package com.alletro.app.user.sic.score;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.models.Subjects;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.db.ExamScore;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.VolleyServerCall;
import com.alletro.app.user.utils.widgets.MultiStateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ScoreDetailsFragment extends BaseFragment {
    private static final String TAG = "Score Details";

    private ScoreDetailsAdapter adapter;
    private HomeActivity mHomeActivity;
    private MultiStateView mMultistatView;
    private RecyclerView recyclerView;
    /**
     * Set by getInstance or restored in onAttach. onViewCreated reads its name without a null
     * check, so one of the two must have run.
     */
    private ExamScore examScore;

    private List<ExamScore.Marks> marksList = new ArrayList<>();
    private ArrayList<Subjects> subjectList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.score_details_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, because it serves as the context for the layout
        // manager, the server call and the adapter.
        this.mHomeActivity = (HomeActivity) context;
        // Skipped when getInstance already set the field on this object, so the JSON is parsed
        // only for a fragment that the system made again.
        if (examScore == null && getArguments() != null) {
            examScore = new Gson().fromJson(getArguments().getString("examScore"), ExamScore.class);
        }
    }

    public static ScoreDetailsFragment getInstance(ExamScore examScore) {
        ScoreDetailsFragment fragment = new ScoreDetailsFragment();
        fragment.examScore = examScore;
        // Kept in the arguments too, so a fragment made again by the system keeps its exam
        Bundle args = new Bundle();
        args.putString("examScore", new Gson().toJson(examScore));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        // The title is the fixed log tag text "Score Details".
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView mExam = view.findViewById(R.id.examName);
        mExam.setText(examScore.examName);
        mMultistatView = view.findViewById(R.id.multiStateView);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));

        // The list has no adapter until the server answers.
        getSubjects();
    }

    private void getSubjects() {
        try {
            final Student student = AppController.getInstance().getUserPreferences().getStudent();

            // The class id is the third '&'-separated part of the student's gender field
            HashMap<String, String> params = new HashMap<>();
            // Sends a JSON array holding a single id: a gender value of "a&b&7" gives ["7"]. If
            // there are fewer than three parts or no stored student, this throws, and the outer
            // catch shows no content.
            params.put("class_ids", "[\"" + student.gender.split("&")[2] + "\"]");

            new VolleyServerCall(mHomeActivity)
                    .postCall(VolleyServerCall.GET_ALL_CLASSES, params, new VolleyServerCall.VolleyServerCallBack() {
                @Override
                public void onSuccess(JSONArray jsonArray) {
                    Log.e(TAG, "onSuccess class: " + jsonArray);
                    // The view is made again on the way back to it: fill the lists afresh.
                    subjectList.clear();
                    marksList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // Each element of the reply adds its "subjects" array. An element
                            // without that array throws JSONException and is skipped, and the
                            // other elements still load.
                            JSONArray subjects = jsonArray.getJSONObject(i).getJSONArray("subjects");
                            Type listType = new TypeToken<List<Subjects>>() {
                            }.getType();
                            List<Subjects> s = new Gson().fromJson(subjects.toString(), listType);
                            Log.e(TAG, "onSuccess: " + s);
                            subjectList.addAll(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // markses holds a single Marks, so the list has at most one row.
                    if (examScore.markses != null) {
                        marksList.add(examScore.markses);
                    }
                    // A new adapter is made on every reply, bound to the lists that were just
                    // cleared and refilled.
                    adapter = new ScoreDetailsAdapter(mHomeActivity, marksList, subjectList);
                    recyclerView.setAdapter(adapter);
                    mMultistatView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }

                @Override
                public void onError(Exception error) {
                    Log.e(TAG, "onError: " + error.getMessage());
                    // A failed request leaves the list empty and shows the no-content state
                    // instead.
                    mMultistatView.setNoContent();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mMultistatView.setNoContent();
        }
    }
}
