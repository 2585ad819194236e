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
import com.ixletia.manage.beauty.utils.Helper;

import java.util.List;

/**
 * Renders a list of ProCateInfo category names in which one row can be highlighted, and passes row
 * taps to a listener. The highlight comes from each item's checked flag. select clears the flag at
 * the previously chosen position, sets it on the new one and redraws. onBindViewHolder turns the
 * flag into the checked text style, a white background and a visible tab marker. A tap only
 * reaches the listener, so the highlight moves only when select is called.
 */
public class FirstMenuAdapter extends RecyclerView.Adapter<FirstMenuAdapter.ViewHolder> {
    private static final String TAG = "FirstMenuAdapter";

    private final List<ProCateInfo> items;
    private final MenuItemClickListener listener;
    /**
     * Position of the highlighted row, or -1 when no row is highlighted. select uses it to uncheck
     * the old row without scanning the list.
     */
    private int checkPosition = -1;

    public FirstMenuAdapter(List<ProCateInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProCateInfo item = items.get(position);
        holder.menuName.setText(item.getLbmc());

        if (item.isChecked()) {
            holder.menuName.setTextAppearance(holder.menuName.getContext(), R.style.Pro_First_Menu_Check);
            holder.menuName.setBackgroundColor(Helper.getColorRes(holder.menuName.getContext(), R.color.white));
            holder.tab.setVisibility(View.VISIBLE);
        } else {
            holder.menuName.setTextAppearance(holder.menuName.getContext(), R.style.Pro_First_Menu_Un_Check);
            holder.menuName.setBackgroundColor(Helper.getColorRes(holder.menuName.getContext(), R.color.gray_f2f5f5));
            holder.tab.setVisibility(View.GONE);
        }

        // Taps are wired through DoubleClickHelper. The listener receives the item and the
        // position captured at this bind.
        DoubleClickHelper.click(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView menuName;
        private final View tab;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            menuName = itemView.findViewById(R.id.menuName);
            tab = itemView.findViewById(R.id.tab);
        }
    }

    public void setItems(List<ProCateInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        // checkPosition goes back to -1 because old positions do not refer to the new list. Any
        // checked flag already carried by the new items is left as it is.
        checkPosition = -1;
        notifyDataSetChanged();
    }

    public List<ProCateInfo> getItems() {
        return items;
    }

    public void select(int position) {
        // Only the previous row is cleared. For example, select(2) after select(0) unchecks item
        // 0, checks item 2 and sets checkPosition to 2. position must lie within the list, since
        // items.get throws otherwise.
        if (checkPosition >= 0) {
            items.get(checkPosition).setChecked(false);
        }

        items.get(position).setChecked(true);
        checkPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Callback for row taps, given the tapped item and its position at bind time.
     */
    public interface MenuItemClickListener {
        void onItemClicked(ProCateInfo proCateInfo, int position);
    }
}
