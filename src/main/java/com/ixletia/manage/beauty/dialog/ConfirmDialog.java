/*
 * Centered yes/no prompt that the back key cannot dismiss. show sets the message text, optionally
 * replaces the two button labels, and displays the dialog. Taps on the buttons go to onCancel or
 * onSure of the listener given at construction.
 */
package com.ixletia.manage.beauty.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

public class ConfirmDialog extends InquireWarningDialog {

    private TextView tvTipTitle;
    private TextView tvTipContent;
    private TextView tvCancel;
    private TextView tvSure;

    public interface OnListener {
        void onCancel();

        void onSure();
    }

    private final OnListener onListener;

    public ConfirmDialog(Context context, OnListener onListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_confirm, Constants.DIALOG_CENTER);
        this.onListener = onListener;
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        tvTipTitle = findViewById(R.id.tvTipTitle);
        tvTipContent = findViewById(R.id.tvTipContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        // A null listener leaves both buttons without click handlers.
        if (null == onListener) return;

        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvSure, new MyClick(tvSure));
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (null == onListener) return;

            // Chooses the callback by the id of the view this MyClick was built for.
            switch (view.getId()) {
                case R.id.tvCancel:
                    onListener.onCancel();
                    break;
                case R.id.tvSure:
                    onListener.onSure();
                    break;
            }
        }
    }

    public void show(String content) {
        show(content, "", "");
    }

    /**
     * The content text is always replaced, even with an empty string. An empty cancel or sure
     * label keeps the current text, which may be a label set by an earlier show call rather than
     * the layout default.
     */
    public void show(String content, String cancel, String sure) {
        tvTipContent.setText(content);
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(sure)) {
            tvSure.setText(sure);
        }
        show();
    }
}
