/*
 * Null-safe emptiness tests for lists, and a depth-first flattening of TreeNode forests.
 */
package com.ixletia.manage.beauty.utils;

import java.util.ArrayList;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;

public final class ListUtil {

    private ListUtil() {
    }

    public static boolean isNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The nodes and all their descendants in tree order, those under a collapsed node included.
     */
    public static List<TreeNode> withDescendants(List<TreeNode> nodes) {
        List<TreeNode> all = new ArrayList<>();
        if (nodes != null) {
            for (TreeNode node : nodes) {
                all.add(node);
                // Each node is followed by its whole subtree before its next sibling. A node whose
                // child list is null adds nothing, thanks to the null check above.
                all.addAll(withDescendants(node.getChildList()));
            }
        }
        return all;
    }

    public static boolean hasValue(List<?> list) {
        return !isNull(list);
    }
}
