/*
 * Fetches the book list for the school saved in user preferences. It shows, in a two-column grid,
 * only the books whose class name matches the logged-in student's class. onViewCreated builds the
 * views and adapter, then callServer asks BooksApi, which answers through onBooksFetched or
 * onBooksFailure. The fragment and adapter share one list, which the success callback clears and
 * refills before notifying the adapter. MultiStateView switches between content, empty,
 * no-internet, loading and error screens, and its retry button runs callServer again.
 */
package com.alletro.app.user.sic.stationary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.models.Books;
import com.alletro.app.network.models.Schools;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.userapi.BooksApi;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.utils.GridSpacingItemDecoration;
import com.alletro.app.user.utils.widgets.MultiStateView;
import com.alletro.app.util.NetworkUtil;
import com.alletro.app.util.Utils;
import com.alletro.app.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class BooksAndStationaryFragment extends BaseFragment implements BooksApi.BooksListener,
        MultiStateView.ErrorClickListener {

    private static final String TAG = "Books & Stationary";
    /**
     * This request mode is passed to getBooks and handed back in the callbacks, and neither
     * callback here reads it.
     */
    private static final byte BOOKS = 1;
    private MultiStateView mMultiStateView;
    private BooksAdapter mBooksAdapter;
    private List<Books> mBooksList;
    private BooksApi mBooksApi;

    public static BooksAndStationaryFragment newInstance() {
        return new BooksAndStationaryFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_books_stationary;
    }

    @Override
    public String getToolbarTitle() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMultiStateView = view.findViewById(R.id.multiStateView);
        mMultiStateView.setRetryListener(this);

        AppCompatImageView imageView = view.findViewById(R.id.imageViewTitle);
        ImageUtil.loadFromDrawable(getActivity(), imageView, R.drawable.books);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 15, true));

        // The list starts empty and is handed to the adapter, so the grid shows nothing until
        // onBooksFetched fills this same list.
        mBooksList = new ArrayList<>();
        mBooksAdapter = new BooksAdapter(getActivity(), mBooksList);
        recyclerView.setAdapter(mBooksAdapter);

        mBooksApi = new BooksApi(this);
        // The fetch runs each time the view is created, and no earlier result is reused.
        callServer();
    }

    public void callServer() {
        // With no connection it shows the no-internet screen and makes no request, and the retry
        // button brings the user back here.
        if (NetworkUtil.isConnectedToInternet(getActivity())) {
            Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
            // A missing school or school uuid means the saved login lacks what the request needs,
            // so the user is asked to log in again and nothing is fetched.
            if (school != null && school.uuid != null) {
                Log.e(TAG, "callServer: " + school.uuid);
                mBooksApi.getBooks(school.uuid, BOOKS);
            } else {
                Utils.showLoginSnackBar(getString(R.string.login_again_text), mRootView);
            }
        } else {
            mMultiStateView.setNoInternet();
        }
    }

    @Override
    public void onBooksFetched(List<Books> response, byte requestMode) {
        // Clearing first drops the results of an earlier fetch, so a retry never shows the same
        // book twice.
        mBooksList.clear();
        if (response.size() > 0) {
            Student student = AppController.getInstance().getUserPreferences().getStudent();
            for (Books books : response) {
                Log.e(TAG, "onBooksFetched: book.className " + books.className );
                Log.e(TAG, "onBooksFetched: student._class " + student._class );
                // Books are filtered here rather than on the server, and a book stays only when
                // its class name equals the student's class exactly, case included.
                if (student._class.equals(books.className)) {
                    mBooksList.add(books);
                }
            }

            // A non-empty response can still hold no book for this class, which also ends on the
            // no-content screen.
            if (mBooksList.size() > 0) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                mBooksAdapter.notifyDataSetChanged();
            } else {
                mMultiStateView.setNoContent();
            }

        } else {
            mMultiStateView.setNoContent();
        }
        // The host's toolbar listener is told that the fetch finished on both the empty and the
        // content outcome, and onBooksFailure does the same.
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onBooksFailure(RetrofitException exception, byte requestMode) {
        mMultiStateView.setErrorView(R.drawable.placeholder, exception.getMessage());
        mUpdateToolbarListener.onRefreshed();
    }

    @Override
    public void onRetryClicked() {
        // The loading state is set here because callServer does not set it itself.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        callServer();
    }
}
