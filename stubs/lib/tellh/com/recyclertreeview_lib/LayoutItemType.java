// Small stand-in for the RecyclerTreeView library (not served by the registry):
// a tree node's content names the item layout that shows it; TreeViewAdapter picks the binder by it.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
