/*
 * Creates or edits a product across four tabs and saves it together with its per-store settings.
 * With no product code in the arguments it runs in add mode and takes the code from
 * tableKeyLiveData; otherwise proDetailInfoLiveData fills the form through setDetail and records
 * which stores exist on the server. Picker choices are kept as code and name field pairs. The
 * attribute and limit-sale lists either open their dialogs or, right after loading, turn stored
 * codes into names. Store edits come back from ProStoreFragment through the shared
 * ProStoreViewModel and are sorted into insert, update and delete maps, which saveProduct attaches
 * to the product.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.LimitSaleInfo;
import com.ixletia.manage.beauty.data.bean.ProAttrInfo;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProDetailInfo;
import com.ixletia.manage.beauty.data.bean.ProGroupInfo;
import com.ixletia.manage.beauty.data.bean.ProStoreInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.dialog.LimitSaleDialog;
import com.ixletia.manage.beauty.dialog.ProAttrDialog;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.procate.ProCateFragment;
import com.ixletia.manage.beauty.ui.main.MainViewModel;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单品编辑：基本信息、限时销售、参数、门店价格。
 * 单品属性编码存 by11，限时销售时段编码存 by9，均以逗号分隔
 */
public class ProductEditFragment extends BaseFragment {
    private static final String TAG = "ProductEditFragment";

    private TextView tvTabBase;
    private TextView tvTabLimitSale;
    private TextView tvTabParam;
    private TextView tvTabStore;
    private View layoutBase;
    private View layoutLimitSale;
    private View layoutParam;
    private View layoutStore;

    private ImageView ivPicture;
    private EditText etName;
    private EditText etTm;
    private TextView tvCateValue;
    private EditText etDw;
    private TextView tvProGroupValue;
    private ToggleButton toggleSfty;

    private ToggleButton toggleSfxsxs;
    private TextView tvZqxzValue;
    private TextView tvKsrqValue;
    private TextView tvJsrqValue;
    private TextView tvLimitSaleValue;

    private TextView tvProAttrValue;
    private TextView tvOnlineCateValue;
    private EditText etXmmcbm;
    private ToggleButton toggleSftc;
    private ToggleButton toggleCollectcups;
    private ToggleButton toggleSfqx;

    private RecyclerView rvStore;
    private TextView tvAddStore;
    /**
     * Renders storeList, a local copy that proStoreListLiveData replaces wholesale; store changes
     * go through the view model's list, not this one.
     */
    private CommonAdapter<ProStoreInfo> mStoreAdapter;
    private final List<ProStoreInfo> storeList = new ArrayList<>();

    private ProAttrDialog mProAttrDialog;
    private LimitSaleDialog mLimitSaleDialog;

    private ProductEditViewModel mProductEditViewModel;
    private ProStoreViewModel mProStoreViewModel;
    private MainViewModel mMainViewModel;

    /**
     * Fixed choices for the period picker; the picked index maps straight back into this list.
     */
    private final ArrayList<String> zqxzStates = new ArrayList<>(Arrays.asList(Constants.EVERY_DAY, Constants.EVERY_WEEK, Constants.EVERY_MOUTH));

    /**
     * Null or empty means add mode until tableKeyLiveData supplies a code; adding a store and
     * checkParams both refuse to go on without it.
     */
    private String xmbh;
    private boolean isAddMode;
    /**
     * Starts as an empty object so saveProduct can copy xl and the untouched columns even in add
     * mode, where no detail is ever loaded.
     */
    private ProductInfo mProductInfo = new ProductInfo();
    /**
     * Picker results are held as code and display name; these empty defaults are what saveProduct
     * sends when a picker was never used.
     */
    private String qnurl = "";
    private String lbbm = "";
    private String lbmc = "";
    private String proGroupBm = "";
    private String proGroupName = "";
    private String xslbbm = "";
    private String xslbmc = "";
    /**
     * Kept as joined strings and split only when needed; splitBms turns them back into lists.
     */
    private String proAttrBms = "";
    private String limitSaleBms = "";
    // the next list only names the codes the opened product holds
    private boolean proAttrNamesPending, limitSaleNamesPending;
    /**
     * Product-audit permission, set in initViewCreateData. It gates the save button, the add-store
     * button and each row's delete icon.
     */
    private boolean isEnable;

