/*
 * A Spinner whose first item is a hint ("Select subject"). The adapter given to setAdapter is
 * wrapped so that the hint sits at position 0; the OnItemSelectedListener receives -1 for the hint
 * and the adapter's own positions for the other items, so setSelection(index + 1) selects the
 * adapter's item at index.
 */
package com.alletro.app.util.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends AppCompatSpinner {

    /**
     * Tag put on hint views so that they are never handed back to the wrapped adapter as a view to
     * reuse.
     */
    private static final String TAG = "MaterialSpinner";
    /**
     * Empty until setHint is called, so the hint row then shows no text; a later setHint shows up
     * the next time the hint row's view is made.
     */
    private CharSequence mHint = "";

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHint(int resId) {
        mHint = getContext().getText(resId);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Every adapter is wrapped, so the spinner's positions run one ahead of the caller's
        // adapter: its item 0 sits at spinner position 1.
        super.setAdapter(new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the hint row: spinner position 0 arrives as -1 and position 3 as
                // adapter index 2; the id is passed unchanged, so for the hint it is -1, from
                // getItemId.
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Puts the hint in front of the wrapped adapter's items.
     */
    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter mAdapter;

        HintAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
            // Forwards change and invalidation of the wrapped adapter's data to this adapter's own
            // observers, so the spinner refreshes when the underlying list changes.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // One extra row for the hint; an empty wrapped adapter still gives a count of 1, the
            // hint alone.
            return mAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? mHint : mAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : mAdapter.getItemId(position - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps the hint view out of view recycling, so it is not
            // offered back as a convertView for an item row.
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            // The hint adds no type of its own because its type is ignored, so the wrapped
            // adapter's count is enough.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return hintView(android.R.layout.simple_spinner_item, parent);
            }
            // Items past the hint are shifted back by one and drawn by the wrapped adapter, with
            // any hint view removed from the reuse offer.
            return mAdapter.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return hintView(android.R.layout.simple_spinner_dropdown_item, parent);
            }
            return mAdapter.getDropDownView(position - 1, reusable(convertView), parent);
        }

        /**
         * Inflates a new TextView on each call, shows the hint in the view's hint colours so it
         * looks unlike a chosen item, and tags it as a hint view.
         */
        private View hintView(int layout, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            textView.setText(mHint);
            textView.setTextColor(textView.getHintTextColors());
            textView.setTag(TAG);
            return textView;
        }

        private View reusable(View convertView) {
            // A hint-tagged view becomes null, so the wrapped adapter builds its own view instead
            // of filling a hint TextView it did not make; other views pass through unchanged.
            return convertView != null && TAG.equals(convertView.getTag()) ? null : convertView;
        }
    }
}
