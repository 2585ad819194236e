/*
 * Shows set-meal products in a RecyclerView, one item_set_meal row each with a rounded cover
 * image, name, code and category. The adapter keeps the caller's list object itself: setItems
 * empties and refills it in place and getItems returns it, so caller and adapter share the same
 * contents. Row clicks go through DoubleClickHelper to the MenuItemClickListener with the bound
 * SetMealInfo.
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
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.utils.DeviceUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.GlideRoundTransform;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.List;

/**
 * 套餐管理产品列表集合适配器
 */
public class SetMealAdapter extends RecyclerView.Adapter<SetMealAdapter.ViewHolder> {

    private static final String TAG = "SetMealAdapter";

    private final MenuItemClickListener listener;

    /**
     * Final reference to the list passed in; it is never replaced, only cleared and refilled.
     */
    private final List<SetMealInfo> items;

    public SetMealAdapter(List<SetMealInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_set_meal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SetMealInfo info = items.get(position);

        // The getQnurl path is appended to a fixed image host prefix after
        // StringUtil.returnNotNull guards null; corners are rounded by 3dp converted to pixels,
        // and empty_pic is shown if loading fails.
        Glide.with(holder.itemView.getContext())
                .load("http://images.example/" + StringUtil.returnNotNull(info.getQnurl()))
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);
        holder.tvProductName.setText(info.getXmmc());
        // Each label is a string resource prefix followed by the raw value, such as the code label
        // then getTm().
        holder.tvNo.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.no_mao) + info.getTm());
        holder.tvCateName.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.cate_mao) + info.getLbmc());
        // The lambda captures this row's info object, so a click reports the item bound at that
        // moment.
        DoubleClickHelper.click(holder.itemView, v -> {
            listener.onItemClicked(info);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the held list before notifying; passing the held list itself would clear it
     * first and leave it empty.
     */
    public void setItems(List<SetMealInfo> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes the caller makes reach the adapter without any notify
     * call.
     */
    public List<SetMealInfo> getItems() {
        return items;
    }

    public interface MenuItemClickListener {
        void onItemClicked(SetMealInfo bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProductName;
        private final TextView tvCateName;
        private final TextView tvSupportBus;
        private final ImageView ivProductCover;
        private final TextView tvNo;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvCateName = itemView.findViewById(R.id.tvCateName);
            tvSupportBus = itemView.findViewById(R.id.tvSupportBus);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
            tvNo = itemView.findViewById(R.id.tvNo);
        }

    }

}
