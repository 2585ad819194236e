// Small stand-in for the RecyclerTreeView library (not served by the registry):
// a tree node holding its content, its parent, its children and whether it is expanded.
package tellh.com.recyclertreeview_lib;

import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public void setChildList(List<TreeNode> childList) {
        this.childList = childList;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Flips the expanded state and returns the new one. */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    /** Number of ancestors (0 for a root). */
    public int getHeight() {
        int height = 0;
        for (TreeNode p = parent; p != null; p = p.getParent()) {
            height++;
        }
        return height;
    }
}
