/*
 * Shows a list of TeamMembers as rows with a circular photo, a name and a designation. The photo
 * loads from the member's image URL through ImageUtil, with a placeholder drawable. The adapter
 * keeps the caller's list reference, so the owning screen fills that list in place and calls
 * notifyDataSetChanged.
 */
package com.alletro.app.user.home.tabs;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletro.app.network.models.TeamMembers;
import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamMembersAdapter extends RecyclerView.Adapter<TeamMembersAdapter.ViewHolder> {

    /**
     * Same object as the caller's list. A null list is allowed and counts as zero rows.
     */
    private List<TeamMembers> mList;
    private Context mContext;


    public TeamMembersAdapter(List<TeamMembers> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public TeamMembersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_faculty_members, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeamMembers teamMembers = mList.get(position);
        // Passes the member's image URL and a placeholder drawable to ImageUtil for the circular
        // view.
        ImageUtil.loadFromUrl(mContext, holder.circleImageView, teamMembers.image, R.drawable.placeholder);
        holder.textViewName.setText(teamMembers.name);
        holder.textViewDesignation.setText(teamMembers.designation);

    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads it.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Finds the photo, name and designation views once per inflated row, so later binds only set
     * their contents.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView circleImageView;
        protected AppCompatTextView textViewName, textViewDesignation;

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.imageViewFaculty);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDesignation = itemView.findViewById(R.id.textViewDesignation);
        }
    }
}
