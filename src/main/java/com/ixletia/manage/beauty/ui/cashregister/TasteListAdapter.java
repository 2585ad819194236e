/*
 * Shows a list of TasteInfo rows in a RecyclerView and reports taps and long presses to a
 * MenuItemClickListener. The adapter keeps and changes the list reference handed to its
 * constructor, so setItems, swap and getItems all act on that same list. Each bound row shows nr
 * and lx, shows dycp only when present, and shows a sort handle whose visibility follows
 * setSortIcon for every row at once.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.List;

public class TasteListAdapter extends RecyclerView.Adapter<TasteListAdapter.ViewHolder> {
    private static final String TAG = "TasteListAdapter";
    /**
     * The caller's list is stored as is, and setItems clears and refills it in place, so the
     * caller sees each change too.
     */
    private final List<TasteInfo> items;
    private final MenuItemClickListener listener;
    /**
     * One flag is shared by every row, and it stays false until setSortIcon(true) is called.
     */
    private boolean isShowSortIcon = false;

    public TasteListAdapter(List<TasteInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TasteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_taste, parent, false);
        return new TasteListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TasteListAdapter.ViewHolder holder, int position) {
        final TasteInfo info = items.get(position);
        holder.tvName.setText(info.getNr());
        holder.tvCateValue.setText(StringUtil.returnNotNull(info.getLx()));
        // INVISIBLE rather than GONE keeps the row height the same whether or not dycp is present.
        if (StringUtil.isNull(info.getDycp())) {
            holder.tvDycp.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDycp.setVisibility(View.VISIBLE);
            holder.tvDycp.setText("对应产品：" + info.getDycp());
        }

        if (isShowSortIcon) {
            holder.ivSort.setVisibility(View.VISIBLE);
        } else {
            holder.ivSort.setVisibility(View.INVISIBLE);
        }

        // Both listeners are attached again on every bind, so a recycled row always reports the
        // TasteInfo it now shows and not the one it held before.
        DoubleClickHelper.click(holder.itemView, view -> {
            if (null != listener) {
                listener.onItemClicked(info);
            }
        });
        // Returning true consumes the long press, so the normal click does not also fire.
        holder.itemView.setOnLongClickListener(view -> {
            if (null != listener) {
                listener.onItemLongClicked(info);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TasteInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<TasteInfo> getItems() {
        return items;
    }

    /**
     * Every row is rebound because the flag applies to the whole list, not to one item.
     */
    public void setSortIcon(boolean isShow) {
        isShowSortIcon = isShow;
        notifyDataSetChanged();
    }

    /**
     * 交换
     *
     * @param from 被交换item
     * @param to   交换目标
     */
    public void swap(int from, int to) {
        // Only the two pxh values are exchanged; list order stays the same and no notify call is
        // made, so the visible order is left to the caller. Example: item 0 with pxh 1 and item 2
        // with pxh 3 end up with pxh 3 and 1. Both indices must be inside the list, or get throws.
        int tempSort = items.get(from).getPxh();
        items.get(from).setPxh(items.get(to).getPxh());
        items.get(to).setPxh(tempSort);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvCateValue;
        private final TextView tvDycp;
        private final ImageView ivSort;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvCateValue = itemView.findViewById(R.id.tvCateValue);
            tvDycp = itemView.findViewById(R.id.tvDycp);
            ivSort = itemView.findViewById(R.id.ivSort);
        }

    }

    /**
     * A null listener is allowed, and clicks and long presses are then ignored.
     */
    public interface MenuItemClickListener {
        void onItemClicked(TasteInfo tasteInfo);

        void onItemLongClicked(TasteInfo tasteInfo);
    }
}
