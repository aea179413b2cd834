/*
 * Shows a day's periods as a scrolling list, putting each entry's start and end time, room,
 * subject and teacher into one row layout. The adapter keeps the caller's list by reference rather
 * than a copy, so the caller fills that list and then calls notifyData. notifyData reports the
 * entry count to an optional listener, sorts the list in place by start time, and redraws every
 * row.
 */
package com.alletro.app.user.schedule.TimeTable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.app.user.R;
import com.alletro.app.user.common.OnCountChangeListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.CustomViewHolder>{

    private static final String TAG = "TimeTableAdapter";
    private final Context context;
    /**
     * Shared with the caller; notifyData reorders this same list, so the caller's list order
     * changes too.
     */
    private final List<TimeTableEntity> entities;

    /**
     * Optional and null until setListener is called; notifyData skips the callback while it is
     * null.
     */
    private OnCountChangeListener countChangeLIstner;

    public TimeTableAdapter(Context context, List<TimeTableEntity> entities) {
        this.context = context;
        this.entities = entities;
    }
    public void setListener(OnCountChangeListener listener){
        this.countChangeLIstner = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inner_time_table_view, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        TimeTableEntity entity = entities.get(position);
        holder.endTimeTv.setText(entity.endTime);
        holder.startTimeTv.setText(entity.startTime);
        holder.roomTv.setText(entity.roomNo);
        holder.subjectNameTv.setText(entity.subject);
        holder.teacherTv.setText(entity.teacherName);
    }


    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * The count is reported before sorting, which is fine because sorting never changes the size.
     */
    public void notifyData(){
        if(countChangeLIstner!=null)
            countChangeLIstner.onCountChanged(entities.size());
        // Sort by start time, reading "HH:mm" as a decimal number
        Collections.sort(entities, new Comparator<TimeTableEntity>() {
            @Override
            public int compare(TimeTableEntity obj1, TimeTableEntity obj2) {
                try {
                    int result = 1;
                    // Example: "09:30" becomes 9.30 and "10:05" becomes 10.05, so 9.3 < 10.05 and
                    // the first entry sorts earlier (-1).
                    String firstStart = obj1.startTime.replace(":","."), secondStart = obj2.startTime.replace(":",".");
                    double firstTime = Double.parseDouble(firstStart);
                    double secondTime = Double.parseDouble(secondStart);
                    Log.e(TAG, "start: "+firstTime+" end:"+secondTime );
                    if (firstTime > secondTime)
                        result = 1;
                    else
                        result = firstTime < secondTime ? -1 : 0;
                    return result;
                }
                catch (Exception e){
                    e.printStackTrace();
                    return 1;
                }
            }
        });
        // Full refresh, since sorting may have moved any row.
        notifyDataSetChanged();
    }
    /**
     * Looks up the five text views once per inflated row, so binding a recycled row only sets
     * text.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private final TextView subjectNameTv;
        private final TextView roomTv;
        private final TextView teacherTv;
        private final TextView endTimeTv;
        private final TextView startTimeTv;

        public CustomViewHolder(View itemView) {
            super(itemView);
            subjectNameTv = itemView.findViewById(R.id.subjectNameTv);
            roomTv = itemView.findViewById(R.id.roomTv);
            teacherTv = itemView.findViewById(R.id.teacherTv);
            endTimeTv = itemView.findViewById(R.id.endTimeTv);
            startTimeTv = itemView.findViewById(R.id.startTimeTv);
        }
    }
}
