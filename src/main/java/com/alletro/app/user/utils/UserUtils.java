/*
 * Static helpers for the user screens: starting the home screen, counting Sundays between two
 * dates, and building popup dialogs for a schedule entry and a task. The schedule dialog parses
 * the entry's UTC timestamp twice. The first parse feeds the countdown and the year, day and month
 * labels, and the second builds a 12-hour time label; both show device-local time. The task dialog
 * picks an icon from the attachment's file extension. When the image is tapped, the dialog opens
 * pictures enlarged and sends every other file to PDFViewer.
 */
package com.alletro.app.user.utils;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alletro.app.network.models.Schedule;
import com.alletro.app.network.models.Tasks;
import com.alletro.app.user.R;
import com.alletro.app.user.common.PDFViewer;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.util.glide.ImageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UserUtils {
    /**
     * Indexed by month number minus one, so "03" maps to index 2, "MAR".
     */
    private static String[] mMonth = new String[]{"JAN", "FEB","MAR","APRIL","MAY","JUNE","JULY","AUGUST","SEPT","OCT","NOV","DEC"};

    public static void startHomeActivity(Context context) {
        Intent mainIntent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP drops screens above an existing HomeActivity, SINGLE_TOP reuses that instance,
        // and NEW_TASK allows starting from a non-activity context.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    /**
     * Steps one day at a time from the earlier date and counts each Sunday landed on, up to and
     * including the step that reaches or passes the later date. The order of the arguments doesn't
     * matter. Example: Monday midnight to the next Monday midnight steps Tuesday through Monday
     * and returns 1. A null dt1 throws in setTime and ends at the catch, returning 0.
     */
    public static int getSundaysBetweenTwoDates(Date dt1, Date dt2) {
        try {
            Calendar start = Calendar.getInstance();
            start.setTime(dt1);
            if (dt2 == null) {
                return 0;
            }
            Calendar end = Calendar.getInstance();
            end.setTime(dt2);
            int sundays = 0;

            // Equal instants return here, since the do-while would otherwise step once and could
            // count a Sunday.
            if (start.getTimeInMillis() == end.getTimeInMillis()) {
                return sundays;
            }

            if (start.getTimeInMillis() > end.getTimeInMillis()) {
                start.setTime(dt2);
                end.setTime(dt1);
            }

            // The day is added before the check, so the start day itself is never counted.
            do {
                start.add(Calendar.DAY_OF_MONTH, 1);
                if (start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    sundays ++;
                }
            } while (start.getTimeInMillis() < end.getTimeInMillis());
            return sundays;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static void showScheduleDialog(Context context,Schedule schedule) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.schedule_view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView yearTv = dialog.findViewById(R.id.yearTv);
        TextView monthTv = dialog.findViewById(R.id.monthTv);
        TextView dateTv = dialog.findViewById(R.id.dateTv);
        TextView timeTv = dialog.findViewById(R.id.timeTv);
        TextView subjectTv = dialog.findViewById(R.id.subjectTv);
        CountdownView mCvCountdownView = dialog.findViewById(R.id.counter);

        TextView titleTv = dialog.findViewById(R.id.titleTV);
        titleTv.setText(schedule.name);
        TextView descTv = dialog.findViewById(R.id.descTv);
        descTv.setText(schedule.status);
        TextView classTv = dialog.findViewById(R.id.classTv);
        classTv.setText("Class: "+ schedule.className);

        // matches("") is true only for an empty string, so the subject row is made visible only
        // for non-empty text.
        if (schedule.subject != null && !schedule.subject.matches("")) {
            subjectTv.setVisibility(View.VISIBLE);
            subjectTv.setText("Subject: " + schedule.subject);
        }

        try {
            // The 'Z' is a quoted literal that the parser skips, so setting UTC here is what makes
            // the time read as UTC. Text in another pattern throws ParseException, which leaves
            // the countdown and date labels unset while the dialog still shows.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = input.parse(schedule.date);
            try {
                // Milliseconds from now to the scheduled time; its own try keeps a countdown
                // failure from skipping the labels.
                mCvCountdownView.start(d.getTime()-new Date().getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Formats in the device's default zone, so near midnight the local day can differ from
            // the UTC day.
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
            String s = output.format(d.getTime());
            String[] items = s.split("-");

            yearTv.setText(items[0]);
            dateTv.setText(items[2]);
            // "MM" gives "01" to "12", so subtracting one indexes mMonth 0 to 11.
            monthTv.setText(mMonth[Integer.parseInt(items[1]) - 1]);
            Log.e(TAG, "showDialog: "+s );
        } catch (ParseException pe)
        {
            pe.printStackTrace();
        }

        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = input.parse(schedule.date);
            SimpleDateFormat output = new SimpleDateFormat("HH:mm");
            String s = output.format(d.getTime());
            String[] items = s.split(":");
            int time = Integer.parseInt(items[0]);
            // 13:05 gives "1:05PM", 12:30 stays "12:30PM", 09:15 keeps its zero as "09:15AM", and
            // 00:10 shows "00:10AM".
            if (time >= 12) {
                timeTv.setText("Time: " + (time > 12 ? time-12 : time) + ":"+items[1]+"PM");
            } else {
                timeTv.setText("Time: " + s + "AM");
            }
            Log.e(TAG, "showDialog: "+s );
        } catch (ParseException pe)
        {
            pe.printStackTrace();
        }
        dialog.show();
    }

    public static void showTaskDialog(final Context context, final Tasks task) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.task_view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView taskImage = dialog.findViewById(R.id.taskImage);
        TextView subjectTv = dialog.findViewById(R.id.subjectTv);
        subjectTv.setText("Subject: "+ task.subject);
        if(!TextUtils.isEmpty(task.img)) {
            // Takes the text after the last dot; with no dot, lastIndexOf returns -1, so the whole
            // string becomes the extension.
            String extension = task.img.substring(task.img.lastIndexOf(".") + 1);
            if (extension.equalsIgnoreCase("pdf")) {
                taskImage.setImageResource(R.drawable.pdf_icon);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                taskImage.setImageResource(R.drawable.doc_icon);
            } else if (extension.equalsIgnoreCase("txt")) {
                taskImage.setImageResource(R.drawable.txt_icon);
            } else if (extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xlsm")
                    || extension.equalsIgnoreCase("xltx") || extension.equalsIgnoreCase("xltm")) {
                taskImage.setImageResource(R.drawable.excel_icon);
            } else {
                // Any other extension, images included, is loaded from the URL with a placeholder;
                // an empty img leaves the layout's own image.
                ImageUtil.loadFromUrl(context, taskImage, task.img, R.drawable.placeholder);
            }
        }
        TextView titleTv = dialog.findViewById(R.id.titleTV);
        titleTv.setText(task.taskDetail);
        TextView classTv = dialog.findViewById(R.id.classTv);
        classTv.setText("Class: "+ task.className);

        taskImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick: " + task.img);
                if (!TextUtils.isEmpty(task.img)) {
                    String extension = task.img.substring(task.img.lastIndexOf(".") + 1);
                    // Only jpg, png, gif and jpeg open the enlarged view; every other extension,
                    // doc and xlsx included, goes to PDFViewer in the "path" extra.
                    if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png")
                            || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("jpeg")) {
                        ImageUtil.enlargeImage(context, task.img);
                    } else {
                        Intent intent = new Intent(context, PDFViewer.class);
                        intent.putExtra("path", task.img);
                        context.startActivity(intent);
                    }
                }
            }
        });
        dialog.show();
    }
}
