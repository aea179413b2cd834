/*
 * Lists tasks as rows with the task detail, a file-type icon or picture, a creation date and a
 * submit date. One task can be highlighted by id: the row whose id matches idActive is tinted in
 * the retry button colour and the others in black. Tapping a row or its icon opens a dialog for
 * that task, and opening the highlighted task removes the highlight. The owner can move the
 * highlight through setIdActive, which redraws every row.
 */
package com.alletro.app.user.sic.tasks;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletro.app.network.models.Tasks;
import com.alletro.app.user.R;
import com.alletro.app.user.utils.UserUtils;
import com.alletro.app.util.Utils;
import com.alletro.app.util.glide.ImageUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.ViewHolder> {

    private final Context mContext;
    private List<Tasks> mList;
    /**
     * This is the id of the task to highlight, and null or empty means no row is highlighted.
     * Matching ignores case.
     */
    private String idActive;
    private final SimpleDateFormat formatInto, sdf;

    public TasksAdapter(Context context, List<Tasks> list, String id) {
        this.mContext = context;
        this.mList = list;
        idActive=id;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatInto = new SimpleDateFormat("d MMM yyyy hh:mm a");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tasks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tasks model = mList.get(position);
        holder.textView.setText(model.taskDetail);
        // Every branch sets both colours, because a recycled row may still carry the tint of the
        // task it showed before.
        if(!TextUtils.isEmpty(idActive)){
            if(model.id.equalsIgnoreCase(idActive)){
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext,R.color.retry_button_bg));
                holder.textView.setTextColor(ContextCompat.getColor(mContext,R.color.retry_button_bg));
            }else{
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext,R.color.black));
                holder.textView.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            }
        }else{
            holder.imageView.setColorFilter(ContextCompat.getColor(mContext,R.color.black));
            holder.textView.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
        if(!TextUtils.isEmpty(model.img)){
            // The extension is the text after the last dot, so "report.PDF" gives "PDF" and
            // matches pdf ignoring case. With no dot, lastIndexOf returns -1 and the whole string
            // is compared.
            String substring = model.img.substring(model.img.lastIndexOf(".")+1);

            // Known document types get a fixed drawable, while anything else is loaded from the
            // URL with the task icon passed as the fallback drawable.
            if(substring.equalsIgnoreCase("pdf")){
                holder.imageView.setImageResource(R.drawable.pdf_icon);
            }else if(substring.equalsIgnoreCase("doc") || substring.equalsIgnoreCase("docx")){
                holder.imageView.setImageResource(R.drawable.doc_icon);
            }else if(substring.equalsIgnoreCase("txt")){
                holder.imageView.setImageResource(R.drawable.txt_icon);
            }else if(substring.equalsIgnoreCase("xlsx") || substring.equalsIgnoreCase("xlsm") ||
                    substring.equalsIgnoreCase("xltx") || substring.equalsIgnoreCase("xltm")){
                holder.imageView.setImageResource(R.drawable.excel_icon);
            }else{
                ImageUtil.loadFromUrl(mContext, holder.imageView, model.img, R.drawable.ic_assignments_icn);
            }
        }else{
            // A recycled row: stop the last task's picture and show the plain task icon
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_assignments_icn);
        }

        String submitDate = Utils.parse(model.date);
        String taskDate =  Utils.parse(model.creationDate);

        // A date that Utils.parse returns as null is shown as "NA" instead of a blank field.
        holder.submitDate.setText(submitDate== null?"NA":submitDate);
        holder.taskDate.setText(taskDate== null?"NA":taskDate);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0: mList.size();
    }

    /**
     * The holder is non-static so its click handler can read the adapter's list and highlight id
     * and call notifyDataSetChanged.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatTextView textView;
        private final AppCompatImageView imageView;
        private final TextView taskDate,submitDate;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            taskDate = itemView.findViewById(R.id.creationDate);
            submitDate = itemView.findViewById(R.id.submitDate);

            // Both the row and its image listen for clicks, so a tap on the icon opens the same
            // dialog as a tap anywhere else on the row.
            itemView.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while a row is being removed or after data changes that
            // are not laid out yet. Ignoring such taps avoids calling mList.get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Tasks assignment = mList.get(getAdapterPosition());
            if (assignment != null) {
                UserUtils.showTaskDialog(mContext,assignment);
                // Tapping the highlighted task clears the highlight, and tapping another task
                // keeps it. Both cases redraw all rows, and when nothing is highlighted no redraw
                // happens.
                if(!TextUtils.isEmpty(idActive)){
                    if(assignment.id.equalsIgnoreCase(idActive)){
                        idActive="";
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Replaces the highlighted id and rebinds every row, so the old row loses its tint and the new
     * one gains it.
     */
    public void setIdActive(String id){
        idActive=id;
        notifyDataSetChanged();
    }
}
