/*
 * Thumbnails of the school's gallery pictures (from the image server). RecyclerTouchListener turns
 * single taps and long presses on a thumbnail into ClickListener calls with its adapter position.
 */
package com.alletro.app.user.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alletro.app.network.models.Gallery;
import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list is kept by reference; changes to it need a notify call on the adapter.
     */
    private final List<Gallery> mList;

    public GalleryAdapter(Context context, List<Gallery> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the picture's path is shown; the title is not bound to the thumbnail.
        ImageUtil.loadFromUrl(mContext, holder.thumbnail, mList.get(position).path, R.drawable.placeholder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Positions are adapter positions, so they index the same list the adapter shows.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Added to the RecyclerView as an item touch listener; it only watches touches and never takes
     * them over.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector mGestureDetector;
        private final ClickListener mClickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.mClickListener = clickListener;
            // The detector receives only events that land on a thumbnail and decides whether they
            // form a tap or a long press.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true only on lift-off means a tap is reported once the finger
                    // comes up without scrolling or a long press; the down event itself returns
                    // false.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The press point is looked up again, so a long press in the gap between
                    // thumbnails reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) while the adapter has
                        // changes that are not yet laid out.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Each event over a thumbnail is fed to the detector; it returns true for the lift
            // that ends a single tap, and only then is onClick called.
            if (child != null && mGestureDetector.onTouchEvent(e)) {
                mClickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false keeps scrolling and the thumbnails' own touch handling working.
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent never claims a gesture, so no events are routed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        /**
         * Nothing to do, because this listener never holds on to a gesture that a child could ask
         * it to release.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
