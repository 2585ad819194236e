/*
 * Tree node over ProCateInfo that adds a depth count, an expand-only call and a selection flag
 * kept apart from the content's own isChecked.
 */
package com.ixletia.manage.beauty.data.bean;

import tellh.com.recyclertreeview_lib.TreeNode;

public class ProCateTreeNode extends TreeNode<ProCateInfo> {

    private boolean mSelected;

    public ProCateTreeNode(ProCateInfo content) {
        super(content);
    }

    /**
     * Counts parent links up to the root: a root gives 0 and its grandchild gives 2. Each ancestor
     * must be a ProCateTreeNode or the cast throws.
     */
    public int getLevel() {
        int level = 0;
        ProCateTreeNode temp = this;
        while (temp.getParent() != null) {
            level++;
            temp = (ProCateTreeNode) temp.getParent();
        }
        return level;
    }

    public void setExpand() {
        if (!isExpand()) toggle();
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

}
