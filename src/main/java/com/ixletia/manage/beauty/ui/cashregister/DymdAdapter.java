/*
 * Shows TasteDymdInfo rows with a store name, a department number and a delete icon in a
 * RecyclerView. The adapter keeps the caller's list, setItems rewrites it in place, and
 * setIsEnable rebinds all rows to enable or disable deletion.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.TasteDymdInfo;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.List;

public class DymdAdapter extends RecyclerView.Adapter<DymdAdapter.ViewHolder> {

    private static final String TAG = "DymdAdapter";
    private final List<TasteDymdInfo> items;
    private final MenuItemClickListener listener;
    private boolean isEnable = true;

    /**
     * A listener must be supplied, because the delete handler calls it without a null check.
     */
    public DymdAdapter(List<TasteDymdInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_way_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TasteDymdInfo item = items.get(position);
        // Both text fields pass through StringUtil.returnNotNull before display.
        holder.tvStoreName.setText(StringUtil.returnNotNull(item.getBmmc()));
        holder.tvDepartNoValue.setText(StringUtil.returnNotNull(item.getBmbh()));
        holder.ivDelete.setEnabled(isEnable);
        // Passes the position captured when the row was bound, together with the item.
        DoubleClickHelper.click(holder.ivDelete, view -> listener.onItemDeleteClicked(item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clear runs before addAll, so handing in the list from getItems() would empty it rather than
     * refresh it.
     */
    public void setItems(List<TasteDymdInfo> dymdInfoList) {
        items.clear();
        items.addAll(dymdInfoList);
        notifyDataSetChanged();
    }

    public List<TasteDymdInfo> getItems() {
        return items;
    }

    /**
     * Stored flag that onBindViewHolder applies to each delete icon; the full rebind makes the
     * change reach every visible row.
     */
    public void setIsEnable(boolean enable) {
        this.isEnable = enable;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvStoreName;
        private final TextView tvDepartNoValue;
        private final ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            tvStoreName = view.findViewById(R.id.tvStoreName);
            tvDepartNoValue = view.findViewById(R.id.tvDepartNoValue);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }

    public interface MenuItemClickListener {
        void onItemDeleteClicked(TasteDymdInfo item, int position);
    }
}
