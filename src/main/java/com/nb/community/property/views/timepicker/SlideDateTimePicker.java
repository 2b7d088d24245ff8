/*
 * Lets a caller pick one date and minute in a dialog and get the result back through a listener.
 * The Builder collects the fragment manager, listener, initial date and 12/24-hour choice, and
 * build() fixes them in an immutable picker. show() hands that picker to a new dialog fragment and
 * shows it. The fragment reads the picker's fields to fill a date picker and a time picker, and
 * its two buttons call the listener's set or cancel method.
 */
package com.nb.community.property.views.timepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框：上面选日期，下面选时间，确定后回调 SlideDateTimeListener
 */
public class SlideDateTimePicker {

    /**
     * Also the tag under which show() adds the dialog fragment to the fragment manager.
     */
    public static final String TAG = "SlideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final Date mInitialDate;
    private final boolean mIs24HourTime;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mListener = builder.listener;
        // A null or unset initial date becomes the moment the picker is built, so the dialog
        // always has a date to read.
        mInitialDate = builder.initialDate == null ? new Date() : builder.initialDate;
        mIs24HourTime = builder.is24HourTime;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        // The picker is passed by direct field assignment, not through fragment arguments, so only
        // this fragment instance holds it; onCreate relies on that to detect an instance the
        // system rebuilt without it.
        fragment.mPicker = this;
        fragment.show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;

        public Builder(FragmentManager fm) {
            fragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        private SlideDateTimePicker mPicker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 屏幕旋转时保留回调
            setRetainInstance(true);
            // Recreated by the system after the app was killed: the picker and its listener are gone.
            if (mPicker == null) {
                // Turning off showsDialog before dismissing keeps onCreateDialog, which reads
                // mPicker, from running on such an instance.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mPicker.mInitialDate);
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(getActivity());
            datePicker.setCalendarViewShown(false);
            // Calendar.MONTH is zero-based like DatePicker's month, so it passes through
            // unchanged; no change listener is attached because the values are only read on
            // confirm.
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(mPicker.mIs24HourTime);
            // HOUR_OF_DAY is 0..23 whatever the display mode; for example, 3:05 pm sets hour 15
            // and minute 5.
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            content.addView(datePicker);
            content.addView(timePicker);
            return new AlertDialog.Builder(getActivity())
                    .setView(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar c = Calendar.getInstance();
                            // clear() zeroes every field first, so the seconds and milliseconds of
                            // the result are 0 instead of the current ones; a pick of 09:30 gives
                            // exactly 09:30:00.000.
                            c.clear();
                            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            mPicker.mListener.onDateTimeSet(c.getTime());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPicker.mListener.onDateTimeCancel();
                        }
                    })
                    .create();
        }
    }
}