    // stores of the product on the server, and the changes to save keyed by bmbh
    private final Set<String> storedBmbhs = new HashSet<>();
    /**
     * A bmbh sits in at most one map at a time; updateStore and deleteStore move it between them,
     * and each map holds the latest ProStoreInfo for that store.
     */
    private final HashMap<String, ProStoreInfo> insertStoreMap = new HashMap<>();
    private final HashMap<String, ProStoreInfo> updateStoreMap = new HashMap<>();
    private final HashMap<String, ProStoreInfo> deleteStoreMap = new HashMap<>();

    public static ProductEditFragment newInstance() {
        return new ProductEditFragment();
    }

    public static ProductEditFragment newInstance(String xmbh) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.PRODUCT_ID, xmbh);
        ProductEditFragment fragment = new ProductEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // The default applies only when the key is missing. With no arguments at all, xmbh
            // stays null, and TextUtils.isEmpty treats null and "" alike as add mode.
            xmbh = getArguments().getString(Constants.PRODUCT_ID, "");
        }
        isAddMode = TextUtils.isEmpty(xmbh);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_product_edit;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvTabBase = findViewById(R.id.tvTabBase);
        tvTabLimitSale = findViewById(R.id.tvTabLimitSale);
        tvTabParam = findViewById(R.id.tvTabParam);
        tvTabStore = findViewById(R.id.tvTabStore);
        layoutBase = findViewById(R.id.layoutBase);
        layoutLimitSale = findViewById(R.id.layoutLimitSale);
        layoutParam = findViewById(R.id.layoutParam);
        layoutStore = findViewById(R.id.layoutStore);

        ivPicture = findViewById(R.id.ivPicture);
        etName = findViewById(R.id.etName);
        etTm = findViewById(R.id.etTm);
        tvCateValue = findViewById(R.id.tvCateValue);
        etDw = findViewById(R.id.etDw);
        tvProGroupValue = findViewById(R.id.tvProGroupValue);
        toggleSfty = findViewById(R.id.toggleSfty);

        toggleSfxsxs = findViewById(R.id.toggleSfxsxs);
        tvZqxzValue = findViewById(R.id.tvZqxzValue);
        tvKsrqValue = findViewById(R.id.tvKsrqValue);
        tvJsrqValue = findViewById(R.id.tvJsrqValue);
        tvLimitSaleValue = findViewById(R.id.tvLimitSaleValue);

        tvProAttrValue = findViewById(R.id.tvProAttrValue);
        tvOnlineCateValue = findViewById(R.id.tvOnlineCateValue);
        etXmmcbm = findViewById(R.id.etXmmcbm);
        toggleSftc = findViewById(R.id.toggleSftc);
        toggleCollectcups = findViewById(R.id.toggleCollectcups);
        toggleSfqx = findViewById(R.id.toggleSfqx);

        rvStore = findViewById(R.id.rvStore);
        tvAddStore = findViewById(R.id.tvAddStore);
    }

    @Override
    protected void initDialog() {
        mProAttrDialog = new ProAttrDialog(getContext(), new ProAttrDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mProAttrDialog, false);
            }

            @Override
            public void onSure(List<ProAttrInfo> proAttrInfos) {
                ActivityUtils.displayDialog(mProAttrDialog, false);
                List<String> bms = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (ProAttrInfo info : proAttrInfos) {
                    bms.add(info.getBm());
                    names.add(info.getNr());
                }
                proAttrBms = TextUtils.join(",", bms);
                tvProAttrValue.setText(TextUtils.join(",", names));
            }
        });

        mLimitSaleDialog = new LimitSaleDialog(getContext(), new LimitSaleDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mLimitSaleDialog, false);
            }

            @Override
            public void onSure(List<LimitSaleInfo> checkedLimitSaleInfo) {
                ActivityUtils.displayDialog(mLimitSaleDialog, false);
                List<String> bms = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (LimitSaleInfo info : checkedLimitSaleInfo) {
                    bms.add(info.getBm());
                    names.add(info.getNr());
                }
                limitSaleBms = TextUtils.join(",", bms);
                tvLimitSaleValue.setText(TextUtils.join(",", names));
            }
        });
    }

    @Override
    protected void initAdapter() {
        mStoreAdapter = new CommonAdapter<ProStoreInfo>(getContext(), R.layout.item_pay_way_store, storeList) {
            @Override
            protected void convert(ViewHolder holder, ProStoreInfo info, int position) {
                holder.setText(R.id.tvStoreName, StringUtil.returnNotNull(info.getBmmc()));
                holder.setText(R.id.tvDepartNoValue, StringUtil.returnNotNull(info.getBmbh()));
                // Without audit rights the delete icon is disabled; its listener is still set, but
                // a disabled view does not receive clicks.
                holder.getView(R.id.ivDelete).setEnabled(isEnable);
                holder.setOnClickListener(R.id.ivDelete, v -> deleteStore(info));
                // The row's store is passed as JSON, so ProStoreFragment edits a separate copy,
                // and the row changes only when updateStore replaces it by bmbh.
                holder.itemView.setOnClickListener(v ->
                        addFragment(R.id.contentFrame, ProStoreFragment.newInstance(new Gson().toJson(info)), true));
            }
        };
        rvStore.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvStore.setAdapter(mStoreAdapter);
    }

    @Override
    protected void initViewModel() {
        // All three view models are scoped to the activity. That lets other screens in the same
        // activity deliver results here, for example ProStoreFragment through ProStoreViewModel.
        mProductEditViewModel = new ViewModelProvider(requireActivity()).get(ProductEditViewModel.class);
        mProStoreViewModel = new ViewModelProvider(requireActivity()).get(ProStoreViewModel.class);
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mProductEditViewModel.init(xmbh);
        // New products default the period to EVERY_DAY; in edit mode setDetail overwrites it with
        // the stored zqxz.
        if (isAddMode) {
            tvZqxzValue.setText(Constants.EVERY_DAY);
        }
        isEnable = UserAuthorityHelper.hasProductAudit(UserConstants.USER_INFO);
        tvRightTitle.setEnabled(isEnable);
        tvAddStore.setEnabled(isEnable);
    }

    @Override
    protected void initObserve() {
        mProductEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mProductEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mProductEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mProductEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mProductEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mProductEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), b -> {
            if (b) popBack();
        });
        mProductEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);
        // In add mode the generated key supplies both the product code, derived by Helper.getTmId
        // with argument 4, and the xl that saveProduct later sends.
        mProductEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            xmbh = Helper.getTmId(key, 4);
            mProductInfo.setXl(key);
        });
        mProductEditViewModel.proDetailInfoLiveData.observe(getViewLifecycleOwner(), this::setDetail);
        mProductEditViewModel.selectProCateLiveData.observe(getViewLifecycleOwner(), info -> {
            lbbm = info.getLbbm();
            lbmc = info.getLbmc();
            tvCateValue.setText(lbmc);
        });
        mProductEditViewModel.allProGroupListLiveData.observe(getViewLifecycleOwner(), this::showProGroupPicker);
        mProductEditViewModel.allOnlineCateListLiveData.observe(getViewLifecycleOwner(), this::showOnlineCatePicker);
        mProductEditViewModel.allProAttrListLiveData.observe(getViewLifecycleOwner(), list -> {
            // The first delivery after setDetail only resolves the label, and no dialog opens. For
            // proAttrBms "A,C" and a list holding A, B and C, the label becomes the names of A and
            // C joined by commas, in list order rather than code order. Codes missing from the
            // list are left out of the label but stay in proAttrBms.
            if (proAttrNamesPending) {
                proAttrNamesPending = false;
                List<String> names = new ArrayList<>();
                List<String> bms = splitBms(proAttrBms);
                for (ProAttrInfo info : list) {
                    if (bms.contains(info.getBm())) {
                        names.add(info.getNr());
                    }
                }
                tvProAttrValue.setText(TextUtils.join(",", names));
                return;
            }
            // Otherwise the dialog opens with stubs that carry only bm for each stored code, so
            // preselection can match on bm alone.
            List<ProAttrInfo> selected = new ArrayList<>();
            for (String bm : splitBms(proAttrBms)) {
                ProAttrInfo info = new ProAttrInfo();
                info.setBm(bm);
                selected.add(info);
            }
            mProAttrDialog.show(list, selected);
        });
        mProductEditViewModel.allLimitSaleListLiveData.observe(getViewLifecycleOwner(), list -> {
            // Same two-mode handling as the attributes, for the limit-sale periods and
            // limitSaleBms.
            if (limitSaleNamesPending) {
                limitSaleNamesPending = false;
                List<String> names = new ArrayList<>();
                List<String> bms = splitBms(limitSaleBms);
                for (LimitSaleInfo info : list) {
                    if (bms.contains(info.getBm())) {
                        names.add(info.getNr());
                    }
                }
                tvLimitSaleValue.setText(TextUtils.join(",", names));
                return;
            }
            List<LimitSaleInfo> selected = new ArrayList<>();
            for (String bm : splitBms(limitSaleBms)) {
                LimitSaleInfo info = new LimitSaleInfo();
                info.setBm(bm);
                selected.add(info);
            }
            mLimitSaleDialog.show(list, selected);
        });
        // Replaces the adapter's rows wholesale with each delivered list, so the adapter never
        // shares the view model's list object.
        mProductEditViewModel.proStoreListLiveData.observe(getViewLifecycleOwner(), list -> {
            storeList.clear();
            storeList.addAll(list);
            mStoreAdapter.notifyDataSetChanged();
        });

        mProStoreViewModel.updateProStoreLiveData.observe(getViewLifecycleOwner(), this::updateStore);

        // A picked picture replaces qnurl, which saveProduct sends with the product.
        mMainViewModel.picturePathLiveData.observe(getViewLifecycleOwner(), path -> {
            qnurl = path;
            Helper.showPicture(ivPicture, qnurl);
        });
    }

    /**
     * Null or empty input gives an empty list rather than one empty entry. String.split drops
     * trailing empty parts, so "a,b," gives [a, b], while "a,,b" keeps an empty middle entry.
     */
    private List<String> splitBms(String bms) {
        List<String> list = new ArrayList<>();
        if (!StringUtil.isNull(bms)) {
            list.addAll(Arrays.asList(bms.split(",")));
        }
        return list;
    }

    /**
     * states is built in list order, so the picker's pagerPosition indexes straight back into list
     * for the code and the name.
     */
    private void showProGroupPicker(List<ProGroupInfo> list) {
        ArrayList<String> states = new ArrayList<>();
        for (ProGroupInfo info : list) {
            states.add(info.getNr());
        }
        PickViewUtil.showStatePicker(tvProGroupValue, states, new PickListenImpl() {
            @Override
            public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                proGroupBm = list.get(pagerPosition).getBm();
                proGroupName = list.get(pagerPosition).getNr();
                tvProGroupValue.setText(proGroupName);
            }
        });
    }

    private void showOnlineCatePicker(List<ProCateInfo> list) {
        ArrayList<String> states = new ArrayList<>();
        for (ProCateInfo info : list) {
            states.add(info.getLbmc());
        }
        PickViewUtil.showStatePicker(tvOnlineCateValue, states, new PickListenImpl() {
            @Override
            public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                xslbbm = list.get(pagerPosition).getLbbm();
                xslbmc = list.get(pagerPosition).getLbmc();
                tvOnlineCateValue.setText(xslbmc);
            }
        });
    }

    /**
     * Only the first row of data1 is used. It becomes mProductInfo, whose untouched columns
     * saveProduct later copies back.
     */
    private void setDetail(ProDetailInfo detailInfo) {
        mProductInfo = detailInfo.getData1().get(0);
        xmbh = mProductInfo.getXmbh();
        // Optional fields pass through returnNotNull, but lbbm and lbmc are taken as they are;
        // checkParams rejects an empty lbbm on save.
        qnurl = StringUtil.returnNotNull(mProductInfo.getQnurl());
        lbbm = mProductInfo.getLbbm();
        lbmc = mProductInfo.getLbmc();
        proGroupBm = StringUtil.returnNotNull(mProductInfo.getBy1());
        proGroupName = StringUtil.returnNotNull(mProductInfo.getProgroup());
        xslbbm = StringUtil.returnNotNull(mProductInfo.getXslbbm());
        xslbmc = StringUtil.returnNotNull(mProductInfo.getXslbmc());
        proAttrBms = StringUtil.returnNotNull(mProductInfo.getBy11());
        limitSaleBms = StringUtil.returnNotNull(mProductInfo.getBy9());

        etName.setText(mProductInfo.getXmmc());
        etTm.setText(mProductInfo.getTm());
        tvCateValue.setText(lbmc);
        etDw.setText(mProductInfo.getDw());
        tvProGroupValue.setText(proGroupName);
        toggleSfty.setChecked(Helper.stringToBoolean(mProductInfo.getSfty()));

        toggleSfxsxs.setChecked(Helper.stringToBoolean(mProductInfo.getSfxsxs()));
        tvZqxzValue.setText(mProductInfo.getZqxz());
        // Stored dates are converted with DateUtils.utcToString into YYYYMMDD form for display,
        // and saveProduct sends that displayed text back.
        tvKsrqValue.setText(StringUtil.isNull(mProductInfo.getKsrq()) ? "" : DateUtils.utcToString(mProductInfo.getKsrq(), DateUtils.YYYYMMDD));
        tvJsrqValue.setText(StringUtil.isNull(mProductInfo.getJsrq()) ? "" : DateUtils.utcToString(mProductInfo.getJsrq(), DateUtils.YYYYMMDD));
        // The pending flags are set before the fetch, so the next list delivery fills the label
        // instead of opening a dialog. With no stored codes, nothing is fetched.
        limitSaleNamesPending = !limitSaleBms.isEmpty();
        if (limitSaleNamesPending) {
            mProductEditViewModel.getLimitSale();
        }
        proAttrNamesPending = !proAttrBms.isEmpty();
        if (proAttrNamesPending) {
            mProductEditViewModel.getAllProAttr();
        }
        tvOnlineCateValue.setText(xslbmc);
        etXmmcbm.setText(mProductInfo.getXmmcbm());
        toggleSftc.setChecked(Helper.stringToBoolean(mProductInfo.getSftc()));
        toggleCollectcups.setChecked(Helper.stringToBoolean(mProductInfo.getCollectcups()));
        toggleSfqx.setChecked(Helper.stringToBoolean(mProductInfo.getSfqx()));
        Helper.showPicture(ivPicture, qnurl);

        // storedBmbhs is rebuilt from the server rows so updateStore and deleteStore can tell
        // existing stores from new ones. A null data2 counts as no stores.
        List<ProStoreInfo> stores = detailInfo.getData2() == null ? new ArrayList<>() : detailInfo.getData2();
        storedBmbhs.clear();
        for (ProStoreInfo info : stores) {
            storedBmbhs.add(info.getBmbh());
        }
        mProductEditViewModel.setProStoreList(stores);
    }

    /**
     * A store edited in the store screen replaces the row with its bmbh; a stored row is updated,
     * any other is inserted.
     */
    private void updateStore(ProStoreInfo info) {
        // Matching is by bmbh: editing the store at index 1 replaces that row in place, while a
        // store not yet in the list is appended. Every row's getBmbh must be non-null for this
        // comparison.
        List<ProStoreInfo> list = mProductEditViewModel.getProStoreList();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBmbh().equals(info.getBmbh())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            list.add(info);
        } else {
            list.set(index, info);
        }
        // For a stored store, the edit cancels any pending delete, so delete-then-edit ends as an
        // update. For any other store, the latest copy replaces its insert entry.
        if (storedBmbhs.contains(info.getBmbh())) {
            deleteStoreMap.remove(info.getBmbh());
            updateStoreMap.put(info.getBmbh(), info);
        } else {
            insertStoreMap.put(info.getBmbh(), info);
        }
        mProductEditViewModel.setProStoreList(list);
    }

    /**
     * list.remove depends on ProStoreInfo equality with the row object. A store still in
     * insertStoreMap was never saved, so dropping that entry is enough; otherwise any pending
     * update is dropped and a delete is recorded. Traces: stored S edited then deleted ends only
     * in deleteStoreMap; new N added then deleted is left in no map.
     */
    private void deleteStore(ProStoreInfo info) {
        List<ProStoreInfo> list = mProductEditViewModel.getProStoreList();
        list.remove(info);
        if (insertStoreMap.remove(info.getBmbh()) == null) {
            updateStoreMap.remove(info.getBmbh());
            deleteStoreMap.put(info.getBmbh(), info);
        }
        mProductEditViewModel.setProStoreList(list);
    }

    private void showTab(int tabIndex) {
        tvTabBase.setSelected(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_BASE);
        tvTabLimitSale.setSelected(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_LIMIT_TIME_SALE);
        tvTabParam.setSelected(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_PARAM);
        tvTabStore.setSelected(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_STORE);
        layoutBase.setVisibility(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_BASE ? View.VISIBLE : View.GONE);
        layoutLimitSale.setVisibility(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_LIMIT_TIME_SALE ? View.VISIBLE : View.GONE);
        layoutParam.setVisibility(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_PARAM ? View.VISIBLE : View.GONE);
        layoutStore.setVisibility(tabIndex == Constants.PRODUCT_EDIT_TAB_TYPE_STORE ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by both initListener and removeListener, so the two always cover the same views. A view
     * added here is wired and unwired automatically, but it also needs a branch in MyClick.
     */
    private View[] clickViews() {
        return new View[]{tvLeftTitle, tvRightTitle, tvTabBase, tvTabLimitSale, tvTabParam, tvTabStore, ivPicture,
                tvCateValue, tvProGroupValue, tvZqxzValue, tvKsrqValue, tvJsrqValue, tvLimitSaleValue,
                tvProAttrValue, tvOnlineCateValue, tvAddStore};
    }

    @Override
    protected void initListener() {
        for (View view : clickViews()) {
            DoubleClickHelper.click(view, new MyClick(view));
        }
    }

    @Override
    protected void removeListener() {
        for (View view : clickViews()) {
            view.setOnClickListener(null);
        }
    }

    private class MyClick implements Runnable {
        View view;

        MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            int id = view.getId();
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.right_title) {
                saveProduct();
            } else if (id == R.id.tvTabBase) {
                mProductEditViewModel.setTab(Constants.PRODUCT_EDIT_TAB_TYPE_BASE);
            } else if (id == R.id.tvTabLimitSale) {
                mProductEditViewModel.setTab(Constants.PRODUCT_EDIT_TAB_TYPE_LIMIT_TIME_SALE);
            } else if (id == R.id.tvTabParam) {
                mProductEditViewModel.setTab(Constants.PRODUCT_EDIT_TAB_TYPE_PARAM);
            } else if (id == R.id.tvTabStore) {
                mProductEditViewModel.setTab(Constants.PRODUCT_EDIT_TAB_TYPE_STORE);
            } else if (id == R.id.ivPicture) {
                mMainViewModel.showPictureDialog();
            } else if (id == R.id.tvCateValue) {
                addFragment(R.id.contentFrame, ProCateFragment.newInstance(Constants.CATE_FOR_PRODUCT_EDIT, false), true);
            } else if (id == R.id.tvProGroupValue) {
                mProductEditViewModel.getAllProGroup();
            } else if (id == R.id.tvZqxzValue) {
                PickViewUtil.showStatePicker(tvZqxzValue, zqxzStates, new PickListenImpl() {
                    @Override
                    public void onStateSure(int pagerPosition, int option1Position, int option2Position) {
                        tvZqxzValue.setText(zqxzStates.get(pagerPosition));
                    }
                });
            } else if (id == R.id.tvKsrqValue || id == R.id.tvJsrqValue) {
                // Start and end dates share one branch; the picker writes into whichever TextView
                // was tapped.
                PickViewUtil.showDatePicker((TextView) view, new PickListenImpl());
            } else if (id == R.id.tvLimitSaleValue) {
                mProductEditViewModel.getLimitSale();
            } else if (id == R.id.tvProAttrValue) {
                mProductEditViewModel.getAllProAttr();
            } else if (id == R.id.tvOnlineCateValue) {
                mProductEditViewModel.getAllOnlineCate();
            } else if (id == R.id.tvAddStore) {
                // Adding a store needs the product code, which in add mode exists only after
                // tableKeyLiveData has delivered. DepartmentFragment receives it together with
                // DEPART_FOR_PRO_STORE.
                if (StringUtil.isNull(xmbh)) {
                    tipMsg("无效的单品编号，请返回重试");
                    return;
                }
                addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_PRO_STORE, xmbh), true);
            }
        }
    }

    /**
     * Builds a new ProductInfo from the form and the cached picker codes instead of editing
     * mProductInfo, then attaches the three store maps.
     */
    private void saveProduct() {
        if (!checkParams()) {
            return;
        }
        ProductInfo info = new ProductInfo();
        info.setXmbh(xmbh);
        info.setXmmc(etName.getText().toString().trim());
        // Pinyin is computed from the already trimmed name, so it matches the name that is saved.
        info.setPy(PinYinUtil.getPingYin(info.getXmmc()));
        info.setTm(etTm.getText().toString().trim());
        info.setLbbm(lbbm);
        info.setLbmc(lbmc);
        info.setDw(etDw.getText().toString().trim());
        info.setBy1(proGroupBm);
        info.setProgroup(proGroupName);
        info.setSfty(Helper.booleanToString(toggleSfty.isChecked()));
        info.setSfxsxs(Helper.booleanToString(toggleSfxsxs.isChecked()));
        info.setZqxz(tvZqxzValue.getText().toString());
        info.setKsrq(tvKsrqValue.getText().toString());
        info.setJsrq(tvJsrqValue.getText().toString());
        info.setBy9(limitSaleBms);
        info.setBy11(proAttrBms);
        info.setXslbbm(xslbbm);
        info.setXslbmc(xslbmc);
        info.setXmmcbm(etXmmcbm.getText().toString().trim());
        info.setSftc(Helper.booleanToString(toggleSftc.isChecked()));
        info.setCollectcups(Helper.booleanToString(toggleCollectcups.isChecked()));
        info.setSfqx(Helper.booleanToString(toggleSfqx.isChecked()));
        info.setQnurl(qnurl);
        info.setXl(mProductInfo.getXl());
        // xgsj is always stamped with the current date, whatever value was stored before.
        info.setXgsj(DateUtils.getCurrentDateFormat());
        // Columns this screen does not edit keep their stored values.
        info.setBy5(StringUtil.returnNotNull(mProductInfo.getBy5()));
        info.setBy10(StringUtil.returnNotNull(mProductInfo.getBy10()));
        info.setBy18(StringUtil.returnNotNull(mProductInfo.getBy18()));
        info.setBy19(StringUtil.returnNotNull(mProductInfo.getBy19()));
        info.setBy20(StringUtil.returnNotNull(mProductInfo.getBy20()));
        info.setZj(StringUtil.returnNotNull(mProductInfo.getZj()));
        info.setNt(StringUtil.returnNotNull(mProductInfo.getNt()));

        // Insert rows are stamped with the current xmbh right before saving, so each one carries
        // this product's code whatever it held when it was picked.
        for (ProStoreInfo store : insertStoreMap.values()) {
            store.setXmbh(xmbh);
        }
        // The maps are copied into the product's own maps, keyed by bmbh.
        info.getInsertProStore().putAll(insertStoreMap);
        info.getUpdateProStore().putAll(updateStoreMap);
        info.getDeleteProStore().putAll(deleteStoreMap);

        // isAddMode is fixed in initArgument and is passed to the view model as it is, even after
        // tableKeyLiveData has filled xmbh in add mode.
        mProductEditViewModel.saveProduct(info, isAddMode);
    }

    /**
     * Checks run in order and stop at the first failure. The name counts as empty when only spaces
     * remain, so "  " fails; a name or category failure also switches to the base tab.
     */
    private boolean checkParams() {
        if (StringUtil.isNull(xmbh)) {
            tipMsg("无效的单品编号，请返回重试");
            return false;
        }
        if (StringUtil.isNull(etName.getText().toString().replace(" ", ""))) {
            tipMsg("名称不能为空");
            mProductEditViewModel.setTab(Constants.PRODUCT_EDIT_TAB_TYPE_BASE);
            etName.requestFocus();
            return false;
        }
        if (StringUtil.isNull(lbbm)) {
            tipMsg("类别不能为空");
            mProductEditViewModel.setTab(Constants.PRODUCT_EDIT_TAB_TYPE_BASE);
            return false;
        }
        return true;
    }
}
