/*
 * Main screen with a bottom RadioGroup of four buttons. Each button opens a BottomMenuPopWindow
 * filled from the matching list in the activity-scoped MainViewModel. Choosing an entry clears the
 * bottom selection, closes the popup and adds the target fragment into contentFrame. Logout
 * instead shows a confirm dialog that starts LoginActivity. Titles and tip messages follow
 * ViewModel LiveData observed with the view lifecycle. initObserve, initViewCreateData and the
 * click handlers all dereference mMainViewModel, so initViewModel must run before them.
 */
package com.ixletia.manage.beauty.ui.main;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.BottomMenuInfo;
import com.ixletia.manage.beauty.dialog.ConfirmDialog;
import com.ixletia.manage.beauty.popwindow.BottomMenuPopWindow;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayListFragment;
import com.ixletia.manage.beauty.ui.basis.pro.ProductFragment;
import com.ixletia.manage.beauty.ui.basis.procate.ProCateFragment;
import com.ixletia.manage.beauty.ui.cashregister.CashierSettingsFragment;
import com.ixletia.manage.beauty.ui.cashregister.SbSettingFragment;
import com.ixletia.manage.beauty.ui.cashregister.TasteFragment;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.login.LoginActivity;
import com.ixletia.manage.beauty.ui.mine.UpdatePasswordFragment;
import com.ixletia.manage.beauty.ui.promotion.AddPriceFragment;
import com.ixletia.manage.beauty.ui.promotion.BuyGiftsFragment;
import com.ixletia.manage.beauty.ui.promotion.CateDiscountFragment;
import com.ixletia.manage.beauty.ui.promotion.PriceDateFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.List;

