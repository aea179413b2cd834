/*
 * Lists exam marks, one row per ExamScore.Marks, showing the subject's class name, the marks the
 * exam is out of and the marks secured. Each subject name is looked up in a separate Subjects list
 * that the caller passes in with the marks.
 */
package com.alletro.app.user.sic.score;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.app.network.models.Subjects;
import com.alletro.app.user.R;
import com.alletro.app.user.db.ExamScore;

import java.util.List;

public class ScoreDetailsAdapter extends RecyclerView.Adapter<ScoreDetailsAdapter.CustomViewHolder> {

    private final LayoutInflater inflater;
    private List<ExamScore.Marks> markses;
    private List<Subjects> subjectsList;
    private Context context;

    public ScoreDetailsAdapter(Context context, List<ExamScore.Marks> markses, List<Subjects> subjectList) {
        this.context = context;
        this.markses = markses;
        this.subjectsList = subjectList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ScoreDetailsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(inflater.inflate(R.layout.inner_score_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ScoreDetailsAdapter.CustomViewHolder holder, int position) {
        ExamScore.Marks ele = markses.get(position);
        // Look up the subject by its primary key
        Subjects subjects = new Subjects();
        subjects.pk = ele.subject_pk;
        // indexOf finds the entry through Subjects.equals, so this probe, which has only pk set,
        // matches only if equals compares pk. A mark whose subject is not in the list gives -1,
        // and get then throws.
        holder.subjectName.setText(subjectsList.get(subjectsList.indexOf(subjects)).className);

        holder.marksOutOf.setText(ele.outOfMarks);
        holder.marksSecured.setText(ele.totalMarks);
    }

    @Override
    public int getItemCount() {
        // There is one row per mark; the subjects list only supplies names and may be longer.
        return markses.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private final TextView subjectName;
        private final TextView marksOutOf;
        private final TextView marksSecured;

        public CustomViewHolder(View itemView) {
            super(itemView);

            subjectName = itemView.findViewById(R.id.subjectName);
            marksOutOf = itemView.findViewById(R.id.marksOutOf);
            marksSecured = itemView.findViewById(R.id.marksSecured);
        }
    }

}
