/*
 * Wraps a DepartModel in a tree node that adds a depth count, a one-way expand and its own
 * selected flag.
 */
package com.ixletia.manage.beauty.data.bean;

import tellh.com.recyclertreeview_lib.TreeNode;

/**
 * 功能描述：树形结构的每个节点
 */

public class DepartTreeNode extends TreeNode<DepartModel> {
    // 是否被选中
    private boolean mSelected;

    public DepartTreeNode(DepartModel content) {
        super(content);
    }

    /**
     * Counts parent links up to the root, so a root gives 0 and a root's grandchild gives 2. Every
     * ancestor must be a DepartTreeNode, or the cast throws ClassCastException.
     */
    public int getLevel() {
        DepartTreeNode node = this;
        int level = 0;
        while (node.getParent() != null) {
            node = (DepartTreeNode) node.getParent();
            level++;
        }
        return level;
    }

    /**
     * 展开当前节点
     */
    public void setExpand(){
        // Toggling only when collapsed makes repeated calls harmless, since an expanded node is
        // never closed here.
        if (!this.isExpand()) {
            this.toggle();
        }
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
