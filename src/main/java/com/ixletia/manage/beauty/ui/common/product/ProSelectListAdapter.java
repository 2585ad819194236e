/*
 * Binds each ProductInfo in a shared list to an item_set_meal row: a rounded cover image loaded
 * with Glide, the name, the labelled tm, category and group text, and a checkbox that shows only
 * in multi-select mode. The list passed to the constructor is kept and changed in place by
 * setItems, so getItems returns the same object the rows read from. A tap goes through
 * DoubleClickHelper to the MenuItemClickListener, which receives the bound item.
 */
package com.ixletia.manage.beauty.ui.common.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class ProSelectListAdapter extends RecyclerView.Adapter<ProSelectListAdapter.ViewHolder> {
    private final static String TAG ="ProSelectAdapter";
    private final List<ProductInfo> items;
    private final MenuItemClickListener listener;
    /**
     * Multi-select flag. setMore only changes this field, so rows already bound keep their
     * checkbox visibility until they are bound again.
     */
    private boolean isMore = false;

    public ProSelectListAdapter(List<ProductInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_meal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductInfo itemInfo = items.get(position);

        // The corner radius is 3dp converted to pixels for the current density, and the empty_pic
        // drawable replaces a cover that fails to load.
        Glide.with(holder.itemView.getContext())
                .load("http://pictures.example/" + StringUtil.returnNotNull(itemInfo.getQnurl()))
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3.0f)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);

        holder.tvProductName.setText(itemInfo.getXmmc());
        holder.tvNo.setText(Helper.getStringRes(holder.itemView.getContext(),R.string.no_mao) + itemInfo.getTm());
        holder.tvCateName.setText(Helper.getStringRes(holder.itemView.getContext(),R.string.cate_mao) + itemInfo.getLbmc());
        holder.tvSupportBus.setText(Helper.getStringRes(holder.itemView.getContext(),R.string.pro_group_mao) + StringUtil.returnNotNull(itemInfo.getProgroup()));
        holder.cbSelect.setVisibility(isMore ? View.VISIBLE : View.GONE);
        // The tick comes from the item's own select flag. Flipping that flag and notifying the
        // adapter is what updates the checkbox.
        holder.cbSelect.setChecked(itemInfo.isSelect());

        // The listener is attached again on every bind, so a recycled row reports the item now at
        // its position and not the one it first showed.
        DoubleClickHelper.click(holder.itemView, view -> listener.onItemClicked(itemInfo));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The contents are replaced in place because items is final and is the object getItems hands
     * out. A full redraw follows.
     */
    public void setItems(List<ProductInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }


    public List<ProductInfo> getItems() {
        return items;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvProductName;
        private final TextView tvNo;
        private final TextView tvCateName;
        private final TextView tvSupportBus;
        private final ImageView ivProductCover;
        private final CheckBox cbSelect;

        ViewHolder(View view) {
            super(view);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvCateName = view.findViewById(R.id.tvCateName);
            tvSupportBus = view.findViewById(R.id.tvSupportBus);
            ivProductCover = view.findViewById(R.id.ivProductCover);
            tvNo = view.findViewById(R.id.tvNo);
            cbSelect = view.findViewById(R.id.cbSelect);
        }
    }

    /**
     * Receives the ProductInfo of a tapped row. The fragment that creates the adapter decides what
     * the tap does.
     */
    public interface MenuItemClickListener {
        void onItemClicked(ProductInfo info);
    }
}
