/*
 * Gives empty handlers for every picker callback except confirmed dates and times. Those it
 * formats with DateUtils and writes into the originating view when that view is a TextView, so a
 * subclass overrides only the callbacks it needs.
 */
package com.ixletia.manage.beauty.interfaces.impl;

import android.view.View;
import android.widget.TextView;

import com.ixletia.manage.beauty.interfaces.IPickListen;
import com.ixletia.manage.beauty.utils.DateUtils;

import java.util.Date;

public class PickListenImpl implements IPickListen {
    public PickListenImpl() {
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onCancle() {

    }

    @Override
    public void onDateSure(Date date, View pickView) {
        String dateFormat = DateUtils.getDateFormat(date, DateUtils.YYYYMMDD);
        // For a view that is not a TextView, the formatted string is dropped and nothing is shown.
        if (pickView instanceof TextView) {
            TextView textView = (TextView) pickView;
            textView.setText(dateFormat);
            // The tag holds the same string as the text, so the picked value can be read back with
            // getTag as well as getText.
            textView.setTag(dateFormat);
        }
    }

    @Override
    public void onTimeSure(Date date, View pickView) {
        String dateFormat = DateUtils.getDateFormat(date, DateUtils.HHMM);
        if (pickView instanceof TextView) {
            TextView textView = (TextView) pickView;
            textView.setText(dateFormat);
            textView.setTag(dateFormat);
        }
    }

    @Override
    public void onStateSure(int pagerPosition, int option1Position, int option2Position) {

    }
}
