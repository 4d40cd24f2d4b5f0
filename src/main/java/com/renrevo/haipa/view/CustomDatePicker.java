/*
 * Lets the user pick a date, and optionally an hour and minute, between two bounds given as text,
 * and reports the choice as "yyyy-MM-dd HH:mm" text. The constructor parses the bounds once. Each
 * show() parses the starting value, clamps it into the range and builds the bottom dialog on first
 * use. Turning any wheel updates the shared selected Calendar, clamps it again and rebuilds every
 * wheel, so earlier fields set the ranges of later ones. The values lists run parallel to the
 * wheels' labels and map a wheel position back to a field value.
 */
package com.renrevo.haipa.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date (and optionally time) picker dialog limited to start..end (both "yyyy-MM-dd HH:mm"):
 * wheels for year, month, day and, with showSpecificTime(true), hour and minute. "确定" hands the
 * picked value to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    /**
     * Receives the picked moment formatted with FORMAT; it is called only from the confirm button,
     * never on cancel.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    /**
     * startCal and endCal hold the bounds; selected is the moment shown on the wheels, kept
     * between them by clampSelected.
     */
    private final Calendar startCal = Calendar.getInstance();
    private final Calendar endCal = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private boolean showTime = true;
    private boolean loop = true;
    /**
     * False when either bound fails to parse or start is after end; show() then does nothing.
     */
    private boolean canPick;

    private Dialog dialog;
    /**
     * Indexed in the same order as FIELDS and UNITS: year, month, day, hour, minute. Filled by
     * createDialog.
     */
    private final WheelView[] wheels = new WheelView[5];
    /**
     * One list per wheel holding the value at each position; months are stored 1-based as shown,
     * so position 0 of a January-to-March list holds 1.
     */
    private final List<List<Integer>> values = new ArrayList<>();
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        // Equal bounds are allowed and leave a single pickable moment.
        canPick = start != null && end != null && !start.after(end);
        if (canPick) {
            startCal.setTime(start);
            endCal.setTime(end);
        }
        for (int i = 0; i < 5; i++) {
            values.add(new ArrayList<Integer>());
        }
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        try {
            // Text of at most ten characters after trimming is taken as a date only, so
            // "2020-05-01" parses to midnight of that day; longer text must match FORMAT or it
            // yields null.
            if (text.length() <= 10) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
            }
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Controls whether the hour and minute wheels show and whether show() zeroes the time, so it
     * must be called before show().
     */
    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    /**
     * Read only when the dialog is first built, so changing it after the first show() leaves the
     * existing wheels as they are.
     */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** Opens the picker at the given time (kept inside the range). */
    public void show(String time) {
        if (!canPick) {
            return;
        }
        Date date = parse(time);
        // A null or unparsable time falls back to the start bound.
        selected.setTime(date != null ? date : startCal.getTime());
        if (!showTime) {
            selected.set(Calendar.HOUR_OF_DAY, 0);
            selected.set(Calendar.MINUTE, 0);
        }
        clampSelected();
        // The dialog and its wheels are built once and reused by later show() calls.
        if (dialog == null) {
            dialog = createDialog();
        }
        // Only the hour and minute wheels (indices 3 and 4) toggle; GONE makes them take no space
        // in the row.
        for (int i = 3; i < 5; i++) {
            wheels[i].setVisibility(showTime ? View.VISIBLE : View.GONE);
        }
        refreshWheels();
        dialog.show();
    }

    /**
     * Moves selected to the nearest bound when it lies outside start..end; a value equal to a
     * bound is left as is.
     */
    private void clampSelected() {
        if (selected.before(startCal)) {
            selected.setTime(startCal.getTime());
        }
        if (selected.after(endCal)) {
            selected.setTime(endCal.getTime());
        }
    }

    /**
     * Builds a title-less dialog pinned to the bottom at full width: a bar with cancel on the
     * left, confirm on the right and a weighted spacer between, above a row of five wheels.
     */
    private Dialog createDialog() {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("取消", "#999999");
        TextView ok = barButton("确定", "#FF4E6A");
        View space = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            // Copied to a final local so the anonymous listener can report which wheel moved.
            final int index = i;
            WheelView wheel = new WheelView(context);
            wheel.setLoop(loop);
            wheel.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void onSelect(int position) {
                    onWheelSelected(index, position);
                }
            });
            wheels[i] = wheel;
            // The year wheel takes weight 1.4 against 1 for each other wheel.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1.4f : 1f));
        }
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (handler != null) {
                    // Formatted from selected at click time, so it reflects the last clamped wheel
                    // state.
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
                }
            }
        });
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            // A transparent window background leaves only the white root visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return d;
    }

    /**
     * Makes a centred 16sp text button with 16dp side padding, converted to pixels with the
     * display density.
     */
    private TextView barButton(String text, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    /**
     * Maps a wheel position to a field value through values, writes it into selected, then clamps
     * and rebuilds all wheels, because the ranges allowed for later fields may have changed.
     * Positions outside the list are ignored.
     */
    private void onWheelSelected(int index, int position) {
        List<Integer> list = values.get(index);
        if (position < 0 || position >= list.size()) {
            return;
        }
        int value = list.get(position);
        if (index == 1) {
            value -= 1; // Calendar months count from 0
        }
        // Year, month and day go through a copy whose day is first set to 1, so a month change
        // can't roll over: from January 31, picking February sets the day to min(31, 28 or 29)
        // instead of landing in March.
        if (index <= 2) {
            // keep the day valid for the new month
            Calendar probe = (Calendar) selected.clone();
            probe.set(Calendar.DAY_OF_MONTH, 1);
            probe.set(FIELDS[index], value);
            int maxDay = probe.getActualMaximum(Calendar.DAY_OF_MONTH);
            // When the day wheel itself moved, its value is used as is, since its list was built
            // for the current month.
            int day = index == 2 ? value : Math.min(selected.get(Calendar.DAY_OF_MONTH), maxDay);
            probe.set(Calendar.DAY_OF_MONTH, day);
            selected.setTime(probe.getTime());
        } else {
            // Hour and minute need no day adjustment.
            selected.set(FIELDS[index], value);
        }
        clampSelected();
        refreshWheels();
    }

    /** Fills each wheel with the values allowed by the range and the fields before it. */
    private void refreshWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 5; i++) {
            int field = FIELDS[i];
            int min;
            int max;
            if (i == 0) {
                min = startCal.get(Calendar.YEAR);
                max = endCal.get(Calendar.YEAR);
            } else {
                min = selected.getActualMinimum(field);
                max = selected.getActualMaximum(field);
                if (atStart) {
                    min = startCal.get(field);
                }
                if (atEnd) {
                    max = endCal.get(field);
                }
            }
            int current = selected.get(field);
            // Updated after min and max are read, so the flags describe this field for the next
            // one.
            atStart = atStart && current == startCal.get(field);
            atEnd = atEnd && current == endCal.get(field);

            // Calendar months count from 0, so the month wheel stores and shows value + 1.
            int shift = i == 1 ? 1 : 0;
            List<Integer> list = values.get(i);
            list.clear();
            List<String> labels = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                list.add(v + shift);
                // The year is shown unpadded and other fields as two digits, each followed by its
                // unit from UNITS.
                labels.add(String.format(Locale.CHINA, i == 0 ? "%d" : "%02d", v + shift) + UNITS[i]);
            }
            wheels[i].setData(labels);
            // The position is the offset from the minimum, kept non-negative.
            wheels[i].setCurrentPosition(Math.max(0, current - min));
        }
    }
}
