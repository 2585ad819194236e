/*
 * Builds the main screen's state: init() publishes a title bar, then four menu lists of
 * icon-and-label entries, each into its own event field that the screen observes. Each list is
 * rebuilt from scratch from UserAuthorityHelper permission checks against UserConstants.USER_INFO.
 * Calling init() again after that user info changes therefore publishes menus that match the new
 * permissions. The picture-dialog request and the chosen picture path go out through separate
 * events and are not kept as state here.
 */
package com.ixletia.manage.beauty.ui.main;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.BottomMenuInfo;
import com.ixletia.manage.beauty.data.bean.TitleInfo;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends BaseViewModel {

    private static final String TAG = "MainViewModel";

    /**
     * There is one event per menu section, and each receives a whole new list on every init(). A
     * list may be empty when the user holds none of that section's permissions.
     */
    public final SingleLiveEvent<List<BottomMenuInfo>> basisMenuListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<BottomMenuInfo>> mineMenuListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<BottomMenuInfo>> cashRegisterListLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<BottomMenuInfo>> promotionListLiveData = new SingleLiveEvent<>();
    /**
     * Only true is ever sent, as a request to open the picture dialog; nothing here sends false.
     */
    public final SingleLiveEvent<Boolean> isShowPictureDialogLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> picturePathLiveData = new SingleLiveEvent<>();

    public MainViewModel(Application application) {
        super(application);
    }


    /**
     * 初始化
     */
    public void init() {
        // 设置顶部标题栏
        setTitleInfo();
        // 初始化 首页按钮
        setBottomMenuData();

    }

    /**
     * 初始化 首页按钮
     */
    private void setBottomMenuData() {
        // The sections are built in a fixed order, but each is independent, so the order only
        // decides which event fires first.
        setBasisMenu();
        setPromotionMenu();
        setCashRegisterMenu();
        setMineMenu();
    }

    private void setPromotionMenu() {
        List<BottomMenuInfo> tempList = new ArrayList<>();
        // 买赠活动
        if (UserAuthorityHelper.hasBuyGiftsAudit(UserConstants.USER_INFO)) {
            // The buy-gifts permission unlocks two entries, this one and the add-price entry below
            // it. A user holding only that permission gets a two-item promotion list.
            tempList.add(new BottomMenuInfo(R.drawable.buy_gifts, getApplication().getResources().getString(R.string.buy_gifts_promotion)));
            // 加价购活动
            tempList.add(new BottomMenuInfo(R.drawable.add_price, getApplication().getResources().getString(R.string.add_price_promotion)));
        }
        // 分类折扣
        if (UserAuthorityHelper.hasCateDiscountAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.cate_discount, getApplication().getResources().getString(R.string.cate_discount)));
        }
        // 时价单
        if (UserAuthorityHelper.hasSalePriceDateAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.price_date, getApplication().getResources().getString(R.string.price_date)));
        }

        promotionListLiveData.setValue(tempList);
    }

    private void setCashRegisterMenu() {
        List<BottomMenuInfo> tempList = new ArrayList<>();
        // 设备设置
        if (UserAuthorityHelper.hasSalePriceDateAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.sb_setting, getApplication().getResources().getString(R.string.sbsz)));
        }
        // 收银设置
        if (UserAuthorityHelper.hasTasteAudit(UserConstants.USER_INFO)
                || UserAuthorityHelper.hasJzbzAudit(UserConstants.USER_INFO)) {
            // The cashier-settings entry appears if either of two permissions is held. A user with
            // only the taste permission gets the list [cashier settings, customer taste].
            tempList.add(new BottomMenuInfo(R.drawable.cashier_setting, getApplication().getResources().getString(R.string.cash_register_setting)));
        }
        // 顾客口味
        if (UserAuthorityHelper.hasTasteAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.customer_taste, getApplication().getResources().getString(R.string.customer_taste)));
        }

        cashRegisterListLiveData.setValue(tempList);
    }

    private void setMineMenu() {
        // No permission check applies here, so this list always holds exactly two items: change
        // password, then log out.
        List<BottomMenuInfo> tempList = new ArrayList<>();
        // 修改密码
        tempList.add(new BottomMenuInfo(R.drawable.update_pwd, getApplication().getResources().getString(R.string.update_pwd)));
        // 注销登录
        tempList.add(new BottomMenuInfo(R.drawable.logout, getApplication().getResources().getString(R.string.logout)));
        mineMenuListLiveData.setValue(tempList);
    }

    /**
     * Gated entries are appended in display order: category, product, set meal, payment method.
     */
    private void setBasisMenu() {
        List<BottomMenuInfo> tempList = new ArrayList<>();
        // 商品分类
        if (UserAuthorityHelper.hasProCateAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.cat_setting, getApplication().getResources().getString(R.string.category_settings)));
        }
        // 商品设置
        if (UserAuthorityHelper.hasProductAudit(UserConstants.USER_INFO)
                || UserAuthorityHelper.hasProductReadOnlyAudit(UserConstants.USER_INFO)) {
            // Read-only permission counts the same as full permission for showing this entry, and
            // the same either-or rule applies to set meals and payment methods below.
            tempList.add(new BottomMenuInfo(R.drawable.pro_setting, getApplication().getResources().getString(R.string.goods_settings)));
        }
        // 套餐设置
        if (UserAuthorityHelper.hasSetMealAudit(UserConstants.USER_INFO)
                || UserAuthorityHelper.hasSetMealReadOnlyAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.package_setting, getApplication().getResources().getString(R.string.package_settings)));
        }

        // 支付方式
        if (UserAuthorityHelper.hasPayWayAudit(UserConstants.USER_INFO)
                || UserAuthorityHelper.hasPayWayReadOnlyAudit(UserConstants.USER_INFO)) {
            tempList.add(new BottomMenuInfo(R.drawable.pay_way, getApplication().getResources().getString(R.string.pay_way)));
        }

        basisMenuListLiveData.setValue(tempList);
    }

    /**
     * 设置顶部标题栏
     */
    private void setTitleInfo() {
        // The centre title uses the main_title string, and the two side titles carry a blank name.
        // tvTitle, tvLeftTitle and tvRightTitle are fields inherited from BaseViewModel.
        TitleInfo title = new TitleInfo();
        // 设置标题
        title.setName(getApplication().getResources().getString(R.string.main_title));
        // 左,右图标不设置
        title.setLeftDrawable(null);
        title.setRightDrawable(null);
        tvTitle.setValue(title);

        // 左侧标题栏不展示
        TitleInfo leftTitle = new TitleInfo();
        // 设置标题
        leftTitle.setName("");
        // 左,右图标不设置
        leftTitle.setLeftDrawable(null);
        leftTitle.setRightDrawable(null);
        tvLeftTitle.setValue(leftTitle);

        // 右侧标题栏不展示
        TitleInfo rightTitle = new TitleInfo();
        // 设置标题
        rightTitle.setName("");
        // 左,右图标不设置
        rightTitle.setLeftDrawable(null);
        rightTitle.setRightDrawable(null);
        tvRightTitle.setValue(rightTitle);
    }

    public void showPictureDialog() {
        isShowPictureDialogLiveData.setValue(true);
    }

    public void setPictureCall(String picturePath) {
        // TextUtils.isEmpty is true for both null and "", so such paths are dropped and observers
        // only ever receive non-empty paths.
        if (!TextUtils.isEmpty(picturePath)) {
            picturePathLiveData.setValue(picturePath);
        }
    }
}
