/*
 * Shows the product-category tree as a picker whose behaviour is chosen by the pageType argument.
 * ProCateViewModel loads and filters the tree and publishes it through proCateList, and
 * setProCateList pushes that into the tree adapter. A tap on a row either expands a parent or
 * calls doByPageType. In the single-pick modes, doByPageType closes the picker and hands the
 * chosen category to an activity-scoped edit view model. In apply-scope mode, doByPageType ticks
 * leaves, and saving runs in two steps: doSave counts the newly ticked categories and requests
 * that many table keys, then the tableKeyLiveData observer adds and removes scope rows and closes
 * the picker.
 */
package com.ixletia.manage.beauty.ui.common.procate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.CateDiscountLbInfo;
import com.ixletia.manage.beauty.data.bean.PayWaySyfwInfo;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProCateTreeNode;
import com.ixletia.manage.beauty.ui.basis.payway.PayWayEditViewModel;
import com.ixletia.manage.beauty.ui.basis.payway.PayWaySyfwViewModel;
import com.ixletia.manage.beauty.ui.basis.pro.ProductEditViewModel;
import com.ixletia.manage.beauty.ui.basis.procate.ProCateEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.CateDiscountEditViewModel;
import com.ixletia.manage.beauty.ui.promotion.DiscountCateEditFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

/**
 * 专门为 引用类别请求做了不同的处理
 * pageType : 1.选择应用范围
 */
public class ProCateFragment extends BaseFragment {

    private static final String TAG = "ProCateFragment";

    private RecyclerView list;
    private EditText_Clear etSearch;
    private ImageView ivNoData;
    /**
     * Created empty in initAdapter and refilled by setProCateList each time the view model posts a
     * list.
     */
    private TreeViewAdapter treeViewAdapter;
    /**
     * Only this view model is scoped to the fragment; the others come from the activity, so values
     * set on them are shared with other fragments of the same activity.
     */
    private ProCateViewModel mProCateViewModel;
    private ProductEditViewModel mProductEditViewModel;
    private ProCateEditViewModel mProCateEditViewModel;
    private PayWayEditViewModel mPayWayEditViewModel;
    private PayWaySyfwViewModel mPayWaySyfwViewModel;
    private CateDiscountEditViewModel mCateDiscountEditViewModel;

    // 页面参数
    private Integer pageType;
    private String xmbh;
    private boolean isMore;

    /**
     * Content of the node most recently passed to doByPageType.
     */
    private ProCateInfo mProCateInfo;

    public ProCateFragment() {
    }

    /**
     * Sets no arguments, so initArgument reads nothing and pageType and isMore keep their field
     * defaults of null and false.
     */
    public static ProCateFragment newInstance() {
        return new ProCateFragment();
    }

