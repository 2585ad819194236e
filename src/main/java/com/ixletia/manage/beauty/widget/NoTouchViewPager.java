/*
 * A ViewPager with a flag that, when false, makes both touch interception and its own touch
 * handling return false, so gestures reach the child pages and the pager never swipes. The flag
 * can be changed at any time and applies from the next event.
 */
package com.ixletia.manage.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; while off it takes no touch, so the pages get
 * them, and pages change only through setCurrentItem.
 */
public class NoTouchViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is off super never sees the event and the pager
        // keeps no drag state from it.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
