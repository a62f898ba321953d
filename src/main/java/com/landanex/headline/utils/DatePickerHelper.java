package com.landanex.headline.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog working in calendar months (1-12); without a date it opens on today.
 */
public class DatePickerHelper {

    public interface OnDateSetListener {
        /** month runs from 1 to 12. */
        void onDateSet(int year, int month, int day);
    }

    private final Context context;
    private int year, month, day;
    private OnDateSetListener listener;

    public DatePickerHelper(Context context) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public DatePickerHelper(Context context, int year, int month, int day) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void show2() {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                if (listener != null) {
                    listener.onDateSet(year, month, day);
                }
            }
        }, year, month - 1, day).show();
    }
}