    /**
     * Packs both values into the arguments that initArgument reads back.
     */
    public static ProCateFragment newInstance(int pageType,boolean isMore) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.PRO_CATE_PAGE_TYPE, pageType);
        bundle.putBoolean(Constants.PRO_CATE_MODE, isMore);
        ProCateFragment proCateFragment = new ProCateFragment();
        proCateFragment.setArguments(bundle);
        return proCateFragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // -1 is used when the key is absent; it matches no case in doByPageType or in the view
            // model's query switch.
            pageType = getArguments().getInt(Constants.PRO_CATE_PAGE_TYPE, -1);
            isMore = getArguments().getBoolean(Constants.PRO_CATE_MODE, false);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_department;
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        // tvTitle, tvLeftTitle and tvRightTitle are not declared in this class, so they are
        // inherited from BaseFragment.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        etSearch = findViewById(R.id.etSearch);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initViewModel() {
        mProCateViewModel = new ViewModelProvider(this).get(ProCateViewModel.class);
        mPayWaySyfwViewModel = new ViewModelProvider(requireActivity()).get(PayWaySyfwViewModel.class);
        mPayWayEditViewModel = new ViewModelProvider(requireActivity()).get(PayWayEditViewModel.class);
        mProductEditViewModel = new ViewModelProvider(requireActivity()).get(ProductEditViewModel.class);
        mProCateEditViewModel = new ViewModelProvider(requireActivity()).get(ProCateEditViewModel.class);
        mCateDiscountEditViewModel = new ViewModelProvider(requireActivity()).get(CateDiscountEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // getSelectCate reads mPayWayEditViewModel, so initViewModel must have run before this
        // call.
        mProCateViewModel.init(pageType,isMore,getSelectCate());
    }

    private String getSelectCate(){
        StringBuilder lbbms = new StringBuilder();
        if (pageType == Constants.CATE_FOR_SYFW) {
            // 将已勾选的应用范围，作为传递参数
            for (PayWaySyfwInfo info : mPayWayEditViewModel.getApplyCateList()) {
                lbbms.append("@").append(info.getXmbh()).append("@");
            }
        }
        return lbbms.toString();
    }

    @Override
    protected void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        // The adapter starts empty and uses a single binder for both parent rows and leaf rows.
        treeViewAdapter = new TreeViewAdapter(
                new ArrayList<>(),
                Collections.singletonList(new ProCateAdapter(isMore)));
        treeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {

            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
                // Parent rows normally expand or collapse, but in parent-selection mode a tap on
                // any row, parent or leaf, picks it.
                if (node.isLeaf() || pageType == Constants.CATE_FOR_PRO_CATE_EDIT_SELECT_PARENT) {   // 叶子 或 选为上级时
                    doByPageType((ProCateTreeNode) node);
                } else {        // 非叶子时
                    // The negated current state is passed on: a collapsed node (isExpand false)
                    // makes onToggle rotate its arrow by +180.
                    onToggle(!node.isExpand(), viewHolder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                ProCateAdapter.ViewHolder dirViewHolder = (ProCateAdapter.ViewHolder) viewHolder;
                final ImageView ivArrow = dirViewHolder.ivSelect;
                // rotationBy adds to the current angle, so alternating +180 and -180 returns the
                // arrow to its starting angle.
                int rotateDegree = isExpand ? 180 : -180;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }
        });
        list.setAdapter(treeViewAdapter);
    }

    @Override
    protected void initObserve() {
        mProCateViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mProCateViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mProCateViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        // 提示
        mProCateViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        // 是否显示等待条
        mProCateViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));
        // 应用类别数据
        mProCateViewModel.proCateList.observe(getViewLifecycleOwner(), this::setProCateList );
        // Receives the key requested by doSave's getTableKey(rowCount) call.
        mPayWaySyfwViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer tableKey) {
                // After a search, the list holds only matching leaves, so only those rows are
                // added or removed. Rows under a collapsed parent count as well.
                Iterator<TreeNode> iterator = ListUtil.withDescendants(mProCateViewModel.proCateList.getValue()).iterator();
                while (iterator.hasNext()) {
                    ProCateTreeNode proCateTreeNode = (ProCateTreeNode) iterator.next();
                    PayWaySyfwInfo syfwInfo = null;
                    // A ticked category that already has a scope row is left unchanged; only
                    // ticked categories with no matching row get a new one.
                    if (proCateTreeNode.isSelected()) {
                        for (PayWaySyfwInfo info : mPayWayEditViewModel.getApplyCateList()) {
                            if (info.getXmbh().equals(proCateTreeNode.getContent().getLbbm())) {
                                syfwInfo = info;
                                break;
                            }
                        }
                        if (syfwInfo == null) {
                            syfwInfo = new PayWaySyfwInfo();
                            // Each new row takes the current key and then increments it. With key
                            // 10 and three new rows, the rows get SYFW_XH_PRE+10, +11 and +12.
                            syfwInfo.setXh(Constants.SYFW_XH_PRE + tableKey);
                            tableKey++;
                            // Bm holds the pay way's own code, and Xmbh holds the category code
                            // that every lookup in this class matches against Lbbm.
                            syfwInfo.setBm(mPayWayEditViewModel.getXmbh());
                            syfwInfo.setXmbh(proCateTreeNode.getContent().getLbbm());
                            syfwInfo.setNr(StringUtil.returnNotNull(proCateTreeNode.getContent().getLbmc()));
                            syfwInfo.setBz(Constants.ONE);
                            syfwInfo.setDw("");
                            syfwInfo.setLbmc(proCateTreeNode.getContent().getLbmc());
                            AppLog.debug(TAG, "新增应用范围类别   " + StringUtil.returnNotNull(syfwInfo.getNr()));
                            mPayWayEditViewModel.selectApplyCate(syfwInfo);
                        }
                    } else {
                        // Only leaves are removed; an unticked parent keeps any scope row it
                        // already has.
                        if (proCateTreeNode.isLeaf() && !proCateTreeNode.isSelected()) {
                            for (PayWaySyfwInfo info : mPayWayEditViewModel.getApplyCateList()) {
                                if (info.getXmbh().equals(proCateTreeNode.getContent().getLbbm())) {
                                    syfwInfo = info;
                                    break;
                                }
                            }
                            if (syfwInfo != null) {
                                AppLog.debug(TAG, "删除类别   " + StringUtil.returnNotNull(syfwInfo.getNr()));
                                mPayWayEditViewModel.setDelApplyCate(syfwInfo);
                            }
                        }
                    }
                }
                // The picker closes only after all additions and removals are applied to
                // mPayWayEditViewModel.
                popBack();
            }
        });
    }

    /**
     * On an empty list the adapter is not refreshed; its previous rows stay in it but are hidden
     * behind the no-data image.
     */
    private void setProCateList(List<TreeNode> data){
        if (data.size() > 0) {
            treeViewAdapter.refresh(data);
            list.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        // Both title views share MyClick, which chooses the action from the view id.
        DoubleClickHelper.click(tvLeftTitle,new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle,new MyClick(tvRightTitle));
        // Every text change re-runs the filter, including the change that clears the field, which
        // restores the full tree.
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            AppLog.debug(TAG, "onSearch key =" + etSearch.getText().toString());
            mProCateViewModel.filterProCateData(etSearch.getText().toString());
        }
    };

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Does anything only when pageType is CATE_FOR_SYFW. It first counts the ticked categories
     * that have no scope row yet. For example, two ticked leaves with one of them already applied
     * give rowCount 1, so getTableKey(1) is called.
     */
    private void doSave(){
        // 处理类别勾选
        int rowCount = 0;
        List<TreeNode> nodes = ListUtil.withDescendants(mProCateViewModel.proCateList.getValue());
        Iterator<TreeNode> iterator = nodes.iterator();
        // 仅处理了 应用范围类别的勾选 pageType = 1
        if (pageType == Constants.CATE_FOR_SYFW) {
            while (iterator.hasNext()) {
                ProCateTreeNode proCateTreeNode = (ProCateTreeNode) iterator.next();
                if (proCateTreeNode.isSelected()) {  // 若类别已经勾选
                    // 检查是否有原单据中的应用类别定义
                    PayWaySyfwInfo syfwInfo = null;
                    for (PayWaySyfwInfo info : mPayWayEditViewModel.getApplyCateList()) {
                        if (info.getXmbh().equals(proCateTreeNode.getContent().getLbbm())) {
                            syfwInfo = info;
                            break;
                        }
                    }
                    // 则为新增一条应用类别
                    if (syfwInfo == null) {
                        rowCount++;
                    }
                }
            }
            // 生成应用范围类别流水号
            if (rowCount > 0) {
                mPayWaySyfwViewModel.getTableKey(rowCount);
            } else {    // 有新增时由消息回调 onChanged 处理后面的事件
                iterator = nodes.iterator();
                while (iterator.hasNext()) {
                    ProCateTreeNode proCateTreeNode = (ProCateTreeNode) iterator.next();
                    // This is the same removal rule the tableKeyLiveData observer applies, used
                    // here because no key request is made when there are no additions.
                    if (proCateTreeNode.isLeaf() && !proCateTreeNode.isSelected()) {
                        PayWaySyfwInfo syfwInfo = null;
                        for (PayWaySyfwInfo info : mPayWayEditViewModel.getApplyCateList()) {
                            if (info.getXmbh().equals(proCateTreeNode.getContent().getLbbm())) {
                                syfwInfo = info;
                                break;
                            }
                        }
                        if (syfwInfo != null) {
                            AppLog.debug(TAG, "删除类别   " + StringUtil.returnNotNull(syfwInfo.getNr()));
                            mPayWayEditViewModel.setDelApplyCate(syfwInfo);
                        }
                    }
                }
                popBack();
            }
        }
    }

    /**
     * Entry point for a picked row; it first records the node's content in mProCateInfo.
     */
    private void doByPageType(ProCateTreeNode node) {
        AppLog.debug(TAG, "doByPageType :" + pageType);
        mProCateInfo = node.getContent();
        switch (pageType) {
            case Constants.CATE_FOR_SYFW:
                // Only the tick flag changes; notifyDataSetChanged re-runs bindView so the
                // checkbox shows the new state.
                node.setSelected(!node.isSelected());
                treeViewAdapter.notifyDataSetChanged();
                break;
            case Constants.CATE_FOR_PRODUCT_EDIT:
                // The picker is closed first, and the chosen category is then set on the
                // activity-scoped edit view model.
                popBack();
                mProductEditViewModel.setProCate(mProCateInfo);
                break;
            case Constants.CATE_FOR_PRO_CATE_EDIT_SELECT_PARENT:
                popBack();
                mProCateEditViewModel.setParentProCate(mProCateInfo);
                break;
            case Constants.CATE_FOR_DISCOUNT_ADD:
                // Looks the category up by Lbbm among those the discount already has. An unknown
                // category opens DiscountCateEditFragment with the category passed as JSON, while
                // a duplicate only shows a message.
                CateDiscountLbInfo cateDiscountLbInfo = null;
                for (CateDiscountLbInfo info : mCateDiscountEditViewModel.getLblbList()) {
                    if (info.getLbbm().equals(mProCateInfo.getLbbm())){
                        cateDiscountLbInfo = info;
                        break;
                    }
                }
                if (cateDiscountLbInfo == null) {
                    addFragment(R.id.contentFrame, DiscountCateEditFragment.newInstance(mCateDiscountEditViewModel.getXmbh(),new Gson().toJson(mProCateInfo),true), true);
                } else {
                    tipMsg("该类别已经存在，请勿重复添加");
                }
                break;
            default:
                AppLog.debug(TAG, "default 流程 pageType =" + pageType);
                break;
        }
    }

    /**
     * Holds the clicked title view. run() closes the picker for the left title, saves for the
     * right title, and ignores any other id.
     */
    private class MyClick implements Runnable {
        View view;
        MyClick(View view) {
            this.view = view;
        }
        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    doSave();
                    break;
            }
        }
    }
}
