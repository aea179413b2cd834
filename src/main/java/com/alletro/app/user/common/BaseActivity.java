/*
 * Base of the app's activities: sets the layout of getLayoutId(), then lets the subclass look up
 * its views in initViews() and start its work in onActivityStarted().
 */
package com.alletro.app.user.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void onActivityStarted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        onActivityStarted();
    }
}
