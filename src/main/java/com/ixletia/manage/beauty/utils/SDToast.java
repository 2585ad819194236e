/*
 * Short-toast helper that does nothing when it has no context.
 */
package com.ixletia.manage.beauty.utils;

import android.content.Context;
import android.widget.Toast;

public final class SDToast {

    private SDToast() {
    }

    /**
     * Short toast; nothing when the context is gone (a detached fragment passes null).
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        // The toast is built on the application context, so it keeps no reference to the passed
        // activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
