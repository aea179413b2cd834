/*
 * Shows Schedule items as rows with a name and two dates formatted by Utils.parse. The row whose
 * id matches idActive, ignoring case, is drawn in the retry_button_bg color and every other row in
 * black. The list is held by reference, so the owner changes it and then calls
 * notifyDataSetChanged. Tapping a row opens a schedule dialog, and tapping the highlighted row
 * also clears idActive so the highlight disappears.
 */
package com.alletro.app.user.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.app.network.models.Schedule;
import com.alletro.app.user.R;
import com.alletro.app.user.utils.UserUtils;
import com.alletro.app.util.Utils;

import java.util.List;

/**
 * Adapter for schedules
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    private static final String TAG = "ScheduleAdapter";
    private final Context mContext;
    private List<Schedule> mList;
    private String idActive;

    public ScheduleAdapter(Context context, List<Schedule> list, String idActive) {
        mContext = context;
        mList = list;
        this.idActive = idActive;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Schedule schedule = mList.get(position);
        holder.textViewExamName.setText(mList.get(position).name);
        // Each bind sets the color on both branches because recycled views would otherwise keep a
        // previous row's highlight. A null or empty idActive means no row is highlighted.
        if (!TextUtils.isEmpty(idActive)) {
            // When a highlight id is set, schedule.id must be non-null.
            if (schedule.id.equalsIgnoreCase(idActive)) {
                holder.textViewExamName.setTextColor(ContextCompat.getColor(mContext, R.color.retry_button_bg));
            } else {
                holder.textViewExamName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            }
        } else {
            holder.textViewExamName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
        holder.creationDate.setText(Utils.parse(schedule.createdDate));
        holder.submitDate.setText(Utils.parse(schedule.date));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mList == null ? 0 : mList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView textViewExamName;
        private final TextView creationDate;
        private final TextView submitDate;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewExamName = itemView.findViewById(R.id.textViewExamName);
            creationDate = itemView.findViewById(R.id.creationDate);
            submitDate = itemView.findViewById(R.id.submitDate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION happens while the row is being removed or a layout is pending, so the
            // click is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                Schedule schedule = mList.get(getAdapterPosition());
                UserUtils.showScheduleDialog(mContext, schedule);
                // Whenever idActive is non-empty, every row is redrawn, even if the tapped row is
                // not the highlighted one.
                if (!TextUtils.isEmpty(idActive)) {
                    if (mList.get(getAdapterPosition()).id.equalsIgnoreCase(idActive)) {
                        idActive = "";
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * SetIdActive
     *
     * @param idActive id active
     */
    public void setIdActive(String idActive) {
        // Replaces the highlight id and rebinds every row so the old highlight is cleared.
        this.idActive = idActive;
        notifyDataSetChanged();
    }
}
