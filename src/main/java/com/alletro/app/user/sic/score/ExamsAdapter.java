/*
 * Shows a list of Schedule rows, colours the row whose id matches the active id, and narrows the
 * shown rows to those whose subject equals a search text. The shown list and the full list are
 * kept apart. setFilter replaces the full list, and filter works on a copy of it on a background
 * thread, then swaps the result into the shown list on the UI thread. Row clicks go to the
 * ExamsClickListener, which is also told whether a filter left the list empty.
 */
package com.alletro.app.user.sic.score;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletro.app.network.models.Schedule;
import com.alletro.app.user.R;

import java.util.ArrayList;
import java.util.List;

public class ExamsAdapter extends RecyclerView.Adapter<ExamsAdapter.ViewHolder> {
    private static final String TAG = "FILTER";

    private final LayoutInflater inflater;
    /**
     * This is the caller's own list object, not a copy, so when filter clears and refills it the
     * caller sees the same rows the adapter shows.
     */
    private List<Schedule> mList;
    /**
     * Full set of exams that filter reads from; it starts as a copy of the constructor list, and
     * after that only setFilter changes it.
     */
    private List<Schedule> tempList = new ArrayList<Schedule>();

    private final ExamsClickListener mExamsClickListener;
    /**
     * Id of the highlighted row, compared case-insensitively; null or empty means no row is
     * highlighted.
     */
    private String activeId;

    private final Context mContext;

    /**
     * Every row is redrawn, because the old and the new active rows can be anywhere in the list.
     */
    public void setActiveId(String id) {
        this.activeId = id;
        notifyDataSetChanged();
    }

    public ExamsAdapter(Context context, List<Schedule> list, String activeId, ExamsClickListener listener) {
        this.mContext = context;
        this.mList = list;
        // Keeps the starting rows so that filtering with empty text can bring them all back after
        // an earlier filter removed some.
        tempList.addAll(mList);
        this.activeId = activeId;
        inflater = LayoutInflater.from(context);
        this.mExamsClickListener = listener;
    }

    @Override
    public ExamsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.inner_exam_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Schedule ele = mList.get(position);

        holder.textView.setText(mList.get(position).name);
        // A row whose id matches the active id gets the retry_button_bg colour. Every other row,
        // and every row when no id is active, is set to black, which also resets a recycled view
        // that was coloured before.
        if (!TextUtils.isEmpty(activeId)) {
            if (activeId.equalsIgnoreCase(ele.id)) {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.retry_button_bg));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Matching is on the whole text and ignores case; it is not a substring search. With text
     * "maths", a subject "Maths" is kept but "Maths II" is not. Empty or null text keeps every
     * row. The context must be an Activity, because the result is posted through runOnUiThread.
     */
    public void filter(String text) {
        // The thread reads a copy and fills its own list; the shown list changes on the UI thread
        final List<Schedule> source = new ArrayList<>(tempList);
        final List<Schedule> filtered = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "text " + text);
                if (TextUtils.isEmpty(text)) {
                    filtered.addAll(source);
                } else {
                    for (Schedule schedule : source) {
                        Log.e(TAG, "run: subject name" + schedule.subject);
                        // A row whose subject is null throws on the comparison and is left out,
                        // and the loop goes on.
                        try {
                            if (schedule.subject.equalsIgnoreCase(text)) {
                                filtered.add(schedule);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                Log.e(TAG, "run: " + filtered.size());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two lists are compared element by element. If setFilter ran while
                        // the thread was working, the copy no longer matches the full list, so the
                        // stale result is dropped.
                        if (!source.equals(tempList)) {
                            // The exams were set again meanwhile: filter those instead
                            filter(text);
                            return;
                        }
                        mList.clear();
                        mList.addAll(filtered);
                        // The listener is told before the redraw, so it can switch to an empty
                        // view for the new state.
                        if (mList.isEmpty()) {
                            mExamsClickListener.isEmptyScoreList(true);
                        } else {
                            mExamsClickListener.isEmptyScoreList(false);
                        }
                        notifyDataSetChanged();
                    }
                });

            }
        }).start();

    }

    public void setFilter(List<Schedule> list) {
        tempList.clear();
        tempList.addAll(list);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textViewExamName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that was removed but not yet laid out has no position, and reading mList with
            // it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (mExamsClickListener != null) {
                mExamsClickListener.onItemClicked(mList.get(getAdapterPosition()));
                // A click only ever clears the highlight, and only when the clicked row is the
                // active one; it never makes a row active. The redraw runs whenever an id was set,
                // even if the id stays the same.
                if (!TextUtils.isEmpty(activeId)) {
                    Schedule ele = mList.get(getAdapterPosition());

                    if (activeId.equalsIgnoreCase(ele.id)) {
                        activeId = "";
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list, which gets one call per row click and one per
     * finished filter.
     */
    public interface ExamsClickListener {
        void onItemClicked(Schedule schedule);

        void isEmptyScoreList(boolean isEmpty);
    }
}
