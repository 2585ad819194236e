/*
 * Renders product rows in a RecyclerView. Each row shows a rounded cover image loaded with Glide,
 * the product name, and category and group lines with their string-resource prefixes. A row tap
 * passes that row's ProductInfo to the MenuItemClickListener. The list given to the constructor is
 * held, not copied, and setItems refills that same list in place.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.utils.DeviceUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.GlideRoundTransform;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private static final String TAG = "ProductAdapter";
    /**
     * This is the caller's list instance. setItems clears and refills it, and getItems hands it
     * back.
     */
    private final List<ProductInfo> items;
    private final MenuItemClickListener listener;

    public ProductAdapter(List<ProductInfo> items, MenuItemClickListener listener) {
        super();
        this.items = items;
        this.listener = listener;
    }


    public interface MenuItemClickListener {
        void onItemClicked(ProductInfo productInfo);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductInfo item = items.get(position);
        // The image address is the fixed host plus getQnurl. Corners are rounded by 3dp converted
        // to pixels, and a failed load shows empty_pic.
        Glide.with(holder.itemView.getContext()).load("http://img.example/" + item.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3.0F)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);
        holder.tvProductName.setText(item.getXmmc());
        holder.tvCateName.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.cate_mao) + item.getLbmc());
        // The group value comes from a LEFT JOIN in ProductViewModel's product query, so it can be
        // absent. It goes through StringUtil.returnNotNull before being appended to the prefix.
        holder.tvProGroup.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.pro_group_mao) + StringUtil.returnNotNull(item.getProgroup()));
        // The click captures the item from this bind, so a recycled holder reports the item it was
        // most recently bound to.
        DoubleClickHelper.click(holder.itemView, view -> listener.onItemClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before copying, so the argument has to be a different list from the one getItems
     * returns. notifyDataSetChanged then redraws every row.
     */
    public void setItems(List<ProductInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list. Changes made through it reach the RecyclerView only after a
     * notify call.
     */
    public List<ProductInfo> getItems() {
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvProductName;
        private final TextView tvCateName;
        private final TextView tvProGroup;
        private final ImageView ivProductCover;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvCateName = itemView.findViewById(R.id.tvCateName);
            tvProGroup = itemView.findViewById(R.id.tvProGroup);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
        }
    }
}
