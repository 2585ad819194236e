/*
 * Shows PayWayInfo rows in a RecyclerView, each displaying getNr in the item_pro_cate layout. Taps
 * go through DoubleClickHelper to the listener and long presses go straight to it. setSortIcon
 * shows or hides the sort handle on every row, and swap exchanges the Xl values of two rows
 * without moving them.
 */
package com.ixletia.manage.beauty.ui.basis.payway;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.PayWayInfo;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.List;

public class PayWayListAdapter extends RecyclerView.Adapter<PayWayListAdapter.ViewHolder> {
    private static final String TAG = "PayWayListAdapter";
    /**
     * The list passed to the constructor is kept and not copied, so setItems also empties and
     * refills the caller's list.
     */
    private final List<PayWayInfo> items;
    private boolean isShowSortIcon = false;
    private final MenuItemClickListener listener;

    public PayWayListAdapter(List<PayWayInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_cate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PayWayInfo menu = items.get(position);
        holder.tvProCateName.setText(menu.getNr());
        if (isShowSortIcon) {
            holder.ivSort.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the handle's space, so row layout does not shift
            // when sort mode is toggled.
            holder.ivSort.setVisibility(View.INVISIBLE);
        }
        // Each bind installs new listeners that capture this row's item, replacing the ones left
        // from a recycled row.
        DoubleClickHelper.click(holder.itemView, v -> {
            if (listener != null) {
                listener.onItemClicked(menu);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClicked(menu);
            }
            // Returning true consumes the long press so the view does not also report a normal
            // click.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<PayWayInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public List<PayWayInfo> getItems() {
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvProCateName;
        private final ImageView ivSort;

        ViewHolder(View itemView) {
            super(itemView);
            tvProCateName = itemView.findViewById(R.id.tvProCateName);
            ivSort = itemView.findViewById(R.id.ivSort);
        }
    }


    public interface MenuItemClickListener {
        void onItemClicked(PayWayInfo item);

        void onItemLongClicked(PayWayInfo item);
    }

    public void setSortIcon(boolean isShowSortIcon) {
        this.isShowSortIcon = isShowSortIcon;
        notifyDataSetChanged();
    }

    /**
     * Only the Xl values are exchanged; list order and adapter notifications are left to the
     * caller. For example, rows with Xl 1 at position 0 and Xl 3 at position 2 end up with 3 and
     * 1.
     */
    public void swap(int firstPosition, int secondPosition) {
        int temp = items.get(firstPosition).getXl();
        items.get(firstPosition).setXl(items.get(secondPosition).getXl());
        items.get(secondPosition).setXl(temp);
    }

}
