/*
 * Runs a click handler at most once per time window by wrapping the view's clicks in a
 * ClickObservable and throttling them; the default window is 1000 ms.
 */
package com.ixletia.manage.beauty.utils;

import android.view.View;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * @Description 解决按键重复点击处理类
 */
public class DoubleClickHelper {
    private DoubleClickHelper() {
    }

    private static final int windowDuration = 1000;

    public static void click(View view, Runnable runnable) {
        click(view, runnable, windowDuration);
    }

    public static void click(View view, Runnable runnable, int delayMillis) {
        if (view == null || runnable == null) {
            return;
        }
        // throttleFirst passes the first click and drops the others within delayMillis; e.g.
        // clicks at 0, 400 and 1200 ms with a 1000 ms window run the handler at 0 and 1200 ms.
        // Calling this again on the same view replaces its click listener.
        Observable.create(new ClickObservable(view))
                .throttleFirst(delayMillis, TimeUnit.MILLISECONDS)
                .subscribe(clicked -> runnable.run());
    }

    public static void click(View view, View.OnClickListener onClick) {
        click(view, onClick, windowDuration);
    }

    public static void click(View view, View.OnClickListener onClick, int delayMillis) {
        if (view == null || onClick == null) {
            return;
        }
        Observable.create(new ClickObservable(view))
                .throttleFirst(delayMillis, TimeUnit.MILLISECONDS)
                .subscribe(clicked -> onClick.onClick(view));
    }
}
