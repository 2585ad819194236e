/*
 * Declares the callbacks a date, time or option picker sends to its host. These cover the init,
 * close and cancel events, a confirmed Date together with the View that opened the picker, and the
 * three positions chosen in a state selector.
 */
package com.ixletia.manage.beauty.interfaces;

import android.view.View;

import java.util.Date;

public interface IPickListen {

    /**
     * 响应初始化
     */
    void onInit();

    /**
     * 响应关闭
     */
    void onClose();

    /**
     * 响应取消
     */
    void onCancle();

    /**
     * 响应日期的确定事件
     * @param date 选中的日期
     * @param pickView 选择对象
     */
    void onDateSure(Date date, View pickView);

    /**
     * 选择时间确定
     * @param date 选中的时间
     * @param pickView 选择时传递的对象
     */
    void onTimeSure(Date date, View pickView);

    /**
     * 选择状态确定
     * @param pagerPosition  页面位置
     * @param option1Position 选项1
     * @param option2Position 选项2
     */
    void onStateSure(int pagerPosition, int option1Position, int option2Position);
}
