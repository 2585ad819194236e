/*
 * Opens time, date and single-choice dialogs and hands the picked value back through IPickListen.
 * The target view is passed along, so one listener can serve several fields.
 */
package com.ixletia.manage.beauty.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TextView;

import com.ixletia.manage.beauty.interfaces.IPickListen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择器工具类: plain Android dialogs that report through {@link IPickListen}. The dialog's
 * context is the target view's context (the hosting activity).
 */
public class PickViewUtil {

    /**
     * 时间选择器（时:分，24小时制）
     *
     * @param target   选择结果的显示控件，原样传给 onTimeSure
     * @param listen   回调
     * @param title    标题
     * @param initDate 初始时间，null 为当前时间
     */
    public static void showTimePicker(TextView target, IPickListen listen, String title, Date initDate) {
        final Calendar calendar = Calendar.getInstance();
        if (initDate != null) {
            // Only the hour and minute are replaced on confirm, so the date part of initDate (or
            // today) stays in the result.
            calendar.setTime(initDate);
        }
        TimePickerDialog dialog = new TimePickerDialog(target.getContext(), (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are zeroed, so the result is exactly the picked minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            listen.onTimeSure(calendar.getTime(), target);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle(title);
        // Runs only when the dialog is cancelled, not when a time is confirmed.
        dialog.setOnCancelListener(d -> listen.onCancle());
        dialog.show();
    }

    /**
     * 日期选择器（年-月-日），初始日期取控件上 yyyy-MM-dd 的文字，读不出时为今天
     *
     * @param target 选择结果的显示控件，原样传给 onDateSure
     * @param listen 回调
     */
    public static void showDatePicker(TextView target, IPickListen listen) {
        final Calendar calendar = Calendar.getInstance();
        // Blank or differently formatted text gives null from stringToDate, which leaves the
        // calendar at the current time.
        Date initDate = DateUtils.stringToDate(target.getText().toString(), DateUtils.YYYYMMDD);
        if (initDate != null) {
            calendar.setTime(initDate);
        }
        // This dialog sets no cancel listener, so cancelling it reports nothing.
        new DatePickerDialog(target.getContext(), (view, year, month, day) -> {
            // DatePickerDialog months are 0-based like Calendar's, so they pass straight through.
            // The time of day is kept: midnight for a parsed date, otherwise the current time.
            calendar.set(year, month, day);
            listen.onDateSure(calendar.getTime(), target);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 单列选项选择器，确定时回调 onStateSure(选中下标, 0, 0)
     *
     * @param target 触发的控件，提供 context
     * @param states 选项
     * @param listen 回调
     */
    public static void showStatePicker(TextView target, ArrayList<String> states, IPickListen listen) {
        // which is the position in states and is reported as the first argument; the other two
        // arguments are always 0.
        new AlertDialog.Builder(target.getContext())
                .setItems(states.toArray(new String[0]), (dialog, which) -> listen.onStateSure(which, 0, 0))
                .setOnCancelListener(d -> listen.onCancle())
                .show();
    }
}
