/*
 * Base dialog that applies a theme and a content layout, then places the window at the bottom or
 * center and dims the screen behind it, according to gravityType.
 */
package com.ixletia.manage.beauty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixletia.manage.beauty.Constants;

/**
 * 询问警告框
 */
public class InquireWarningDialog extends Dialog {

    private static final float DIM_AMOUNT = 0.7f;

    // gravityType: 1 = center, 2 = bottom
    public InquireWarningDialog(Context context, int themeResId, int layoutResID, int gravityType) {
        super(context, themeResId);
        super.setContentView(layoutResID);
        // Any other gravityType skips init, leaving the default gravity, dim and touch-outside
        // behavior.
        switch (gravityType) {
            case Constants.DIALOG_BOTTOM:
                init(Gravity.BOTTOM);
                break;
            case Constants.DIALOG_CENTER:
                init(Gravity.CENTER);
                break;
        }
    }

    private void init(int gravity) {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Guarded, so a missing window skips positioning instead of throwing.
        if (null != window) {
            window.setGravity(gravity);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 0.7 darkens the content behind the dialog to 70% of full dim.
            layoutParams.dimAmount = DIM_AMOUNT;
            window.setAttributes(layoutParams);
        }
    }
}
