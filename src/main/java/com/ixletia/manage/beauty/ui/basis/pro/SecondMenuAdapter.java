/*
 * Shows category records as a horizontal row of selectable labels. Each label shows lbmc, and its
 * selected look comes from the record's own checked flag. A tap goes through DoubleClickHelper to
 * the listener with the record and its position, and the listener decides whether to call select.
 * The constructor keeps the caller's list, and setItems and select change that list in place, so
 * it must be modifiable and is shared with the caller.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.List;

/**
 * 单品设置的二级类别（横向）
 */
public class SecondMenuAdapter extends RecyclerView.Adapter<SecondMenuAdapter.ViewHolder> {

    private final List<ProCateInfo> items;
    private final MenuItemClickListener listener;
    private int selectPosition = 0;

    public SecondMenuAdapter(List<ProCateInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProCateInfo item = items.get(position);
        holder.menuName.setText(item.getLbmc());
        // The highlight comes from the record's checked flag rather than from selectPosition;
        // select is what keeps the two in step.
        holder.menuName.setSelected(item.isChecked());

        DoubleClickHelper.click(holder.itemView, v -> listener.onItemClicked(item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView menuName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            menuName = itemView.findViewById(R.id.menuName);
        }
    }

    public void setItems(List<ProCateInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<ProCateInfo> getItems() {
        return items;
    }

    public void select(int position) {
        for (ProCateInfo item : items) {
            item.setChecked(false);
        }
        // The position must be inside the list; with items A, B, C, select(2) leaves A and B
        // unchecked and C checked, and getSelectPosition then returns 2.
        items.get(position).setChecked(true);
        selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public interface MenuItemClickListener {
        void onItemClicked(ProCateInfo proCateInfo, int position);
    }
}
