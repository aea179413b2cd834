/*
 * Small UI helpers shared by the screens: snackbars, a blocking progress dialog, and the
 * conversion of server dates ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") into readable ones ("24 Dec 2026").
 */
package com.alletro.app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String READABLE_DATE_FORMAT = "dd MMM yyyy";

    public static void showLongSnackBar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows a snackbar that stays until the user dismisses it with its "OK" action.
     */
    public static void showIndefiniteSnackbar(String message, View view) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Tells the user to sign in again (the saved school is missing).
     */
    public static void showLoginSnackBar(String message, View view) {
        showLongSnackBar(message, view);
    }

    /**
     * Shows a non-cancelable dialog holding a spinning ProgressBar and returns it.
     */
    public static Dialog showProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(Context context, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Turns a server date into a readable one, or null when it is missing or unparsable.
     */
    public static String parse(String date) {
        if (date == null) {
            return null;
        }
        // Server dates are in UTC; the day shown is the device's day at that time.
        try {
            SimpleDateFormat server = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
            server.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat(READABLE_DATE_FORMAT, Locale.ENGLISH).format(server.parse(date));
        } catch (ParseException e) {
            return null;
        }
    }
}
