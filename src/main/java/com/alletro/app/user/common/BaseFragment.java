/*
 * Base of the screens shown inside HomeActivity. It inflates getLayout() into mRootView, gives the
 * host's toolbar a title through getToolbarTitle(), keeps the host as mUpdateToolbarListener when
 * it implements UpdateToolbarListener (fragments call onRefreshed() when a reload ends), and fills
 * subject lists from the host's subjects so positions line up with subjectModelList.
 */
package com.alletro.app.user.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletro.app.network.models.Subjects;
import com.alletro.app.user.home.HomeActivity;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected UpdateToolbarListener mUpdateToolbarListener;

    public interface UpdateToolbarListener {
        void onRefreshed();
    }

    protected abstract int getLayout();

    public abstract String getToolbarTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UpdateToolbarListener) {
            mUpdateToolbarListener = (UpdateToolbarListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
    }

    /**
     * Called by the host when the school has been reloaded.
     */
    public void onSchoolRefreshed() {
    }

    /**
     * Refills list with the names of the host's subjectModelList, in the same order.
     */
    protected void addSubjectToList(List<String> list) {
        list.clear();
        for (Subjects.SubjectDetails subject : ((HomeActivity) getActivity()).subjectModelList) {
            list.add(subject.name);
        }
    }
}
