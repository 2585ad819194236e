/*
 * Shows TasteDydpInfo rows in a RecyclerView, each with a cover image, name, category, unit and a
 * delete icon that reports the row to a listener. The adapter keeps the list passed to its
 * constructor, and setItems replaces that list's contents in place, so the caller's list changes
 * too. setIsEnable switches every delete icon on or off and rebinds all rows.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.TasteDydpInfo;
import com.ixletia.manage.beauty.utils.DeviceUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.GlideRoundTransform;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.List;

public class DydpAdapter extends RecyclerView.Adapter<DydpAdapter.ViewHolder> {

    private static final String TAG = "DydpAdapter";
    private final List<TasteDydpInfo> items;
    private final MenuItemClickListener listener;
    /**
     * Applies to every row at once and defaults to enabled.
     */
    private boolean isEnable = true;

    /**
     * The listener may be null; the delete handler checks for it before calling.
     */
    public DydpAdapter(List<TasteDydpInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taste_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TasteDydpInfo item = items.get(position);
        // The image URL is the fixed host prefix followed by getQnurl(). Corners are rounded by
        // 3dp converted to pixels, and a failed load shows the default drawable.
        Glide.with(holder.ivProductCover.getContext())
                .load("http://img.cdn.example/" + item.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(),
                        DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3.0F)))
                .error(R.drawable.ic_default_image)
                .into(holder.ivProductCover);
        holder.tvProductName.setText(item.getXmmc());
        // Category and unit pass through StringUtil.returnNotNull, while the name at the line
        // above is set as it is.
        holder.tvCateValue.setText(StringUtil.returnNotNull(item.getLbmc()));
        holder.tvUnitValue.setText(StringUtil.returnNotNull(item.getDw()));
        holder.ivDelete.setEnabled(isEnable);
        DoubleClickHelper.click(holder.ivDelete, view -> {
            if (listener != null) {
                // Reports the position captured at bind time; the full rebind from setItems or
                // setIsEnable refreshes it for every row.
                listener.onItemDeleteClicked(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before copying, so passing the list returned by getItems() would empty it and leave
     * the adapter blank.
     */
    public void setItems(List<TasteDydpInfo> dydpInfoList) {
        items.clear();
        items.addAll(dydpInfoList);
        notifyDataSetChanged();
    }

    public List<TasteDydpInfo> getItems() {
        return items;
    }

    /**
     * notifyDataSetChanged rebinds every visible row so each delete icon picks up the new enabled
     * state.
     */
    public void setIsEnable(boolean enable) {
        this.isEnable = enable;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProductName;
        private final TextView tvCateValue, tvUnitValue;
        private final ImageView ivProductCover, ivDelete;

        ViewHolder(View view) {
            super(view);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvCateValue = view.findViewById(R.id.tvCateValue);
            tvUnitValue = view.findViewById(R.id.tvUnitValue);
            ivProductCover = view.findViewById(R.id.ivProductCover);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }

    public interface MenuItemClickListener {
        void onItemDeleteClicked(TasteDydpInfo item, int position);
    }
}
