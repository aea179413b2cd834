/*
 * The school's facilities, one card each: the facility's picture (from the image server), its
 * name and its description.
 */
package com.alletro.app.user.facilities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.app.network.models.Facility;
import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

import java.util.List;

public class FacilitiesAdapter extends RecyclerView.Adapter<FacilitiesAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list is kept as it is, not copied; after changing it the caller must notify the
     * adapter so the cards match.
     */
    private final List<Facility> mList;

    public FacilitiesAdapter(Context context, List<Facility> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; attaching here would
        // make it fail.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_facility, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Facility facility = mList.get(position);
        // The facility's image path and a placeholder drawable go to ImageUtil, which loads the
        // picture into the card.
        ImageUtil.loadFromUrl(mContext, holder.image, facility.image, R.drawable.placeholder);
        holder.name.setText(facility.name);
        holder.description.setText(facility.description);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards; a null list would fail here.
        return mList.size();
    }

    /**
     * The views are found once per inflated card, so binding only sets their content.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView name;
        private final TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageViewFacility);
            name = itemView.findViewById(R.id.textViewName);
            description = itemView.findViewById(R.id.textViewDescription);
        }
    }
}
