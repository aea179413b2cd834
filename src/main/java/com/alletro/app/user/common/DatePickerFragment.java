/*
 * Dialog that lets the user pick a day, starting at today. The chosen day goes to the listener
 * with the request mode it was opened with, so one listener can serve several date fields. The
 * month is handed over as people count it (1-12), and the Date is that day at local midnight.
 */
package com.alletro.app.user.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerListener mListener;
    private int mRequestMode;

    public interface DatePickerListener {
        void onDateSelected(Date date, int year, int month, int day, int requestMode);
    }

    public static DatePickerFragment newInstance(DatePickerListener listener, int requestMode) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.mListener = listener;
        fragment.mRequestMode = requestMode;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Date date = new GregorianCalendar(year, month, day).getTime();
        mListener.onDateSelected(date, year, month + 1, day, mRequestMode);
    }
}
