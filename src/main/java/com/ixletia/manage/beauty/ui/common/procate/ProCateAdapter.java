/*
 * Binds each category tree node to one row of the picker list. Every row shows the category name.
 * Parent rows show an arrow and a white background, while leaf rows hide the arrow and use a gray
 * background. When the adapter is built with isMore true, leaf rows also show a checkbox carrying
 * the node's selected flag.
 */
package com.ixletia.manage.beauty.ui.common.procate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.ProCateTreeNode;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class ProCateAdapter extends TreeViewBinder<ProCateAdapter.ViewHolder> {

    /**
     * Fixed at construction: when true, leaf rows show a checkbox for multi-select, otherwise no
     * row ever shows one.
     */
    private boolean isMore = false;

    public ProCateAdapter(boolean isMore) {
        this.isMore = isMore;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The cast requires every node handed to this binder to be a ProCateTreeNode, which is the
        // only node type ProCateViewModel builds.
        final ProCateTreeNode treeNode = (ProCateTreeNode) node;
        holder.tvName.setText(treeNode.getContent().getLbmc());
        // INVISIBLE rather than GONE keeps the arrow's space in the layout on leaf rows.
        holder.ivSelect.setVisibility(treeNode.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        holder.cbSelect.setVisibility(isMore ? (treeNode.isLeaf() ? View.VISIBLE : View.GONE) : View.GONE);
        // The checked state is written on every bind, even when the box is hidden, so a recycled
        // row never shows another node's tick.
        holder.cbSelect.setChecked(treeNode.isSelected());
        holder.itemView.setBackgroundResource(treeNode.isLeaf() ? R.color.gray_f2f2f2 : R.color.white);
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