public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    private MainViewModel mMainViewModel;

    private BottomMenuPopWindow bottomMenuPopWindow;
    private ConfirmDialog mLogoutDialog;

    private RadioGroup bottomGroup;
    private RadioButton basis;
    private RadioButton sales;
    private RadioButton cashRegister;
    private RadioButton mine;

    /**
     * One listener is shared by every popup that showMenu builds. Each menu handler keeps the same
     * order: clear the tab, close the popup, then add the fragment to the back stack (true).
     */
    private final BottomMenuPopWindow.OnMenuClickListener myMenuClickListener = new BottomMenuPopWindow.OnMenuClickListener() {

        @Override
        public void onCategorySettingsMenuClick() {
            AppLog.debug(TAG, "点击类别设置");
            // Clearing the check leaves no bottom tab highlighted while a detail fragment covers
            // the content area.
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, ProCateFragment.newInstance(), true);
        }

        @Override
        public void onGoodsSettingsMenuClick() {
            AppLog.debug(TAG, "点击单品设置");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, ProductFragment.newInstance(), true);
        }

        @Override
        public void onPackageSettingsMenuClick() {
            AppLog.debug(TAG, "点击套餐设置");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            // The package menu reuses DepartmentFragment, with Constants.DEPART_FOR_SET_MEAL
            // selecting its mode.
            addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_SET_MEAL), true);
        }

        @Override
        public void onPayWayMenuClick() {
            AppLog.debug(TAG, "点击付款方式");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, PayWayListFragment.newInstance(), true);
        }

        @Override
        public void onBuyGiftsMenuClick() {
            AppLog.debug(TAG, "买赠促销");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, BuyGiftsFragment.newInstance(), true);
        }

        @Override
        public void onAddPriceMenuClick() {
            AppLog.debug(TAG, "加价促销");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, AddPriceFragment.newInstance(), true);
        }

        @Override
        public void onCateDiscountMenuClick() {
            AppLog.debug(TAG, "类别折扣");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, CateDiscountFragment.newInstance(), true);
        }

        @Override
        public void onPriceDateMenuClick() {
            AppLog.debug(TAG, "价格时段");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, PriceDateFragment.newInstance(), true);
        }

        @Override
        public void onCustomerTasteMenuClick() {
            AppLog.debug(TAG, "点击顾客口味");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, TasteFragment.newInstance(), true);
        }

        @Override
        public void onCashRegisterMenuClick() {
            AppLog.debug(TAG, "点击收银设置");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, CashierSettingsFragment.newInstance(), true);
        }

        @Override
        public void onSbSettingMenuClick() {
            AppLog.debug(TAG, "点击市别设置");
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, SbSettingFragment.newInstance(), true);
        }

        @Override
        public void onUpdatePasswordMenuClick() {
            clearBottomMenuState();
            ActivityUtils.closePopWindow(bottomMenuPopWindow);
            addFragment(R.id.contentFrame, UpdatePasswordFragment.newInstance(), true);
        }

        @Override
        public void onLogoutMenuClick() {
            // Unlike the other entries, this one does not clear the tab or close the popup. The
            // dialog's buttons decide what follows.
            mLogoutDialog.show("确定退出登录？");
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void removeListener() {
        // Only the four radio buttons are cleared, so initView must have assigned them before this
        // runs.
        basis.setOnClickListener(null);
        sales.setOnClickListener(null);
        mine.setOnClickListener(null);
        cashRegister.setOnClickListener(null);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity rather than the fragment, so this is the same MainViewModel that
        // MainActivity uses.
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initView() {
        // tvTitle, tvLeftTitle and tvRightTitle are not declared in this class. They are filled
        // here and then updated by the observers in initObserve.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        bottomGroup = findViewById(R.id.bottom_group);
        basis = findViewById(R.id.basis);
        sales = findViewById(R.id.sales);
        cashRegister = findViewById(R.id.cashRegister);
        mine = findViewById(R.id.mine);
    }

    @Override
    protected void initDialog() {
        // getContext is read when the dialog is built, so the fragment must already be attached at
        // that point.
        mLogoutDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mLogoutDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mLogoutDialog, false);
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // LoginActivity stays lower in the task, so FLAG_ACTIVITY_CLEAR_TOP finishes
                // MainActivity above it and back no longer returns to the main screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initViewCreateData() {
        // The popup lists are read later, with getValue, at click time. A tap before a list holds
        // data shows the no-data tip instead of a menu.
        mMainViewModel.init();
    }

    @Override
    protected void initListener() {
        // Each MyClick keeps its own button so that run can switch on that button's id.
        DoubleClickHelper.click(basis, new MyClick(basis));
        DoubleClickHelper.click(sales, new MyClick(sales));
        DoubleClickHelper.click(cashRegister, new MyClick(cashRegister));
        DoubleClickHelper.click(mine, new MyClick(mine));
    }

    @Override
    protected void initObserve() {
        // Uses the view lifecycle owner, so the observers are removed with the view and do not
        // write to stale TextViews after the view is rebuilt.
        mMainViewModel.tvTitle.observe(getViewLifecycleOwner(), info ->
                setTitleInfo(tvTitle, info));
        mMainViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info ->
                setTitleInfo(tvLeftTitle, info));
        mMainViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info ->
                setTitleInfo(tvRightTitle, info));

        mMainViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
    }

    /**
     * 清空底部的RadioButton选中状态
     */
    private void clearBottomMenuState() {
        AppLog.debug(TAG, "clearBottomMenuState");
        bottomGroup.clearCheck();
    }

    private void showMenu(View anchor, List<BottomMenuInfo> menuInfoList, int background) {
        AppLog.debug(TAG, "showMenu");
        // Any open popup is dismissed first, and a new one is built on every tap, so at most one
        // menu shows at a time.
        if (bottomMenuPopWindow != null && bottomMenuPopWindow.isShowing()) {
            bottomMenuPopWindow.dismiss();
        }
        // A null list, which means the LiveData has no value yet, is handled the same way as an
        // empty one.
        if (menuInfoList == null || menuInfoList.isEmpty()) {
            tipMsg(getString(R.string.no_data_for_this_menu));
        } else {
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            int x;
            int y;
            bottomMenuPopWindow = new BottomMenuPopWindow(getContext(), menuInfoList, myMenuClickListener);
            // 根据弹窗箭头位置，让箭头对准按钮中心
            if (background == Constants.LEFT && bottomMenuPopWindow.getWidth() > anchor.getWidth()) {
                bottomMenuPopWindow.setBackground(Constants.LEFT);
                x = anchorLocation[0] + anchor.getWidth()/2 - (bottomMenuPopWindow.getWidth() * 11 / 50);
            } else if (background == Constants.RIGHT && bottomMenuPopWindow.getWidth() > anchor.getWidth()) {
                bottomMenuPopWindow.setBackground(Constants.RIGHT);
                x = anchorLocation[0] + anchor.getWidth()/2 - (bottomMenuPopWindow.getWidth() * 39 / 50);
            } else {
                bottomMenuPopWindow.setBackground(Constants.MIDDLE);
                x = anchorLocation[0] + anchor.getWidth()/2 - bottomMenuPopWindow.getWidth()/2;
            }
            int[] barLocation = new int[2];
            bottomGroup.getLocationOnScreen(barLocation);
            // The bottom edge of the popup is placed on the top edge of the bottom bar, whichever
            // button was tapped.
            y = barLocation[1] - bottomMenuPopWindow.getHeight();
            // With TOP|START, x and y are read as screen coordinates from the top-left, matching
            // the values from getLocationOnScreen.
            bottomMenuPopWindow.showAtLocation(anchor,
                    Gravity.TOP | Gravity.START, x, y);
        }
    }


    /**
     * Runnable handed to DoubleClickHelper. It picks a menu list and an arrow side from the
     * clicked view's id, and any other id does nothing.
     */
    private class MyClick implements Runnable {

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.basis:
                    // The leftmost tab uses LEFT and the rightmost tab uses RIGHT, so the arrow
                    // stays near the button. The middle tabs use MIDDLE.
                    showMenu(view, mMainViewModel.basisMenuListLiveData.getValue(), Constants.LEFT);
                    break;
                case R.id.sales:
                    showMenu(view, mMainViewModel.promotionListLiveData.getValue(), Constants.MIDDLE);
                    break;
                case R.id.cashRegister:
                    showMenu(view, mMainViewModel.cashRegisterListLiveData.getValue(), Constants.MIDDLE);
                    break;
                case R.id.mine:
                    showMenu(view, mMainViewModel.mineMenuListLiveData.getValue(), Constants.RIGHT);
                    break;
            }
        }
    }


}
