/*
 * Shows LimitSaleInfo entries as checkboxes and records the user's ticks on the entries
 * themselves. Each checkbox is labelled with the entry's name and a start-to-end time range.
 * setItems refills the constructor's list and pre-checks the entries whose bm matches one in the
 * selected list. getItems returns that list, so the caller can read which entries are checked.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.LimitSaleInfo;
import com.ixletia.manage.beauty.utils.DateUtils;

import java.util.List;

public class LimitSaleAdapter extends RecyclerView.Adapter<LimitSaleAdapter.ViewHolder> {
    private static final String TAG = "LimitSaleAdapter";

    /**
     * This is the list passed to the constructor. setItems clears and refills it in place rather
     * than replacing it.
     */
    private final List<LimitSaleInfo> items;

    public LimitSaleAdapter(List<LimitSaleInfo> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_attr, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LimitSaleInfo item = items.get(position);
        // The label is getNr followed by kssj and jssj in parentheses, joined by a hyphen. Both
        // times are converted with DateUtils.utcToString using the DateUtils.HHMM format.
        holder.cbProAttr.setText(item.getNr() + "(" + DateUtils.utcToString(item.getKssj(), DateUtils.HHMM) + "-" + DateUtils.utcToString(item.getJssj(), DateUtils.HHMM) + ")");
        // detach the listener of a recycled view so it does not update the previous item
        holder.cbProAttr.setOnCheckedChangeListener(null);
        holder.cbProAttr.setChecked(item.isChecked());
        holder.cbProAttr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Writes the new state onto the bound entry, so getItems reflects it directly.
                item.setChecked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox cbProAttr;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            cbProAttr = itemView.findViewById(R.id.cbProAttr);
        }
    }

    public void setItems(List<LimitSaleInfo> items, List<LimitSaleInfo> selectedItems) {
        this.items.clear();
        this.items.addAll(items);

        // Entries are matched by bm equality. The loop only ever sets the flag to true, so an
        // entry that already carries a checked flag stays checked whatever selectedItems holds.
        for (LimitSaleInfo limitSaleInfo : items) {
            for (LimitSaleInfo selectedItem : selectedItems) {
                if (limitSaleInfo.getBm().equals(selectedItem.getBm())) {
                    limitSaleInfo.setChecked(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    public List<LimitSaleInfo> getItems() {
        return items;
    }
}
