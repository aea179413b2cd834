/*
 * Binds faculty records to RecyclerView rows showing name, photo, email and a call icon. Each
 * faculty's subject ids are turned into a comma-separated list of subject names by matching them
 * against a shared subject list. The adapter keeps the caller's list reference, so the caller must
 * change that same list and notify the adapter for new data to appear. Tapping the call icon opens
 * the dialer with that row's phone number.
 */
package com.alletro.app.user.sic.faculty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletro.app.network.models.Faculty;
import com.alletro.app.network.models.Subjects;
import com.alletro.app.user.R;
import com.alletro.app.util.StringUtil;
import com.alletro.app.util.glide.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FacultyAdapter extends RecyclerView.Adapter<FacultyAdapter.ViewHolder> {
    private static final String TAG = "FacultyAdapter";
    /**
     * Held by reference, not copied; the fragment clears and refills this same list, so the rows
     * follow that list's contents.
     */
    private final List<Faculty.FacultyDetails> mList;
    private final Context mContext;
    /**
     * Lookup table for subject ids; each entry's id is compared case-insensitively against a
     * faculty's subject entries during binding.
     */
    public List<Subjects.SubjectDetails> subjectModelList = new ArrayList<>();

    public FacultyAdapter(Context context, List<Faculty.FacultyDetails> list, List<Subjects.SubjectDetails> sublist) {
        mList = list;
        mContext = context;
        subjectModelList = sublist;
        Log.e(TAG, "FacultyAdapter: "+ subjectModelList);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_faculty, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Faculty.FacultyDetails facultyDetails = mList.get(position);
        holder.textViewName.setText(facultyDetails.firstName);
        ImageUtil.loadFromUrl(mContext, holder.imageView, facultyDetails.profileImg, R.drawable.placeholder);
        // Built fresh for each bind and always applied below, even when empty, so a recycled row
        // never keeps subject names from an earlier faculty.
        StringBuilder sb = new StringBuilder();
        if (facultyDetails.subjects != null && facultyDetails.subjects.size()>0) {
            holder.textViewSubjects.setVisibility(View.VISIBLE);

            // Every lookup entry is scanned for each subject id; e.g. ids ["s1","s2"] with lookup
            // entries {id "S1", name "Math"} and {id "s2", name "Physics"} yield "Math, Physics".
            // An id with no match adds nothing, and a lookup id listed twice adds its name twice.
            for (int i = 0; i < facultyDetails.subjects.size(); i++) {
                for (int j = 0; j < subjectModelList.size(); j++) {
                    if (facultyDetails.subjects.get(i).equalsIgnoreCase(subjectModelList.get(j).id)) {
                        // The separator goes only between names, so the text never starts with a
                        // comma.
                        if (sb.length() != 0) sb.append(", ");
                        sb.append(subjectModelList.get(j).name);
                    }
                }
            }
        }else{
            // INVISIBLE rather than GONE keeps the row's layout space the same whether or not
            // subjects exist.
            holder.textViewSubjects.setVisibility(View.INVISIBLE);
        }
        holder.textViewSubjectName.setText(sb);

        if (StringUtil.isNotEmpty(facultyDetails.email)) {
            holder.textViewEmail.setText(facultyDetails.email);
            holder.textViewEmail.setVisibility(View.VISIBLE);
        } else {
            holder.textViewEmail.setVisibility(View.INVISIBLE);
        }

        // Only the icon's visibility depends on the phone; the number itself is read again from
        // the list when the icon is tapped.
        if (StringUtil.isNotEmpty(facultyDetails.phone)) {
            holder.imageViewCall.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewCall.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's widgets and handles taps on the call icon, the only view registered with
     * this listener.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatTextView textViewName;
        private final AppCompatTextView textViewSubjects;
        private final AppCompatTextView textViewSubjectName;
        private final AppCompatImageView imageViewCall;
        private final AppCompatTextView textViewEmail;
        private final CircleImageView imageView;


        public ViewHolder(final View itemView) {
            super(itemView);
            // Get the widgets reference from XML layout
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewSubjects = itemView.findViewById(R.id.textViewSubjects);
            textViewSubjectName = itemView.findViewById(R.id.textViewSubjectName);
            imageViewCall = itemView.findViewById(R.id.imageViewCall);
            textViewEmail = itemView.findViewById(R.id.textViewEmail);
            imageView = itemView.findViewById(R.id.imageViewFaculty);
            imageViewCall.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or the data has
            // changed but not yet been laid out; skipping then avoids reading a wrong or
            // out-of-range list entry.
            if ((v.getId() == R.id.imageViewCall) && (getAdapterPosition() != RecyclerView.NO_POSITION)) {
                Uri number = Uri.parse("tel:" + mList.get(getAdapterPosition()).phone);
                // ACTION_DIAL opens the dialer prefilled with the number; the user still has to
                // place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                mContext.startActivity(callIntent);
            }
        }
    }
}
