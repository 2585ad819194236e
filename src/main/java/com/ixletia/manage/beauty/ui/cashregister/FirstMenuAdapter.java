/*
 * Lists top-level categories with at most one row selected at a time. The selected state lives on
 * each item's checked flag, and checkPosition remembers which index to clear on the next select().
 * A row click reports the item and position to the listener, and select() updates the highlight
 * and rebinds all rows.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.CashierCateInfo;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;

import java.util.List;

public class FirstMenuAdapter extends RecyclerView.Adapter<FirstMenuAdapter.ViewHolder> {

    private static final String TAG = "FirstMenuAdapter";
    private final List<CashierCateInfo> items;
    private final MenuItemClickListener listener;
    /**
     * -1 means no row is selected. It is set by setItems and replaced by select().
     */
    private int checkPosition = -1;

    public FirstMenuAdapter(List<CashierCateInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CashierCateInfo item = items.get(position);
        holder.menuName.setText(item.getLbmc());
        // A checked row gets the checked text style, a white background and a visible tab; an
        // unchecked row gets the gray background and a hidden tab.
        if (item.isChecked()) {
            holder.menuName.setTextAppearance(holder.menuName.getContext(), R.style.Pro_First_Menu_Check);
            holder.menuName.setBackgroundColor(Helper.getColorRes(holder.menuName.getContext(), R.color.white));
            holder.tab.setVisibility(View.VISIBLE);
        } else {
            holder.menuName.setTextAppearance(holder.menuName.getContext(), R.style.Pro_First_Menu_Un_Check);
            holder.menuName.setBackgroundColor(Helper.getColorRes(holder.menuName.getContext(), R.color.gray_f2f5f5));
            holder.tab.setVisibility(View.GONE);

        }
        // The listener is called without a null check, so one must be supplied.
        DoubleClickHelper.click(holder.itemView, view -> listener.onItemClicked(item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<CashierCateInfo> firstCateInfoList) {
        items.clear();
        items.addAll(firstCateInfoList);
        // Resetting to -1 stops the next select() from unchecking an index of the old list. Any
        // checked flags already carried by the new items are left as they are.
        checkPosition = -1;
        notifyDataSetChanged();
    }

    public List<CashierCateInfo> getItems() {
        return items;
    }

    /**
     * Example: with checkPosition 2, select(4) unchecks item 2, checks item 4, stores 4 and
     * rebinds every row. The position must be a valid index.
     */
    public void select(int position) {
        if (checkPosition >= 0) {
            items.get(checkPosition).setChecked(false);
        }
        items.get(position).setChecked(true);
        checkPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Requires a prior select(); with checkPosition at -1, items.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public String getLbmc() {
        return items.get(checkPosition).getLbmc();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView menuName;
        private final View tab;

        ViewHolder(View view) {
            super(view);
            menuName = view.findViewById(R.id.menuName);
            tab = view.findViewById(R.id.tab);
        }
    }

    public interface MenuItemClickListener {
        void onItemClicked(CashierCateInfo item, int position);
    }
}
