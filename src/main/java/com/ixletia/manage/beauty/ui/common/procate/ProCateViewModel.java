/*
 * Loads product categories with a query chosen by page type and turns the flat rows into a tree.
 * Each row is linked to a parent by matching its Flbbm to another row's Lbbm. baseList holds the
 * raw rows, allNodes the built root nodes, and dataNodes the nodes currently shown; proCateList is
 * always given that same dataNodes object. filterProCateData swaps dataNodes between the full
 * roots and the leaves matching a search key. The three-argument init stores the pre-selected
 * codes that tree building reads, so it has to run before the load it triggers completes.
 */
package com.ixletia.manage.beauty.ui.common.procate;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProCateTreeNode;
import com.ixletia.manage.beauty.data.repository.ProCateRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;

public class ProCateViewModel extends BaseViewModel {

    private static final String TAG = "ProCateViewModel";

    private String selectLbbms;

    private boolean isMore;

    private final ProCateRepository mProCateRepository;

    public final SingleLiveEvent<List<TreeNode>> proCateList = new SingleLiveEvent<>();

    private final ArrayList<ProCateInfo> baseList = new ArrayList<>();
    private final List<TreeNode> allNodes = new ArrayList<>();
    private final List<TreeNode> dataNodes = new ArrayList<>();

    public ProCateViewModel(Application application) {
        super(application);
        mProCateRepository = ProCateRepository.getInstance(application);
    }

