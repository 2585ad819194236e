/*
 * Shows a list of BottomMenuInfo entries as rows inflated from item_pop_menu, each with a name and
 * a left icon. A click on a row passes through DoubleClickHelper, is logged, and then hands that
 * entry's menu name to the MenuItemClickListener given at construction. The caller therefore picks
 * the action by name string, not by position. The list is kept by reference and is not copied.
 */
package com.ixletia.manage.beauty.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.BottomMenuInfo;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuViewHolder> {

    private static final String TAG = "BottomMenuAdapter";
    /**
     * This is the caller's list, not a copy, and getItemCount reads its size on every call, so it
     * must not be null.
     */
    private final List<BottomMenuInfo> items;
    private final MenuItemClickListener listener;

    public BottomMenuAdapter(List<BottomMenuInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public BottomMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_menu, parent, false);
        return new BottomMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomMenuViewHolder holder, int position) {
        // The position comes from RecyclerView and must stay within items, so the list must not
        // shrink without the adapter being told.
        BottomMenuInfo info = this.items.get(position);
        holder.menuName.setText(info.getMenuName());
        // getLeftIcon must return a drawable resource id. A null theme loads the drawable without
        // theme attributes.
        holder.leftIcon.setImageDrawable(
                holder.itemView.getContext().getResources().getDrawable(info.getLeftIcon(), null)
        );

        // The click handler is set again on every bind, so a recycled holder always reports the
        // entry now shown at its position and not one it showed earlier.
        DoubleClickHelper.click(holder.itemView, v -> {
            AppLog.debug(TAG, info.getMenuName());
            listener.onItemClicked(info.getMenuName());
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Only the display name is passed on, so two entries with the same name cannot be told apart
     * by the listener.
     */
    public interface MenuItemClickListener {

        void onItemClicked(String itemName);
    }


    /**
     * Looks up the two child views once per inflated row, and binds then reuse them.
     */
    static class BottomMenuViewHolder extends RecyclerView.ViewHolder {
        private final TextView menuName;
        private final ImageView leftIcon;

        BottomMenuViewHolder(View convertView) {
            super(convertView);
            leftIcon = convertView.findViewById(R.id.leftIcon);
            menuName = convertView.findViewById(R.id.menuName);
        }
    }

}
