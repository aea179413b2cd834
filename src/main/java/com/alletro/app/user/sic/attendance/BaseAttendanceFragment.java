/*
 * Hosts two tabs of AttendanceFragment in a swipeable pager. "By Date" shows whole-day attendance
 * without a subject choice, and "By Subject" adds the subject spinner and sends the chosen
 * subject's pk.
 */
package com.alletro.app.user.sic.attendance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.common.ViewPagerAdapter;

public class BaseAttendanceFragment extends BaseFragment {
    private ViewPager pager;

    @Override
    protected int getLayout() {
        return R.layout.base_attendance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(pager);
        setUpPager(pager);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    public void setUpPager(ViewPager viewPager){
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Tab order follows the order of the addFragment calls: index 0 is by date, index 1 is by
        // subject.
        adapter.addFragment(AttendanceFragment.getInstance(false), "By Date");
        adapter.addFragment(AttendanceFragment.getInstance(true), "By Subject");
        viewPager.setAdapter(adapter);
    }
    public static Fragment newInstance(){
        return new BaseAttendanceFragment();
    }
}
