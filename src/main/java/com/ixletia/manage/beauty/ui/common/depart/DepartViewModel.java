/*
 * Loads the department list, turns it into a tree of DepartTreeNode objects and publishes it
 * through departList, with optional name filtering and a separate product-store detail query.
 * loadDepartData fills baseList, then initDataAndShowView finds the top nodes and addChildTreeNode
 * builds each subtree from the same flat list. allNodes keeps the full tree roots, while dataNodes
 * is what is shown: either the same roots or a flat list of matching leaves from filterDepartData.
 * Preselection comes from selectBmbhs, which only the three-argument init sets.
 */
package com.ixletia.manage.beauty.ui.common.depart;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.data.bean.DepartTreeNode;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.repository.DepartRepository;
import com.ixletia.manage.beauty.data.repository.ProductRepository;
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

public class DepartViewModel extends BaseViewModel {

    private static final String TAG = "DepartViewModel";
    private final DepartRepository mDepartRepository;
    private final ProductRepository mProductRepository;
    private String selectBmbhs;
    private final ArrayList<DepartModel> baseList = new ArrayList<>();
    private final List<TreeNode> allNodes = new ArrayList<>();
    /**
     * The same list object is posted every time departList is set.
     */
    private final List<TreeNode> dataNodes = new ArrayList<>();

    public final SingleLiveEvent<List<TreeNode>> departList = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<ProStoreInfo>> proStoreDetailInfoLiveData = new SingleLiveEvent<>();

