/*
 * Device helpers: hides the soft keyboard of an activity.
 */
package com.alletro.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {

    public static void hideKeyboard(Activity activity) {
        // Uses the focused view's window token when a view has focus, otherwise the decor view's,
        // so the keyboard of this activity's window is still hidden when nothing is focused.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
