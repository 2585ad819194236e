/*
 * A CountDownTimer that drives a TextView used as the get_code button. While counting, it disables
 * clicks and shows the seconds left in grey; on finish or clearTimer, it restores the get_code
 * text, clickability and the cyan color.
 */
package com.ixletia.manage.beauty.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixletia.manage.beauty.R;

/**
 * @Description 定时工具类
 */
public class CountDownTimerUtils extends CountDownTimer {
    private static final String TAG = "CountDownTimerUtils";

    /**
     * The view whose text, color and clickability the timer changes; it is held for the timer's
     * whole life.
     */
    private final TextView mTextView;

    /**
     * @param textView          计时所使用的样式
     * @param millisInFuture    总计时时间，一分钟为 60 * 1000
     * @param countDownInterval 计时间隔时间
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.mTextView.setClickable(false);
        // The seconds shown come from integer division, e.g. 59500 ms left shows 59.
        this.mTextView.setText(String.format(Helper.getStringRes(this.mTextView.getContext(), R.string.re_get_code), millisUntilFinished / 1000));
        this.mTextView.setTextColor(Helper.getColorRes(this.mTextView.getContext(), R.color.gray_e4e2e3));
    }

    @Override
    public void onFinish() {
        this.mTextView.setText(Helper.getStringRes(this.mTextView.getContext(), R.string.get_code));
        this.mTextView.setClickable(true);
        this.mTextView.setTextColor(Helper.getColorRes(this.mTextView.getContext(), R.color.cyan_blue));
    }

    /**
     * 取消定时 把文本框恢复成初始状态
     */
    public void clearTimer(){
        AppLog.debug(TAG, "clearTimer");
        // cancel() runs first, so no pending onTick can overwrite the restored text.
        cancel();
        this.mTextView.setText(Helper.getStringRes(this.mTextView.getContext(), R.string.get_code));
        this.mTextView.setClickable(true);
        this.mTextView.setTextColor(Helper.getColorRes(this.mTextView.getContext(), R.color.cyan_blue));
    }
}
