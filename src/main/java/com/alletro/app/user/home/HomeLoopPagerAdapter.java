/*
 * Turns a list of Slides into RecyclerView rows, each inflated from the loop pager item layout.
 * Binding hands the slide's path, the row's image view and progress bar, and an error drawable to
 * ImageUtil.loadWithProgressBar. The adapter keeps the caller's list reference, so the caller
 * changes that list and then notifies the adapter.
 */
package com.alletro.app.user.home;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alletro.app.network.models.Slides;
import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

import java.util.ArrayList;

class HomeLoopPagerAdapter extends RecyclerView.Adapter<HomeLoopPagerAdapter.LoopViewHolder> {

    /**
     * Same list object the caller passed in. It may be null, and getItemCount then reports zero
     * rows.
     */
    private final ArrayList<Slides> mList;
    private final Context mContext;

    public HomeLoopPagerAdapter(Context context, ArrayList<Slides> pagerImagesList) {
        mContext = context;
        mList = pagerImagesList;
    }

    @Override
    public LoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_loop_pager, parent, false);
        return new LoopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoopViewHolder holder, int position) {
        // The position indexes mList directly, so the list must not shrink without a notify call,
        // or this get goes out of range.
        ImageUtil.loadWithProgressBar(mContext, holder.imageView, mList.get(position).path, holder.progressBar, R.drawable.ic_error_unkown);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the image view and progress bar once per inflated row, so binds reuse them without
     * searching the view tree again.
     */
    protected static class LoopViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView imageView;
        private final ProgressBar progressBar;

        public LoopViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
