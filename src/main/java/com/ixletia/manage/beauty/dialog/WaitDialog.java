/*
 * Centered dialog showing the dialog_wait layout, with theme, layout and centering set by the base
 * class.
 */
package com.ixletia.manage.beauty.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;

public class WaitDialog extends InquireWarningDialog {
    public WaitDialog(Context context) {
        super(context, R.style.DefaultDialog, R.layout.dialog_wait, Constants.DIALOG_CENTER);
        // Blocks back-key dismissal, so the dialog must be closed from code.
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.0f;
    }
}
