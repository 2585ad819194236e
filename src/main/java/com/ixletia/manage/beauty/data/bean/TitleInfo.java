/*
 * Plain holder for one title bar's text and its two optional icons. Fields start null and stay
 * null unless set, so code reading it must handle a null drawable on either side as well as a null
 * name.
 */
package com.ixletia.manage.beauty.data.bean;

import android.graphics.drawable.Drawable;

/**
 * 功能描述：标题栏文字及左右图标（图标需已设置 bounds）
 */
public class TitleInfo {

    private Drawable leftDrawable;
    private String name;
    private Drawable rightDrawable;

    public Drawable getLeftDrawable() {
        return leftDrawable;
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }
}
