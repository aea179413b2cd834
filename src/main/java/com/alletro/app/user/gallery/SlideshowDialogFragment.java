/*
 * Full-screen slideshow of the gallery: the pictures in a ViewPager, swiped, opened at the tapped
 * picture, with an "n of m" counter kept in step with the page shown.
 */
package com.alletro.app.user.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.app.network.models.Gallery;
import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

import java.util.ArrayList;

public class SlideshowDialogFragment extends DialogFragment {

    private ArrayList<Gallery> mList;
    private int mPosition;
    private TextView mTextViewCount;

    public static SlideshowDialogFragment newInstance(ArrayList<Gallery> list, int position) {
        SlideshowDialogFragment fragment = new SlideshowDialogFragment();
        fragment.mList = list;
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        mTextViewCount = view.findViewById(R.id.textViewCount);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new SlidesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        viewPager.setCurrentItem(mPosition, false);
        showCount(mPosition);
        return view;
    }

    private void showCount(int position) {
        mTextViewCount.setText(getString(R.string.slideshow_counter, position + 1, mList.size()));
    }

    private class SlidesAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_slideshow_image, container, false);
            ImageUtil.loadFromUrl(getActivity(), imageView, mList.get(position).path, R.drawable.placeholder);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