    public DepartViewModel(Application application) {
        super(application);
        mDepartRepository = DepartRepository.getInstance(application);
        mProductRepository = ProductRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.depart_select));
        loadDepartData();
    }

    public void init(boolean isNeedSave) {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.depart_select), Helper.getStringRes(getApplication(), R.string.save));
        loadDepartData();
    }

    public void init(boolean isNeedSave, String selectBmbhs) {
        // selectBmbhs is stored before loadDepartData runs, so the tree built from the response
        // can mark nodes as selected.
        this.selectBmbhs = selectBmbhs;
        if (isNeedSave) {
            setTitleInfo("", Helper.getStringRes(getApplication(), R.string.depart_select), Helper.getStringRes(getApplication(), R.string.save));
        } else {
            setTitleInfo(Helper.getStringRes(getApplication(), R.string.depart_select));
        }
        loadDepartData();
    }

    public void loadDepartData() {
        AppLog.debug(TAG, "loadDepartData");
        // Single quotes in dlbh are doubled so the value stays inside its quoted argument.
        String sql = String.format("exec prc_App_qryBM_001 '%s','%s'", escapeQuotes(String.valueOf(UserConstants.dlbh)), Constants.XZMD);
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        showProgress(true);
        mDepartRepository.loadDepartData(sql)
                .subscribe(new SimpleObserver<List<DepartModel>>() {
                    @Override
                    protected void onError(ApiException error) {
                        super.onError(error);
                        tipMsg(error.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<DepartModel> list) {
                        super.onNext(list);
                        showProgress(false);
                        // baseList is replaced rather than appended to, so a reload rebuilds the
                        // tree from scratch.
                        baseList.clear();
                        baseList.addAll(list);
                        initDataAndShowView();
                    }
                });
    }

    private static String escapeQuotes(String value) {
        return value.replace("'", "''");
    }

    /**
     * A node is top level when its fbmbh is empty or matches no bmbh in baseList. Example: A (bmbh
     * 1, no fbmbh), B (bmbh 2, fbmbh 1) and C (bmbh 3, fbmbh 9) give roots A and C, with B placed
     * under A. The orphan check scans the whole list for each row, so the cost grows with the
     * square of the row count.
     */
    private void initDataAndShowView() {
        allNodes.clear();
        /** 找到顶级父节点 start*/
        ArrayList<DepartModel> basicModels = new ArrayList<>();
        for (DepartModel model : baseList) {
            if (TextUtils.isEmpty(model.getFbmbh())) {
                basicModels.add(model);
            } else {
                boolean isTop = true;
                for (DepartModel other : baseList) {
                    if (model.getFbmbh().equals(other.getBmbh())) {
                        isTop = false;
                        break;
                    }
                }
                if (isTop) {
                    basicModels.add(model);
                }
            }
        }
        /** 找到顶级父节点 end*/

        for (DepartModel model : basicModels) {
            DepartTreeNode node = new DepartTreeNode(model);
            if (TextUtils.isEmpty(selectBmbhs)) {
                node.setSelected(false);
            } else {
                // Wrapping bmbh in @ on both sides keeps 1 from matching inside @12@.
                if (selectBmbhs.contains("@" + model.getBmbh() + "@")) {
                    node.setSelected(true);
                } else {
                    node.setSelected(false);
                }
            }
            addChildTreeNode(node);
            allNodes.add(node);
        }
        dataNodes.clear();
        dataNodes.addAll(allNodes);
        departList.setValue(dataNodes);
    }

    /**
     * Children are every baseList row whose fbmbh equals this node's bmbh, found by a full scan
     * and built depth first before being attached.
     */
    private void addChildTreeNode(TreeNode treeNode) {
        String bmbh = ((DepartModel) treeNode.getContent()).getBmbh();
        ArrayList<TreeNode> children = new ArrayList<>();
        for (DepartModel model : baseList) {
            String fbmbh = model.getFbmbh();
            if (!TextUtils.isEmpty(fbmbh) && bmbh.equals(fbmbh)) {
                DepartTreeNode node = new DepartTreeNode(model);
                if (TextUtils.isEmpty(selectBmbhs)) {
                    node.setSelected(false);
                } else {
                    if (selectBmbhs.contains("@" + model.getBmbh() + "@")) {
                        node.setSelected(true);
                    } else {
                        node.setSelected(false);
                    }
                }
                node.setParent(treeNode);
                addChildTreeNode(node);
                children.add(node);

            }
        }
        // Nodes with children are expanded so the whole tree shows at first; toggle is skipped
        // when the node is already expanded, since toggling would collapse it.
        if (children.size() != 0 && !treeNode.isExpand()) {
            treeNode.toggle();
        }
        treeNode.setChildList(children);
    }

    public void filterDepartData(String filter) {
        // Before the first load completes there is nothing to filter.
        if (ListUtil.isNull(allNodes)) {
            return;
        }

        // A non-empty filter first clears every selection in the tree, then replaces dataNodes
        // with the matching leaves only, dropping the hierarchy; an empty filter restores the full
        // roots.
        if (!TextUtils.isEmpty(filter)) {
            //取消所有已选中，然后再过滤已选中
            clearNodes(allNodes);
            dataNodes.clear();
            getAndShowSearch(filter, allNodes);
        } else {
            dataNodes.clear();
            dataNodes.addAll(allNodes);
        }
        departList.setValue(dataNodes);
    }

    private void clearNodes(List<TreeNode> nodeList) {
        for (TreeNode node : nodeList) {
            DepartTreeNode depNode = (DepartTreeNode) node;
            depNode.setSelected(false);
            List<TreeNode> allChilds = depNode.getChildList();
            if (!ListUtil.isNull(allChilds)) {
                clearNodes(allChilds);
            }
        }
    }

    /**
     * Only nodes without children are tested; inner nodes are never matched, only descended into.
     * A filter containing Chinese is matched as a substring of bmmc; any other filter is matched
     * against the pinyin of bmmc, ignoring case, so "ab" matches when the uppercase pinyin
     * contains "AB".
     */
    private void getAndShowSearch(String filter, List<TreeNode> nodeList) {
        for (TreeNode node : nodeList) {
            List<TreeNode> allChild = node.getChildList();
            String bmmc = ((DepartModel) node.getContent()).getBmmc();
            if (ListUtil.isNull(allChild)) {
                if (PinYinUtil.isHaveChina(filter)) {
                    if (bmmc.contains(filter)) {
                        dataNodes.add(node);
                    }
                } else {
                    String py = PinYinUtil.getPingYin(bmmc);
                    if (py.toUpperCase().contains(filter.toUpperCase())) {
                        dataNodes.add(node);
                    }
                }
            } else {
                getAndShowSearch(filter, allChild);
            }

        }
    }

    public void getProStoreDetail(String xmbh, String bmbh) {
        showProgress(true);

        // Both xmbh and bmbh go through Helper.conventStringFiled before being placed in the
        // query.
        String sql = String.format("select * from jyxmmx where xmbh =%s and bmbh = %s;", Helper.conventStringFiled(xmbh), Helper.conventStringFiled(bmbh));
        sql = JsonUtil.strToJson(sql);
        mProductRepository.loadProStoreDetail(sql).subscribe(new SimpleObserver<List<ProStoreInfo>>() {
            @Override
            protected void onError(ApiException error) {
                super.onError(error);
                tipMsg(error.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProStoreInfo> list) {
                super.onNext(list);
                showProgress(false);
                proStoreDetailInfoLiveData.setValue(list);
            }
        });
    }
}