    /**
     * Sets the single-select title only and leaves isMore and selectLbbms at their current values.
     */
    public void init(Integer pageType) {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.pro_cate_select));
        loadProCateData(pageType);
    }

    public void init(Integer pageType,boolean isMore,String selectLbbms) {
        this.isMore = isMore;
        this.selectLbbms = selectLbbms;
        // In multi-select mode the titles also include a save label; otherwise only the page title
        // is set.
        if (isMore) {
            setTitleInfo("", Helper.getStringRes(getApplication(), R.string.pro_cate_select), Helper.getStringRes(getApplication(), R.string.save));
        } else {
            setTitleInfo(Helper.getStringRes(getApplication(), R.string.pro_cate_select));
        }
        loadProCateData(pageType);
    }

    /**
     * 加载数据
     */
    public void loadProCateData(Integer pageType) {
        AppLog.debug(TAG, "loadProCateData");
        // Page types outside the listed cases leave sql empty, and the empty query is still sent.
        String sql = "";
        switch (pageType) {
            case Constants.CATE_FOR_SYFW:
                sql = "SELECT * from DMJYXMSSLB order by XL;";
                break;
            case Constants.CATE_FOR_PRODUCT_EDIT:
            case Constants.CATE_FOR_PRO_CATE_EDIT_SELECT_PARENT:
                // Excludes the category coded WMPTL and categories with LBLX 1; isnull makes NULL
                // columns compare as '' and 0.
                sql = "SELECT * from DMJYXMSSLB where isnull(lbbm,'')<>'WMPTL' and isnull(LBLX,0) <> 1 order by XL;";
                break;
            case Constants.CATE_FOR_DISCOUNT_ADD:
                sql = "SELECT * from DMJYXMSSLB order by XL;";
                break;
        }
        String json = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + json);
        showProgress(true);
        mProCateRepository.loadProCateData(json).subscribe(new SimpleObserver<List<ProCateInfo>>() {

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProCateInfo> proCateInfos) {
                super.onNext(proCateInfos);
                showProgress(false);
                // Each load replaces the raw rows completely before the tree is rebuilt.
                baseList.clear();
                baseList.addAll(proCateInfos);
                initDataAndShowView();
            }
        });
    }

    /**
     * A row becomes a root if its code is RICH or if its Flbbm matches no Lbbm in baseList. For
     * rows A (Flbbm X) and B (Flbbm A) with no row coded X, A becomes a root and addChildTreeNode
     * attaches B under it.
     */
    private void initDataAndShowView() {
        allNodes.clear();
        ArrayList<ProCateInfo> list = new ArrayList<>();
        for (ProCateInfo cate : baseList) {
            // RICH 类别直接作为根节点
            if (!TextUtils.isEmpty(cate.getLbbm()) && cate.getLbbm().equals("RICH")) {
                list.add(cate);
                continue;
            }
            boolean isContain = false;
            for (ProCateInfo pc : baseList) {
                if (cate.getFlbbm().equals(pc.getLbbm())) {
                    isContain = true;
                    break;
                }
            }

            // 找不到父类别的作为根节点
            if (!isContain) {
                list.add(cate);
            }
        }

        for (ProCateInfo proCateInfo : list) {
            ProCateTreeNode root = new ProCateTreeNode(proCateInfo);
            if (!TextUtils.isEmpty(selectLbbms)) {  // 有已被选择的
                if (selectLbbms.contains("@" + root.getContent().getLbbm() + "@")) { // 已被选择
                    root.setSelected(true);
                } else {        // 未被选择
                    root.setSelected(false);
                }
            } else {    // 没有预先选择时
                root.setSelected(false);
            }
            addChildTreeNode(root);
            allNodes.add(root);
        }
        // Any earlier filter result is discarded, so after a reload the full tree is shown.
        dataNodes.clear();
        dataNodes.addAll(allNodes);
        proCateList.setValue(dataNodes);
    }

    /**
     * Collects every row whose Flbbm equals this node's Lbbm and recurses into each one, so the
     * whole subtree is built before this node's child list is set. RICH rows and rows with an
     * empty parent code are never attached as children.
     */
    private void addChildTreeNode(TreeNode node) {
        String fbm = ((ProCateInfo) node.getContent()).getLbbm();
        ArrayList<TreeNode> childList = new ArrayList<>();
        for (ProCateInfo proCateInfo : baseList) {
            // 跳过 RICH
            if (proCateInfo.getLbbm().equals("RICH")) {
                continue;
            }
            String flbbm = proCateInfo.getFlbbm();

            // 跳过为空的父类别
            if (TextUtils.isEmpty(flbbm)) {
                continue;
            }

            if (fbm.equals(flbbm)) {
                ProCateTreeNode child = new ProCateTreeNode(proCateInfo);
                if (!TextUtils.isEmpty(selectLbbms)) {  // 有已被选择的
                    if (selectLbbms.contains("@" + child.getContent().getLbbm() + "@")) { // 已被选择
                        child.setSelected(true);
                    } else {        // 未被选择
                        child.setSelected(false);
                    }
                } else {    // 没有预先选择时
                    child.setSelected(false);
                }
                child.setParent(node);
                childList.add(child);
                addChildTreeNode(child);
            }
        }
        // Nodes that have children are expanded, so the tree first appears fully opened.
        if (childList.size() != 0) {
            if (!node.isExpand()) {
                node.toggle();
            }
        }
        node.setChildList(childList);
    }

    /**
     * 根据类别名称搜索
     */
    public void filterProCateData(String key) {
        // Does nothing until a load has built the tree.
        if (!ListUtil.isNull(allNodes)) {
            if (!TextUtils.isEmpty(key)) {
                // A non-empty key first clears the tick on every node in the whole tree, including
                // categories pre-selected from selectLbbms.
                clearNodes(allNodes);
                dataNodes.clear();
                getAndShowSearch(key, allNodes);
            } else {
                // 替换原来的数据
                dataNodes.clear();
                // An empty key restores the full tree of roots but does not restore ticks cleared
                // by an earlier search.
                dataNodes.addAll(allNodes);
            }
            proCateList.setValue(dataNodes);
        }
    }

    /**
     * 清除选项
     */
    private void clearNodes(List<TreeNode> data) {
        for (TreeNode node : data) {
            ProCateTreeNode proCateTreeNode = (ProCateTreeNode)node;
            proCateTreeNode.setSelected(false);
            List<TreeNode> childList = proCateTreeNode.getChildList();
            if (!ListUtil.isNull(childList)) {
                clearNodes(childList);
            }
        }
    }

    /**
     * 得到搜索的数据
     */
    private void getAndShowSearch(String key, List<TreeNode> nodes) {
        // Only nodes without children are tested against the key; parents are searched through
        // recursively and never added themselves. A key containing Chinese characters is matched
        // as a substring of the name. Any other key is compared, ignoring case, against the
        // upper-cased result of PinYinUtil.getPingYin for the name.
        for (TreeNode node : nodes) {
            List<TreeNode> childList = node.getChildList();
            String content = ((ProCateInfo) node.getContent()).getLbmc();

            if (ListUtil.isNull(childList)) {
                if (PinYinUtil.isHaveChina(key)) {
                    if (content.contains(key)) {
                        dataNodes.add(node);
                    }
                } else {
                    if (PinYinUtil.getPingYin(content).toUpperCase().contains(key.toUpperCase())) {
                        dataNodes.add(node);
                    }
                }
            } else {
                getAndShowSearch(key, childList);
            }
        }
    }
}
