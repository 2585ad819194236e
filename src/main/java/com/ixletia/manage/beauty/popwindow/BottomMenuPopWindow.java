/*
 * Popup menu built from a list of BottomMenuInfo rows, shown in a vertical RecyclerView with an
 * arrow view the caller can slide along its edge. The size is measured once in the constructor, so
 * the caller can read getWidth and getHeight to place the window before showing it. A row click
 * hands the row's name to onMenuClick, which matches it against string resources, calls the
 * matching listener method and then dismisses the window.
 */
package com.ixletia.manage.beauty.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.BottomMenuInfo;
import com.ixletia.manage.beauty.ui.main.BottomMenuAdapter;

import java.util.List;

/**
 * 底部菜单弹窗：构造时即量好宽高，供调用方计算显示位置；点击菜单项按名称回调对应方法后关闭。
 */
public class BottomMenuPopWindow extends PopupWindow {

    private final Context mContext;
    private final OnMenuClickListener mListener;
    private final View mArrow;

    public BottomMenuPopWindow(Context context, List<BottomMenuInfo> menuInfoList, OnMenuClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_bottom_menu, null);
        RecyclerView rvMenu = contentView.findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvMenu.setAdapter(new BottomMenuAdapter(menuInfoList, this::onMenuClick));
        mArrow = contentView.findViewById(R.id.tvArrow);
        setContentView(contentView);
        // Measuring with UNSPECIFIED specs gives the content's natural size; width and height are
        // fixed here, so rows changed later do not resize the window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        // Focusable plus outside-touchable with a background drawable lets a tap outside or the
        // back key close the window; the transparent drawable keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 箭头位置：1 靠左（宽度的 11/50），3 靠右（39/50），其余居中
     */
    public void setBackground(int type) {
        int position = type == Constants.LEFT ? 11 : type == Constants.RIGHT ? 39 : 25;
        // Worked example: with a popup width of 200 and an arrow width of 20, the left type gives
        // 200 * 11 / 50 - 10 = 34, so the arrow moves 34 px and its centre lands 44 px along if it
        // starts at the left edge; the centred case uses 25/50.
        mArrow.setTranslationX(getWidth() * position / 50f - mArrow.getMeasuredWidth() / 2f);
    }

    /**
     * The name is compared with the current string resources, so the adapter must pass the same
     * localized label text; an unmatched name or a null listener calls nothing, but the window is
     * still dismissed.
     */
    private void onMenuClick(String name) {
        if (mListener != null) {
            if (name.equals(mContext.getString(R.string.category_settings))) {
                mListener.onCategorySettingsMenuClick();
            } else if (name.equals(mContext.getString(R.string.goods_settings))) {
                mListener.onGoodsSettingsMenuClick();
            } else if (name.equals(mContext.getString(R.string.package_settings))) {
                mListener.onPackageSettingsMenuClick();
            } else if (name.equals(mContext.getString(R.string.pay_way))) {
                mListener.onPayWayMenuClick();
            } else if (name.equals(mContext.getString(R.string.buy_gifts_promotion))) {
                mListener.onBuyGiftsMenuClick();
            } else if (name.equals(mContext.getString(R.string.add_price_promotion))) {
                mListener.onAddPriceMenuClick();
            } else if (name.equals(mContext.getString(R.string.cate_discount))) {
                mListener.onCateDiscountMenuClick();
            } else if (name.equals(mContext.getString(R.string.price_date))) {
                mListener.onPriceDateMenuClick();
            } else if (name.equals(mContext.getString(R.string.sbsz))) {
                mListener.onSbSettingMenuClick();
            } else if (name.equals(mContext.getString(R.string.cash_register_setting))) {
                mListener.onCashRegisterMenuClick();
            } else if (name.equals(mContext.getString(R.string.customer_taste))) {
                mListener.onCustomerTasteMenuClick();
            } else if (name.equals(mContext.getString(R.string.update_pwd))) {
                mListener.onUpdatePasswordMenuClick();
            } else if (name.equals(mContext.getString(R.string.logout))) {
                mListener.onLogoutMenuClick();
            }
        }
        dismiss();
    }

    /**
     * One callback per menu entry; implementers must supply all thirteen, even for entries their
     * menu list never contains.
     */
    public interface OnMenuClickListener {
        void onCategorySettingsMenuClick();

        void onGoodsSettingsMenuClick();

        void onPackageSettingsMenuClick();

        void onPayWayMenuClick();

        void onBuyGiftsMenuClick();

        void onAddPriceMenuClick();

        void onCateDiscountMenuClick();

        void onPriceDateMenuClick();

        void onCustomerTasteMenuClick();

        void onCashRegisterMenuClick();

        void onSbSettingMenuClick();

        void onUpdatePasswordMenuClick();

        void onLogoutMenuClick();
    }
}
