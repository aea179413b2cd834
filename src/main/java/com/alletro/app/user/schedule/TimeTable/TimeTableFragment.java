/*
 * Shows the week's timetable as six swipeable tabs, Monday to Saturday, each holding a
 * TimeTableDetailsFragment for day index 0 to 5. onViewCreated links the TabLayout to the
 * ViewPager, sets the pager adapter so the tabs get created, replaces each tab with a custom card
 * view, and then highlights the first tab. That order matters, because setTabView needs the tabs
 * to exist already. selectedTab holds the highlighted card, and onPageSelected moves the highlight
 * whenever the pager changes page.
 */
package com.alletro.app.user.schedule.TimeTable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.common.ViewPagerAdapter;

public class TimeTableFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "TimeTableFragment";
    public String[] weekdays = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    public String[] weekdaysfull = {"Monday", "Tuesday", "Webnesday", "Thursday", "Friday", "Saturday"};

    private ViewPager pager;
    private ViewPagerAdapter adapter;
    public Spinner classSpinner;
    private View selectedTab;

    public static Fragment getInstance() {
        return new TimeTableFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.timetable_layout;
    }

    public TabLayout tabLayout;
    public int selectedClassPosition;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.viewPager);
        // With six pages, a limit of 5 keeps every other page alive from any position, so each day
        // loads once and is not rebuilt when swiping.
        pager.setOffscreenPageLimit(5);
        pager.addOnPageChangeListener(this);
        // Linked before the adapter is set, so the TabLayout creates one tab for each page when
        // setUpViewPager assigns the adapter.
        tabLayout.setupWithViewPager(pager);
        setUpViewPager(pager);
        setTabView();
        selectTabPosition(0);
    }

    void setTabView() {
        // The loop runs over the six short names, matching the six pages; a tab index with no page
        // would make getTabAt return null here.
        for (int i = 0; i < weekdays.length; i++) {
            // Inflated with no parent, so layout params are set explicitly on the next line.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.timetable_tab_view, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(weekdays[i]);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    void setUpViewPager(ViewPager pager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order here sets each page's position, which matches both the day index and the tab
        // label index.
        adapter.addFragment(TimeTableDetailsFragment.getInstance(0), "Mon");
        adapter.addFragment(TimeTableDetailsFragment.getInstance(1), "Tue");
        adapter.addFragment(TimeTableDetailsFragment.getInstance(2), "Wed");
        adapter.addFragment(TimeTableDetailsFragment.getInstance(3), "Thu");
        adapter.addFragment(TimeTableDetailsFragment.getInstance(4), "Fri");
        adapter.addFragment(TimeTableDetailsFragment.getInstance(5), "Sat");

        pager.setAdapter(adapter);
    }

    @Override
    public String getToolbarTitle() {
        return "TimeTable";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e(TAG, "onPageScrolled: " + position);
    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected: " + position);
        // The TabLayout moves the pager when a tab is tapped, so tab taps reach here as well as
        // swipes.
        selectTabPosition(position);
    }

    public void selectTabPosition(int position) {
        // Null on the first call; otherwise the old card is reset to black text on light gray
        // before the new one is colored.
        if (selectedTab != null) {
            CardView tabCard = selectedTab.findViewById(R.id.cardView);
            TextView textView = selectedTab.findViewById(R.id.textView);
            textView.setTextColor(getResources().getColor(R.color.black));
            tabCard.setCardBackgroundColor(getResources().getColor(R.color.lgt_gray));
        }
        // Tabs without a custom view are not highlighted, and selectedTab keeps pointing at the
        // previous card.
        View tabView = tabLayout.getTabAt(position).getCustomView();
        if (tabView != null) {
            CardView tabCard = tabView.findViewById(R.id.cardView);
            TextView textView = tabView.findViewById(R.id.textView);
            tabCard.setCardBackgroundColor(getResources().getColor(R.color.sunday_bg));
            textView.setTextColor(getResources().getColor(R.color.white));
            // Remembered so the next selection can reset this card's colors.
            selectedTab = tabView;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
