/*
 * Provides the base for the app's fragments, spreading setup across the fragment lifecycle.
 * onCreate takes the log tag; onCreateView inflates the layout and runs the argument, view,
 * listener, dialog, adapter and view-model hooks; onViewCreated loads the first data; and
 * onActivityCreated registers observers. The inflated root is kept so findViewById can search it,
 * and removeListener runs when the view is destroyed. Helpers navigate the host activity's
 * fragment back stack, show toasts and apply a TitleInfo to a title view.
 */
package com.ixletia.manage.beauty.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixletia.manage.beauty.data.bean.TitleInfo;
import com.ixletia.manage.beauty.dialog.WaitDialog;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.SDToast;

public abstract class BaseFragment extends Fragment {
    protected WaitDialog waitDialog;
    protected TextView tvTitle;
    protected TextView tvLeftTitle;
    protected TextView tvRightTitle;
    private View mContentView;
    private String mFragmentTag = BaseFragment.class.getSimpleName();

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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the first log line already uses the subclass tag.
        mFragmentTag = setTag();
        AppLog.debug(mFragmentTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLog.debug(mFragmentTag, "onCreateView");
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself. It must come first so the hooks below can use findViewById.
        mContentView = inflater.inflate(setLayout(), container, false);

        initArgument();

        initView();

        initListener();

        initDialog();

        // The wait dialog exists from here on. initDialog and the earlier hooks see it as null,
        // while initAdapter and later hooks can use it.
        initWaitDialog();

        initAdapter();

        initViewModel();


        return mContentView;
    }

    /**
     * 初始化参数
     */
    protected abstract void initArgument();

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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.debug(mFragmentTag, "onViewCreated");

        // Runs after onCreateView has returned, so every view hook has finished before the first
        // data load.
        initViewCreateData();
    }

    /**
     * 初始化数据
     */
    protected abstract void initViewCreateData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.debug(mFragmentTag, "onActivityCreated");

        initObserve();
    }

    /**
     * 初始化ViewModel数据监听
     */
    protected abstract void initObserve();

    @Override
    public void onStart() {
        AppLog.debug(mFragmentTag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.debug(mFragmentTag, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLog.debug(mFragmentTag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.debug(mFragmentTag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        AppLog.debug(mFragmentTag, "onDestroyView");
        super.onDestroyView();
        // Listeners are removed together with the view rather than in onDestroy, matching how
        // initListener runs again on the next onCreateView.
        removeListener();
    }

    /**
     * 移除监听器
     */
    protected abstract void removeListener();

    @Override
    public void onDestroy() {
        AppLog.debug(mFragmentTag, "onDestroy");
        super.onDestroy();
    }

    /**
     * Returns null until onCreateView has inflated the layout. Asking for the wrong T throws
     * ClassCastException at the caller.
     */
    protected <T extends View> T findViewById(int id) {
        if (mContentView == null) {
            AppLog.error(mFragmentTag, "findViewById, mContentView==null,return !");
            return null;
        }
        return mContentView.findViewById(id);
    }

    protected void initWaitDialog() {
        waitDialog = new WaitDialog(getContext());
    }

    /**
     * 返回上一级碎片
     */
    protected void popBack() {
        // Pops the top entry of the activity's fragment manager; without a host activity it does
        // nothing.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 返回到第一个
     */
    protected void popAll() {
        if (getActivity() == null) {
            return;
        }
        // popBackStack is asynchronous, so the count stays the same while the loop runs. One pop
        // is queued for each entry present at the start; for example, three entries give three
        // pops.
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void addFragment(int containerViewId, @NonNull Fragment fragment,
                            boolean addToBackStack) {

        if (getActivity() == null) {
            return;
        }

        // The simple class name serves as both the fragment tag and the back-stack name. Two
        // fragments of one class therefore share it, and findFragmentByTag and gotoFragment cannot
        // tell them apart.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(containerViewId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit is asynchronous and throws if the activity has already saved its state.
        transaction.commit();
    }


    public Fragment findFragmentByTag(String tag) {
        if (getActivity() == null) {
            AppLog.error(mFragmentTag, "getActivity==null,return !");
            return null;
        }

        return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void gotoFragment(String tag) {
        if (getActivity() == null) {
            AppLog.error(mFragmentTag, "getActivity==null,return !");
            return;
        }
        // Flag 0 keeps the named entry: with back-stack names A, B, C, gotoFragment("A") pops C
        // and B and leaves A on top. A name that is not on the stack pops nothing.
        getActivity().getSupportFragmentManager().popBackStack(tag, 0);
    }

    protected void tipMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            SDToast.showToast(getContext(), msg);
        }
    }

    public void setTitleInfo(TextView title, TitleInfo info) {
        title.setText(info.getName());
        // setCompoundDrawables draws each drawable at its existing bounds, and a null drawable
        // clears that side. info must be non-null.
        title.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }
}
