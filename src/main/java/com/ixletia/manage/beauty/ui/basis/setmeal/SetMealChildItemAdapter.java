/*
 * Lists the sub-items of a set meal, each row showing a cover, name, quantity and unit, unit
 * price, a computed subtotal and an on/off icon for the bz flag. Like the product adapter it holds
 * the caller's list and refills it in place through setItems. Each row reports two separate
 * actions to MenuItemClickListener, a row click and a delete click, both with the item and its
 * bound position. setIsEnable switches the delete icon's enabled state for all rows at once by
 * rebinding them.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.SetMealChildItemInfo;
import com.ixletia.manage.beauty.utils.BigDecimalUtils;
import com.ixletia.manage.beauty.utils.DeviceUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.GlideRoundTransform;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.MoneyUtils;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.List;

/**
 * 套餐子项列表适配器
 */
public class SetMealChildItemAdapter extends RecyclerView.Adapter<SetMealChildItemAdapter.ViewHolder> {

    private static final String TAG = "SetMealChildItemAdapter";

    private final MenuItemClickListener listener;

    private final List<SetMealChildItemInfo> items;

    /**
     * Defaults to true so delete icons start enabled; it is read on every bind, so a change needs
     * the rebind that setIsEnable triggers.
     */
    private boolean isEnable = true;

    public SetMealChildItemAdapter(List<SetMealChildItemInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_set_meal_child_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SetMealChildItemInfo info = items.get(position);
        // getQnurl is appended to the image host prefix as is, corners are rounded by 3dp in
        // pixels, and ic_default_image is shown when loading fails.
        Glide.with(holder.ivProductCover.getContext())
                .load("http://images.example/" + info.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(),
                        DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3)))
                .error(R.drawable.ic_default_image)
                .into(holder.ivProductCover);

        holder.tvProductName.setText(info.getXmmc1());
        holder.tvTotalStorageValue.setText(StringUtil.returnNotNull(info.getSl()));
        holder.tvTotalStorageUnit.setText(StringUtil.returnNotNull(info.getDw1()));

        holder.tvPriceValue.setText(StringUtil.returnNotNull(info.getDj()));
        // The price unit reads 元/ followed by dw1, the same unit shown beside the quantity.
        holder.tvPriceUnit.setText("元/" + StringUtil.returnNotNull(info.getDw1()));
        // Subtotal is quantity times unit price: both strings pass through
        // BigDecimalUtils.fmtString, are multiplied by safeMultiply and have trailing zeros
        // removed by MoneyUtils.removeAmtLastZero; with sl 2 and dj 15.5 the product is 2 × 15.5 =
        // 31 before trimming.
        holder.tvSubtotalValue.setText(MoneyUtils.removeAmtLastZero(BigDecimalUtils.safeMultiply(BigDecimalUtils.fmtString(info.getSl()),BigDecimalUtils.fmtString(info.getDj()))));
        // Only the exact string 1 turns the toggle on; null is checked first, so a missing bz
        // shows off instead of throwing.
        if(info.getBz() != null && info.getBz().equals("1")){
            holder.ivTczxValue.setImageDrawable(Helper.getDrawable(holder.ivTczxValue.getContext(), R.drawable.toggle_on));
        }else {
            holder.ivTczxValue.setImageDrawable(Helper.getDrawable(holder.ivTczxValue.getContext(), R.drawable.toggle_off));
        }

        holder.ivDelete.setEnabled(isEnable);

        // position is captured at bind time and passed unchanged to the callback.
        DoubleClickHelper.click(holder.itemView,v -> {
            listener.onItemClicked(info,position);
        });

        DoubleClickHelper.click(holder.ivDelete, v -> {
            listener.onItemDeleteClicked(info,position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SetMealChildItemInfo> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public List<SetMealChildItemInfo> getItems() {
        return items;
    }

    /**
     * Rebinding every row applies the new flag to each delete icon on screen.
     */
    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
        notifyDataSetChanged();
    }

    /**
     * Row and delete clicks are separate callbacks, so the host can edit or remove the item at the
     * given position.
     */
    public interface MenuItemClickListener {
        void onItemClicked(SetMealChildItemInfo bean,int position);
        void onItemDeleteClicked(SetMealChildItemInfo bean,int position);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProductName;
        private final TextView tvTotalStorageValue;
        private final TextView tvTotalStorageUnit;
        private final TextView tvPriceValue;
        private final TextView tvPriceUnit;
        private final ImageView ivProductCover;
        private final ImageView ivDelete;
        private final TextView tvSubtotalValue;
        private final ImageView ivTczxValue;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvTotalStorageValue = itemView.findViewById(R.id.tvTotalStorageValue);
            tvTotalStorageUnit = itemView.findViewById(R.id.tvTotalStorageUnit);
            tvPriceValue = itemView.findViewById(R.id.tvPriceValue);
            tvPriceUnit = itemView.findViewById(R.id.tvPriceUnit);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvSubtotalValue = itemView.findViewById(R.id.tvSubtotalValue);
            ivTczxValue = itemView.findViewById(R.id.ivTczxValue);
        }

    }

}
