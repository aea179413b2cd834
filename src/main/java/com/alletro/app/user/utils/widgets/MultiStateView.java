/*
 * A FrameLayout that shows either its content (the child given in XML) or one of its own state
 * views: a loading spinner, an error (picture, message, retry button), a no-internet message with
 * retry, or a no-content message. It starts with the content shown; the retry button calls the
 * ErrorClickListener.
 */
package com.alletro.app.user.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletro.app.user.R;

public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_NO_INTERNET = 2;
    public static final int VIEW_STATE_LOADING = 3;
    public static final int VIEW_STATE_NO_CONTENT = 4;

    private View mContentView;
    private View mLoadingView;
    private View mMessagePanel;
    private ImageView mImageView;
    private TextView mMessageView;
    private View mRetryButton;
    private ErrorClickListener mRetryListener;

    public interface ErrorClickListener {
        void onRetryClicked();
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        LayoutInflater.from(getContext()).inflate(R.layout.view_multi_state, this, true);
        mLoadingView = findViewById(R.id.msv_loading);
        mMessagePanel = findViewById(R.id.msv_message_panel);
        mImageView = findViewById(R.id.msv_image);
        mMessageView = findViewById(R.id.msv_message);
        mRetryButton = findViewById(R.id.msv_retry);
        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onRetryClicked();
                }
            }
        });
        setViewState(VIEW_STATE_CONTENT);
    }

    public void setRetryListener(ErrorClickListener listener) {
        mRetryListener = listener;
    }

    /**
     * Shows the content, the loading spinner, or the message panel as last set up for the error,
     * no-internet or no-content state.
     */
    public void setViewState(int state) {
        mContentView.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        mLoadingView.setVisibility(state == VIEW_STATE_LOADING ? VISIBLE : GONE);
        mMessagePanel.setVisibility(state != VIEW_STATE_CONTENT && state != VIEW_STATE_LOADING ? VISIBLE : GONE);
    }

    public void setErrorView(int drawableRes, String message) {
        setErrorView(drawableRes, message, false);
    }

    public void setErrorView(int drawableRes, String message, boolean hideRetry) {
        mImageView.setImageResource(drawableRes);
        showMessage(VIEW_STATE_ERROR, true, message, !hideRetry);
    }

    public void setNoInternet() {
        showMessage(VIEW_STATE_NO_INTERNET, false, getContext().getString(R.string.msv_no_internet), true);
    }

    public void setNoContent() {
        showMessage(VIEW_STATE_NO_CONTENT, false, getContext().getString(R.string.msv_no_content), false);
    }

    private void showMessage(int state, boolean showImage, String message, boolean showRetry) {
        mImageView.setVisibility(showImage ? VISIBLE : GONE);
        mMessageView.setText(message);
        mRetryButton.setVisibility(showRetry ? VISIBLE : GONE);
        setViewState(state);
    }
}
