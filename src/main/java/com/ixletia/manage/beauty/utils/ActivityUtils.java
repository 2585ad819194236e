/*
 * Null-tolerant helpers for UI containers: one adds a fragment to a layout container in a single
 * committed transaction, and the others show or hide a dialog or popup window only when its
 * current showing state differs from the one requested.
 */
package com.ixletia.manage.beauty.utils;

import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity 工具类
 */
public class ActivityUtils {

    /**
     * 添加Fragment
     *
     * @param fragmentManager {@link FragmentManager}
     * @param containerId     布局中的container id
     * @param fragment        {@link Fragment}
     * @param addToBackStack  是否加入队列
     */
    public static void addFragment(FragmentManager fragmentManager,
                                   int containerId,
                                   Fragment fragment,
                                   boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the fragment's simple class name, so findFragmentByTag with that name finds
        // it, and two instances of one class share the same tag.
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit() schedules the transaction rather than running it at once.
        transaction.commit();
    }

    /**
     * 显示或者隐藏 dialog
     */
    public static void displayDialog(Dialog dialog, Boolean isShow) {
        if (dialog == null) {
            return;
        }
        // A null isShow counts as false, so the dialog is hidden.
        if (Boolean.TRUE.equals(isShow)) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (dialog.isShowing()) {
                // The keyboard is hidden through the focused view before dismiss, while the dialog
                // still holds that view.
                DeviceUtils.hideKeyboard(dialog.getCurrentFocus());
                dialog.dismiss();
            }
        }
    }

    public static void closePopWindow(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
