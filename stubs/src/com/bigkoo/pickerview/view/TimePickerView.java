// Stand-in for Android-PickerView TimePickerView: wheels for the date/time fields the type array turns on.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];

    /** type: year, month, day, hours, minutes, seconds shown or not; the wheels start at the current time. */
    public TimePickerView(Context context, String title, String submitText, boolean[] type, OnTimeSelectListener listener) {
        super(context, title, submitText);
        this.listener = listener;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (type != null && !type[i]) continue;
            NumberPicker wheel = addWheel();
            String label = LABELS[i];
            wheel.setFormatter(value -> value + label);
            wheel.setMinValue(RANGES[i][0]);
            // Each wheel keeps a fixed range, so the day wheel always runs to 31;
            // Android-PickerView resizes it to the chosen month's days, while here an impossible
            // day is clamped on submit.
            wheel.setMaxValue(RANGES[i][1]);
            wheel.setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheels[i] = wheel;
        }
    }

    @Override
    protected void returnData(View submitView) {
        Calendar calendar = Calendar.getInstance();
        int day = wheels[2] != null ? wheels[2].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1); // no roll-over while the month changes
        for (int i = 0; i < 6; i++) {
            if (i != 2 && wheels[i] != null) calendar.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (listener != null) listener.onTimeSelect(calendar.getTime(), submitView);
    }
}
