/*
 * Shows a centred warning dialog from the dialog_warn layout that the back key cannot close. Each
 * show call fills in the message and, if one is given, a new close label. Taps on the close label
 * reach the listener through DoubleClickHelper. The views are looked up once, in the constructor.
 */
package com.ixletia.manage.beauty.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

public class WarnDialog extends InquireWarningDialog {
    private TextView tvClose;
    private TextView tvTipContent;
    private TextView tvTipTitle;
    private final OnListener onListener;

    public WarnDialog(Context context, OnListener onListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_warn, Constants.DIALOG_CENTER);
        this.onListener = onListener;
        // With cancelable set to false, the back key and outside taps do nothing, so the close
        // label's listener is the only route to closing the dialog shown here.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        tvTipTitle = findViewById(R.id.tvTipTitle);
        tvTipContent = findViewById(R.id.tvTipContent);
        tvClose = findViewById(R.id.tvClose);

        tvClose.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With a null listener no click handler is attached, so tapping the close label does
        // nothing from this class.
        if (onListener == null) {
            return;
        }
        DoubleClickHelper.click(tvClose, new MyClick(tvClose));
    }

    public void show(String content) {
        show(content, "");
    }

    public void show(String content, String close) {
        tvTipContent.setText(content);
        // A null or empty close keeps the label already showing, such as the layout's default or
        // the one from an earlier show call.
        if (!TextUtils.isEmpty(close)) {
            tvClose.setText(close);
        }
        this.show();
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (onListener == null) {
                return;
            }
            // MyClick is only bound to tvClose, so this check always passes here.
            if (view.getId() == R.id.tvClose) {
                onListener.onClose();
            }
        }
    }

    public interface OnListener {
        void onClose();
    }
}
