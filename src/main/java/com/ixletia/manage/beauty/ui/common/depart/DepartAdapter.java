/*
 * Binds DepartTreeNode rows for the recyclertreeview library, showing each department's bmmc.
 * Leaves and inner nodes differ by background colour and by which of ivSelect and cbSelect is
 * visible. The checkbox appears only on leaves, and only when the adapter was built with isMore
 * true. getLayoutId tells the library which layout to inflate, and provideViewHolder wraps it.
 */
package com.ixletia.manage.beauty.ui.common.depart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.DepartTreeNode;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DepartAdapter extends TreeViewBinder<DepartAdapter.ViewHolder> {

    /**
     * Set once in the constructor, this flag turns on checkboxes for leaf rows.
     */
    private boolean isMore = false;

    public DepartAdapter(boolean isMore) {
        this.isMore = isMore;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(final ViewHolder holder, final int position, TreeNode node) {
        final DepartTreeNode departTreeNode = (DepartTreeNode) node;

        holder.tvName.setText(departTreeNode.getContent().getBmmc());

        // ivSelect shows only on nodes that have children.
        if (departTreeNode.isLeaf()) {
            holder.ivSelect.setVisibility(View.INVISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.VISIBLE);
        }

        // GONE rather than INVISIBLE, so rows without a checkbox reserve no space for it.
        if (isMore && departTreeNode.isLeaf()) {
            holder.cbSelect.setVisibility(View.VISIBLE);
        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }

        // The checked state is set on every bind, even when the box is hidden, so a recycled row
        // never keeps another node's state.
        holder.cbSelect.setChecked(departTreeNode.isSelected());
        if (departTreeNode.isLeaf()) {
            holder.itemView.setBackgroundResource(R.color.gray_f2f2f2);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_depart_node;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public final TextView tvName;
        public final ImageView ivSelect;
        public final CheckBox cbSelect;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = rootView.findViewById(R.id.tvName);
            this.ivSelect = rootView.findViewById(R.id.ivSelect);
            this.cbSelect = rootView.findViewById(R.id.cbSelect);
        }
    }
}
