/*
 * Shows books as a grid of cards, each with a cover image loaded from its URL and the book's name.
 * The adapter keeps a reference to the caller's list instead of copying it, so the owner fills or
 * clears that list and then calls a notify method to redraw the grid.
 */
package com.alletro.app.user.sic.stationary;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletro.app.network.models.Books;
import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * This is the same list object the owning fragment fills, and getItemCount reads its size on
     * every layout pass.
     */
    private final List<Books> mList;

    public BooksAdapter(Context context, List<Books> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_books, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Books model = mList.get(position);
        // Each bind reloads the cover into the reused image view, so a recycled card gets the new
        // book's picture, with the placeholder drawable passed as the fallback.
        ImageUtil.loadFromUrl(mContext, holder.bookImage, model.cover, R.drawable.placeholder);
        holder.bookTitle.setText(model.name);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the title and cover views once per inflated card, so binding does not search the
     * view tree again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView bookTitle;
        private final AppCompatImageView bookImage;

        public ViewHolder(View itemView) {
            super(itemView);
            bookTitle = itemView.findViewById(R.id.bookTitle);
            bookImage = itemView.findViewById(R.id.bookImage);
        }
    }
}
