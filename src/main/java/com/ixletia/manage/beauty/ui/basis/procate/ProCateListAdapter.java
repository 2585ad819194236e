/*
 * Binds category rows to a RecyclerView, showing each name and an optional sort handle, and
 * forwards clicks and long clicks to a listener. The adapter keeps one list instance for its whole
 * life: setItems copies into it and getItems hands it out. Callers that change that list directly
 * must notify the adapter themselves.
 */
package com.ixletia.manage.beauty.ui.basis.procate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.List;

public class ProCateListAdapter extends RecyclerView.Adapter<ProCateListAdapter.ViewHolder> {

    private static final String TAG = "InventoryListAdapter";

    private final List<ProCateInfo> items;
    private final MenuItemClickListener listener;
    /**
     * One flag shared by all rows; changing it through setSortIcon rebinds every row.
     */
    private boolean isShowSortIcon = false;


    public ProCateListAdapter(List<ProCateInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_cate,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ProCateInfo item = items.get(position);
        holder.tvProCateName.setText(item.getLbmc());

        if (isShowSortIcon) {
            holder.ivSort.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the handle
            // shows.
            holder.ivSort.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind so a recycled row reports the item now at its
        // position; with a null listener the taps do nothing.
        DoubleClickHelper.click(holder.itemView, new Runnable() {
            @Override
            public void run() {
                if(listener != null ){
                    listener.onItemClicked(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            if(listener != null){
                listener.onItemLongClicked(item);
            }
            // Returning true consumes the long click even when no listener is set.
            return true;
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvProCateName;
        private final ImageView ivSort;

        ViewHolder(View itemView) {
            super(itemView);
            tvProCateName = itemView.findViewById(R.id.tvProCateName);
            ivSort=itemView.findViewById(R.id.ivSort);
        }
    }
    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's
     * reference, then refreshes all rows.
     */
    public void setItems(List<ProCateInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        for (ProCateInfo item : items) {
            AppLog.debug(TAG, item.getLbmc() + "   " + item.getFlbbm() + "  sort " + item.getXl());
        }
    }
    public List<ProCateInfo> getItems() {
        return items;
    }

    public void setSortIcon(boolean isShow) {
        this.isShowSortIcon = isShow;
        notifyDataSetChanged();
    }

    /**
     * Exchanges only the XL order values at two positions, not the entries themselves; the caller
     * moves the entries.
     */
    public void swap(int source, int target) {
        int temp = items.get(source).getXl();
        items.get(source).setXl(items.get(target).getXl());
        items.get(target).setXl(temp);
    }

    public interface MenuItemClickListener{
        void onItemClicked(ProCateInfo proCateInfo);
        void onItemLongClicked(ProCateInfo proCateInfo);
    }

}
