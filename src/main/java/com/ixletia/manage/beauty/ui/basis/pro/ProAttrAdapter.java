/*
 * Shows ProAttrInfo entries as checkboxes labelled by getNr, and keeps each entry's checked flag
 * in step with its box. setItems refills the list given to the constructor and pre-checks the new
 * entries whose bm matches one in the selected list. getItems returns that same list, so the
 * caller reads the user's choices from the entries' flags.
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
import com.ixletia.manage.beauty.data.bean.ProAttrInfo;

import java.util.List;

public class ProAttrAdapter extends RecyclerView.Adapter<ProAttrAdapter.ViewHolder> {
    private static final String TAG = "ProAttrAdapter";

    /**
     * This is the list passed to the constructor. setItems clears and refills it in place, so the
     * caller's list object is the one that changes.
     */
    private final List<ProAttrInfo> items;
    private final MenuItemClickListener listener;

    public ProAttrAdapter(List<ProAttrInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_attr, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProAttrInfo item = items.get(position);
        holder.cbProAttr.setText(item.getNr());
        // detach the listener of a recycled view so it does not update the previous item
        holder.cbProAttr.setOnCheckedChangeListener(null);
        holder.cbProAttr.setChecked(item.isChecked());
        holder.cbProAttr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Writes the toggle onto the bound entry, which is what getItems later exposes.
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

    public void setItems(List<ProAttrInfo> items, List<ProAttrInfo> selectedItems) {
        this.items.clear();
        this.items.addAll(items);

        // Entries are matched by bm equality. The loop only ever sets the flag to true, so an
        // entry that arrives already checked stays checked.
        for (ProAttrInfo proAttrInfo : items) {
            for (ProAttrInfo selectedItem : selectedItems) {
                if (proAttrInfo.getBm().equals(selectedItem.getBm())) {
                    proAttrInfo.setChecked(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    public List<ProAttrInfo> getItems() {
        return items;
    }

    /**
     * Callback that receives an attribute entry and its position. It is stored from the
     * constructor.
     */
    public interface MenuItemClickListener {
        void onItemClicked(ProAttrInfo proAttrInfo, int position);
    }
}
