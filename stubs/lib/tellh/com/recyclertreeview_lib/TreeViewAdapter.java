// Small stand-in for the RecyclerTreeView library (not served by the registry):
// an expandable tree in a RecyclerView. It shows the given roots and, under every expanded node,
// its children (indented by depth). A click on a row first goes to the listener; unless the
// listener returns true, a parent row then expands or collapses.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PADDING = 30;
    private final List<? extends TreeViewBinder> viewBinders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null) {
            findDisplayNodes(nodes);
        }
    }

    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (!node.isLeaf() && node.isExpand()) {
                findDisplayNodes(node.getChildList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == viewType) {
                return viewBinder.provideViewHolder(v);
            }
        }
        throw new IllegalStateException("No TreeViewBinder for layout " + viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        holder.itemView.setPaddingRelative(node.getHeight() * PADDING, 3, 3, 3);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            TreeNode selectedNode = displayNodes.get(pos);
            if (onTreeNodeListener != null && onTreeNodeListener.onClick(selectedNode, holder)) {
                return;
            }
            if (selectedNode.isLeaf()) {
                return;
            }
            int positionStart = displayNodes.indexOf(selectedNode) + 1;
            if (!selectedNode.isExpand()) {
                notifyItemRangeInserted(positionStart, addChildNodes(selectedNode, positionStart));
            } else {
                notifyItemRangeRemoved(positionStart, removeChildNodes(selectedNode));
            }
        });
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == node.getContent().getLayoutId()) {
                viewBinder.bindView(holder, position, node);
            }
        }
    }

    /** Shows the node's children (and their expanded descendants) after it and expands it. */
    private int addChildNodes(TreeNode pNode, int startIndex) {
        List<TreeNode> childList = pNode.getChildList();
        int addChildCount = 0;
        for (TreeNode treeNode : childList) {
            displayNodes.add(startIndex + addChildCount++, treeNode);
            if (treeNode.isExpand()) {
                addChildCount += addChildNodes(treeNode, startIndex + addChildCount);
            }
        }
        if (!pNode.isExpand()) {
            pNode.toggle();
        }
        return addChildCount;
    }

    /** Hides every shown descendant of the node and collapses it; expanded children stay expanded. */
    private int removeChildNodes(TreeNode pNode) {
        int count = countShownDescendants(pNode);
        int start = displayNodes.indexOf(pNode) + 1;
        displayNodes.subList(start, start + count).clear();
        pNode.toggle();
        return count;
    }

    private int countShownDescendants(TreeNode node) {
        if (node.isLeaf() || !node.isExpand()) {
            return 0;
        }
        int count = 0;
        for (Object child : node.getChildList()) {
            count += 1 + countShownDescendants((TreeNode) child);
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /** Replaces the shown tree with these roots and their expanded descendants. */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        findDisplayNodes(treeNodes);
        notifyDataSetChanged();
    }

    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    public interface OnTreeNodeListener {
        /**
         * Called on a click on a row.
         *
         * @return true to stop the adapter from expanding or collapsing the node
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
