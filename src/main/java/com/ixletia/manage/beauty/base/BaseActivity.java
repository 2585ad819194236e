/*
 * Serves as the base for the app's screens: onCreate fixes one setup order that subclasses fill in
 * through abstract hooks, going from layout and views through listeners, dialogs, adapters, view
 * models and observers, and ending with the first data load. Between those steps it styles the
 * status and navigation bars white with dark icons and creates the shared wait dialog. Every
 * lifecycle callback is logged under the subclass's tag, and removeListener runs at destruction. A
 * tap outside the focused text field closes the soft keyboard.
 */
package com.ixletia.manage.beauty.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.dialog.WaitDialog;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.SDToast;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created only after every init hook except initViewCreateData has run, so it is still null
     * inside initView through initObserve.
     */
    protected WaitDialog waitDialog;
    protected TextView tvTitle;
    protected TextView tvLeftTitle;
    protected TextView tvRightTitle;
    private String mTag = BaseActivity.class.getSimpleName();

    /**
     * 设置Tag
     */
    protected abstract String setTag();

    /**
     * 获取布局
     *
     * @return id
     */
    protected abstract int setLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tag comes from the subclass before super.onCreate, so even the first log line
        // carries it. setTag must not rely on views or state that are set later.
        mTag = setTag();
        AppLog.debug(mTag, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout is set before initView so that hook can look up its views.
        setContentView(setLayout());

        initView();

        initListener();

        initDialog();

        initAdapter();

        initViewModel();

        initObserve();

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .init();

        initWaitDialog();

        initViewCreateData();
    }

    private void initWaitDialog() {
        waitDialog = new WaitDialog(this);
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化点击监听
     */
    protected abstract void initListener();

    /**
     * 初始化对话框
     */
    protected abstract void initDialog();

    /**
     * 初始化适配器
     */

    protected abstract void initAdapter();

    /**
     * 初始化ViewModel
     */
    protected abstract void initViewModel();

    /**
     * 初始化监听事件
     */
    protected abstract void initObserve();

    /**
     * 初始化数据
     */
    protected abstract void initViewCreateData();

    @Override
    public void onStart() {
        AppLog.debug(mTag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.debug(mTag, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLog.debug(mTag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.debug(mTag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AppLog.debug(mTag, "onDestroy");
        super.onDestroy();

        // removeListener runs after the platform teardown, as the last step of destruction.
        removeListener();
    }

    /**
     * 移除监听器
     */
    protected abstract void removeListener();

    /**
     * 点击空白处，关闭键盘
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger going down can close the keyboard, and that event still goes through the
        // normal dispatch so the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // isShouldHideInput returns true only for an EditText, so v is non-null here.
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(v).getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 将事件分发给窗口处理
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // 如果窗口没有处理事件，则将事件交给自己处理
        return onTouchEvent(ev);
    }

    /**
     * Answers whether a touch falls outside the focused EditText, with the boundary counted as
     * outside. Any other focused view, or none, gives false. For an EditText at (100, 300) sized
     * 200 by 50, a touch at raw (150, 320) is inside and gives false, while (150, 350) lies on the
     * bottom edge and gives true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // 获取EditText的左、上、右、下边界
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);

            // 获取EditText左、上、下、右边界的坐标
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // 判断触摸区域是否在EditText内
            return event.getRawX() <= left || event.getRawX() >= right
                    || event.getRawY() <= top || event.getRawY() >= bottom;
        }
        // 如果不是EditText，则不隐藏键盘
        return false;
    }

    protected void tipMsg(String msg) {
        // Null or empty messages are dropped, so callers can pass a missing message without
        // showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            SDToast.showToast(this, msg);
        }
    }
}
