/*
 * Edits a set meal, creating a new one when no code argument is given, across a base-info tab and
 * a child-item tab switched through the view model's tab index. The base form is filled from the
 * first row of the loaded details, and that row also supplies the held values the save needs.
 * Child items live in the edit view model's list and reach the adapter through its live data.
 * Edits to items come from the activity-shared child-item view model and deletes come from the
 * adapter; both are checked against the set of stored xh values and recorded in insert, update and
 * delete maps. Saving needs the set meal audit permission and a valid form, and sends the base
 * record with the three maps in one call.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.data.bean.SetMealChildItemInfo;
import com.ixletia.manage.beauty.data.bean.SetMealDetailInfo;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.interfaces.impl.PickListenImpl;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.MoneyTextWatcher;
import com.ixletia.manage.beauty.utils.PickViewUtil;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 编辑套餐：基本信息、套餐明细
 */
public class SetMealEditFragment extends BaseFragment {
    private static final String TAG = "SetMealEditFragment";

    private TextView tvTabBase;
    private TextView tvTabChildItem;
    private View layoutBase;
    private View layoutChildItem;
    private EditText etName;
    private EditText etTm;
    private EditText etLbmc;
    private EditText etPrice;
    private EditText etPackPrice;
    private TextView tvStartTimeValue;
    private TextView tvEndTimeValue;
    /**
     * Index i holds the box for weekday field z(i+1); setDetail and saveSetMeal both depend on
     * this order.
     */
    private final CheckBox[] cbWeeks = new CheckBox[7];
    private ToggleButton toggleIsNei;
    private ToggleButton toggleIsWai;
    private ToggleButton toggleIsZt;
    private ToggleButton toggleIsRxc;
    private ToggleButton toggleIsTjc;
    private RecyclerView rvChildItem;
    private TextView tvAddChildItem;
    private SetMealChildItemAdapter mChildItemAdapter;

    private SetMealEditViewModel mSetMealEditViewModel;
    private SetMealChildItemViewModel mSetMealChildItemViewModel;
    private SetMealViewModel mSetMealViewModel;

    private String xmbh;
    private boolean isAddMode;
    /**
     * Starts empty so add mode has defaults, and is replaced by the loaded row. It supplies xl,
     * by8, by9, bmbh and mdbmbh to the save, and in add mode its xl is set from the table key.
     */
    private SetMealInfo mSetMealInfo = new SetMealInfo();

    // child items stored on the server, and the changes to save keyed by xh
    private final Set<String> storedXhs = new HashSet<>();
    private final HashMap<String, SetMealChildItemInfo> insertMap = new HashMap<>();
    private final HashMap<String, SetMealChildItemInfo> updateMap = new HashMap<>();
    /**
     * An xh goes into insertMap when it was not stored and into updateMap when it was; deleting a
     * stored item moves it to deleteMap. With stored A and B, editing A, adding C, deleting C and
     * deleting B leaves update {A}, no inserts and delete {B}.
     */
    private final HashMap<String, SetMealChildItemInfo> deleteMap = new HashMap<>();

    public static SetMealEditFragment newInstance() {
        return new SetMealEditFragment();
    }

    public static SetMealEditFragment newInstance(String xmbh) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.SET_MEAL_ID, xmbh);
        SetMealEditFragment fragment = new SetMealEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            xmbh = getArguments().getString(Constants.SET_MEAL_ID, "");
        }
        isAddMode = TextUtils.isEmpty(xmbh);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_meal_edit;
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
        tvTabChildItem = findViewById(R.id.tvTabChildItem);
        layoutBase = findViewById(R.id.layoutBase);
        layoutChildItem = findViewById(R.id.layoutChildItem);
        etName = findViewById(R.id.etName);
        etTm = findViewById(R.id.etTm);
        etLbmc = findViewById(R.id.etLbmc);
        etPrice = findViewById(R.id.etPrice);
        etPackPrice = findViewById(R.id.etPackPrice);
        tvStartTimeValue = findViewById(R.id.tvStartTimeValue);
        tvEndTimeValue = findViewById(R.id.tvEndTimeValue);
        cbWeeks[0] = findViewById(R.id.cbZ1);
        cbWeeks[1] = findViewById(R.id.cbZ2);
        cbWeeks[2] = findViewById(R.id.cbZ3);
        cbWeeks[3] = findViewById(R.id.cbZ4);
        cbWeeks[4] = findViewById(R.id.cbZ5);
        cbWeeks[5] = findViewById(R.id.cbZ6);
        cbWeeks[6] = findViewById(R.id.cbZ7);
        toggleIsNei = findViewById(R.id.toggleIsNei);
        toggleIsWai = findViewById(R.id.toggleIsWai);
        toggleIsZt = findViewById(R.id.toggleIsZt);
        toggleIsRxc = findViewById(R.id.toggleIsRxc);
        toggleIsTjc = findViewById(R.id.toggleIsTjc);
        rvChildItem = findViewById(R.id.rvChildItem);
        tvAddChildItem = findViewById(R.id.tvAddChildItem);
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with its own empty list and gets its contents only through setItems
        // from the child-item list live data.
        mChildItemAdapter = new SetMealChildItemAdapter(new ArrayList<>(), new SetMealChildItemAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(SetMealChildItemInfo bean, int position) {
                // The item goes to the child-item screen as a Gson JSON string, so that screen
                // works on a copy and does not change this list's object directly.
                addFragment(R.id.contentFrame, SetMealChildItemFragment.newInstance(new Gson().toJson(bean), false), true);
            }

            @Override
            public void onItemDeleteClicked(SetMealChildItemInfo bean, int position) {
                List<SetMealChildItemInfo> list = mSetMealEditViewModel.getSetMealChildItemList();
                // The view model's list is changed in place and then set back, which fires the
                // list live data and redraws the adapter.
                list.remove(bean);
                // An item added in this session is simply not inserted; a stored one is deleted.
                if (insertMap.remove(bean.getXh()) == null) {
                    updateMap.remove(bean.getXh());
                    deleteMap.put(bean.getXh(), bean);
                }
                mSetMealEditViewModel.setSetMealChildItemList(list);
            }
        });
        rvChildItem.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvChildItem.setAdapter(mChildItemAdapter);
    }

    @Override
    protected void initViewModel() {
        mSetMealEditViewModel = new ViewModelProvider(requireActivity()).get(SetMealEditViewModel.class);
        mSetMealChildItemViewModel = new ViewModelProvider(requireActivity()).get(SetMealChildItemViewModel.class);
        // All three view models come from the activity; mSetMealViewModel is read only for the
        // current department when saving a new set meal.
        mSetMealViewModel = new ViewModelProvider(requireActivity()).get(SetMealViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // init gets the raw code, which is null when no arguments were passed. In edit mode the
        // code is also set right away; in add mode it is set when the table key arrives.
        mSetMealEditViewModel.init(xmbh);
        if (!isAddMode) {
            mSetMealEditViewModel.setXmbh(xmbh);
        } else {
            // A new set meal is sold on every day and channel until the user says otherwise.
            for (CheckBox cbWeek : cbWeeks) {
                cbWeek.setChecked(true);
            }
            toggleIsNei.setChecked(true);
            toggleIsWai.setChecked(true);
            toggleIsZt.setChecked(true);
        }
        // Save, add and the item rows are enabled only for users with set meal audit permission,
        // and checkParams repeats the check when saving.
        setViewEnable(UserAuthorityHelper.hasSetMealAudit(UserConstants.USER_INFO));
    }

    @Override
    protected void initObserve() {
        mSetMealEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mSetMealEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mSetMealEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mSetMealEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mSetMealEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mSetMealEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), b -> {
            if (b) popBack();
        });
        mSetMealEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);
        mSetMealEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            // A new set meal's code is SET_MEAL_XMBH_PRE followed by Helper.getTmId of the key
            // with argument 4. The key itself becomes xl, which saveSetMeal copies from
            // mSetMealInfo.
            xmbh = Constants.SET_MEAL_XMBH_PRE + Helper.getTmId(key, 4);
            mSetMealInfo.setXl(key);
            mSetMealEditViewModel.setXmbh(xmbh);
        });
        mSetMealEditViewModel.setMealDetailInfoLiveData.observe(getViewLifecycleOwner(), this::setDetail);
        // Every list post replaces the adapter's contents, including the posts this fragment makes
        // after an edit or a delete.
        mSetMealEditViewModel.setMealChildItemListLiveData.observe(getViewLifecycleOwner(), list -> mChildItemAdapter.setItems(list));

        mSetMealChildItemViewModel.updateSetMealChildItemLiveData.observe(getViewLifecycleOwner(), info -> {
            // Inserts or replaces by xh: with list [A, B], an edit of B replaces index 1, while a
            // new C is added at index 2.
            List<SetMealChildItemInfo> list = mSetMealEditViewModel.getSetMealChildItemList();
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getXh().equals(info.getXh())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                list.add(info);
            } else {
                list.set(index, info);
            }
            // The map is chosen by whether the xh was loaded from the server, not by whether it is
            // in the list, so repeated edits to a new item keep replacing its insert entry.
            if (storedXhs.contains(info.getXh())) {
                updateMap.put(info.getXh(), info);
            } else {
                insertMap.put(info.getXh(), info);
            }
            mSetMealEditViewModel.setSetMealChildItemList(list);
        });
    }

    private void setDetail(SetMealDetailInfo detailInfo) {
        // The detail response must hold at least one row in data1; only the first row is used, and
        // it becomes the base for the save.
        mSetMealInfo = detailInfo.getData1().get(0);
        etName.setText(mSetMealInfo.getXmmc());
        etTm.setText(mSetMealInfo.getTm());
        etLbmc.setText(mSetMealInfo.getLbmc());
        etPrice.setText(mSetMealInfo.getBy4());
        etPackPrice.setText(mSetMealInfo.getPackprice());
        // Stored start and end times are shown as HHMM through DateUtils.utcToString, or left
        // blank when absent; the save sends the displayed text.
        tvStartTimeValue.setText(StringUtil.isNull(mSetMealInfo.getKssj()) ? "" : DateUtils.utcToString(mSetMealInfo.getKssj(), DateUtils.HHMM));
        tvEndTimeValue.setText(StringUtil.isNull(mSetMealInfo.getJssj()) ? "" : DateUtils.utcToString(mSetMealInfo.getJssj(), DateUtils.HHMM));
        String[] weeks = {mSetMealInfo.getZ1(), mSetMealInfo.getZ2(), mSetMealInfo.getZ3(), mSetMealInfo.getZ4(),
                mSetMealInfo.getZ5(), mSetMealInfo.getZ6(), mSetMealInfo.getZ7()};
        for (int i = 0; i < cbWeeks.length; i++) {
            cbWeeks[i].setChecked(Helper.stringToBoolean(weeks[i]));
        }
        toggleIsNei.setChecked(Helper.stringToBoolean(mSetMealInfo.getIs_nei()));
        toggleIsWai.setChecked(Helper.stringToBoolean(mSetMealInfo.getIs_wai()));
        toggleIsZt.setChecked(Helper.stringToBoolean(mSetMealInfo.getIs_zt()));
        toggleIsRxc.setChecked(Helper.stringToBoolean(mSetMealInfo.getIs_rxc()));
        toggleIsTjc.setChecked(Helper.stringToBoolean(mSetMealInfo.getIs_tjc()));

        // A missing data2 counts as no child items; the loaded xh values decide which later
        // changes count as updates or deletes.
        List<SetMealChildItemInfo> childItems = detailInfo.getData2() == null ? new ArrayList<>() : detailInfo.getData2();
        storedXhs.clear();
        for (SetMealChildItemInfo info : childItems) {
            storedXhs.add(info.getXh());
        }
        mSetMealEditViewModel.setSetMealChildItemList(childItems);
    }

    private void showTab(int tabIndex) {
        // Any index other than the base-info constant shows the child-item tab.
        boolean isBase = tabIndex == Constants.SET_MEAL_EDIT_TAB_TYPE_BASE_INFO;
        tvTabBase.setSelected(isBase);
        tvTabChildItem.setSelected(!isBase);
        layoutBase.setVisibility(isBase ? View.VISIBLE : View.GONE);
        layoutChildItem.setVisibility(isBase ? View.GONE : View.VISIBLE);
    }

    private void setViewEnable(boolean enable) {
        tvRightTitle.setEnabled(enable);
        tvAddChildItem.setEnabled(enable);
        // The adapter gets the same permission flag as the buttons.
        mChildItemAdapter.setIsEnable(enable);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvTabBase, new MyClick(tvTabBase));
        DoubleClickHelper.click(tvTabChildItem, new MyClick(tvTabChildItem));
        DoubleClickHelper.click(tvStartTimeValue, new MyClick(tvStartTimeValue));
        DoubleClickHelper.click(tvEndTimeValue, new MyClick(tvEndTimeValue));
        DoubleClickHelper.click(tvAddChildItem, new MyClick(tvAddChildItem));
        // MoneyTextWatcher filters the prices as they are typed, and they are saved as the raw
        // field text.
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice, 2));
        etPackPrice.addTextChangedListener(new MoneyTextWatcher(etPackPrice, 2));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvTabBase.setOnClickListener(null);
        tvTabChildItem.setOnClickListener(null);
        tvStartTimeValue.setOnClickListener(null);
        tvEndTimeValue.setOnClickListener(null);
        tvAddChildItem.setOnClickListener(null);
    }

    private class MyClick implements Runnable {
        View view;

        MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Dispatches by view id; the two time fields share one branch, and the id picks the
            // picker's title.
            int id = view.getId();
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.right_title) {
                saveSetMeal();
            } else if (id == R.id.tvTabBase) {
                mSetMealEditViewModel.setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_BASE_INFO);
            } else if (id == R.id.tvTabChildItem) {
                mSetMealEditViewModel.setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_CHILD_ITEM);
            } else if (id == R.id.tvStartTimeValue || id == R.id.tvEndTimeValue) {
                TextView target = (TextView) view;
                // The picker is given the tapped field and a start or end title. It starts from
                // the field's HHMM text parsed to a date, or from now when the field is blank.
                PickViewUtil.showTimePicker(target, new PickListenImpl(), id == R.id.tvStartTimeValue ? "选择开始时间" : "选择结束时间",
                        StringUtil.isNull(target.getText().toString()) ? new Date() : DateUtils.stringToDate(target.getText().toString(), DateUtils.HHMM));
            } else if (id == R.id.tvAddChildItem) {
                // In add mode this stays blocked until the table key has produced a code.
                if (StringUtil.isNull(xmbh)) {
                    tipMsg("无效的项目编号，请返回重试");
                    return;
                }
                // Opens the product picker on top of this screen with the callback constant for
                // adding a child and the @-wrapped codes of products already in the set meal.
                addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_SET_MEAL_ADD_CHILD, false, getSelectProducts()), true);
            }
        }
    }

    /**
     * 已有明细的单品，格式 @xmbh@@xmbh@
     */
    private String getSelectProducts() {
        // Each product code gets its own pair of @ signs, so codes P1 and P2 give @P1@@P2@, and no
        // items give nothing.
        StringBuilder xmbhs = new StringBuilder();
        for (SetMealChildItemInfo info : mSetMealEditViewModel.getSetMealChildItemList()) {
            xmbhs.append("@").append(info.getXmbh1()).append("@");
        }
        return xmbhs.toString();
    }

    /**
     * 主项明细（bz 为 1）
     */
    private List<SetMealChildItemInfo> getMainItems() {
        List<SetMealChildItemInfo> mainItems = new ArrayList<>();
        for (SetMealChildItemInfo child : mSetMealEditViewModel.getSetMealChildItemList()) {
            // The comparison starts from the constant, so a child with no bz simply does not count
            // as a main item.
            if (Constants.ONE.equals(child.getBz())) {
                mainItems.add(child);
            }
        }
        return mainItems;
    }

    private void saveSetMeal() {
        if (!checkParams()) {
            return;
        }
        SetMealInfo info = new SetMealInfo();
        info.setXmbh(xmbh);
        info.setXmmc(etName.getText().toString().trim());
        info.setTm(etTm.getText().toString().trim());
        info.setLbmc(etLbmc.getText().toString().trim());
        info.setBy4(etPrice.getText().toString());
        info.setPackprice(etPackPrice.getText().toString());
        info.setKssj(tvStartTimeValue.getText().toString());
        info.setJssj(tvEndTimeValue.getText().toString());
        info.setZ1(Helper.booleanToString(cbWeeks[0].isChecked()));
        info.setZ2(Helper.booleanToString(cbWeeks[1].isChecked()));
        info.setZ3(Helper.booleanToString(cbWeeks[2].isChecked()));
        info.setZ4(Helper.booleanToString(cbWeeks[3].isChecked()));
        info.setZ5(Helper.booleanToString(cbWeeks[4].isChecked()));
        info.setZ6(Helper.booleanToString(cbWeeks[5].isChecked()));
        info.setZ7(Helper.booleanToString(cbWeeks[6].isChecked()));
        info.setIs_nei(Helper.booleanToString(toggleIsNei.isChecked()));
        info.setIs_wai(Helper.booleanToString(toggleIsWai.isChecked()));
        info.setIs_zt(Helper.booleanToString(toggleIsZt.isChecked()));
        info.setIs_rxc(Helper.booleanToString(toggleIsRxc.isChecked()));
        info.setIs_tjc(Helper.booleanToString(toggleIsTjc.isChecked()));
        // The modify time is set to now, and py is built from the trimmed name by PinYinUtil.
        info.setXgsj(DateUtils.getCurrentDateFormat());
        info.setPy(PinYinUtil.getPingYin(info.getXmmc()));
        // In edit mode this is the loaded row's xl; in add mode it is the table key set by the
        // observer.
        info.setXl(mSetMealInfo.getXl());
        // Columns this screen does not edit keep their stored values.
        info.setBy8(StringUtil.returnNotNull(mSetMealInfo.getBy8()));
        info.setBy9(StringUtil.returnNotNull(mSetMealInfo.getBy9()));
        if (isAddMode) {
            // The store string is the code between two non-digits, which the set meal list of
            // that store matches.
            DepartModel depart = mSetMealViewModel.departInfoLiveData.getValue();
            // With code 12 the record gets bmbh @12@ and mdbmbh 12; when no department has been
            // loaded, the code falls back to empty text.
            String bmbh = depart == null ? "" : depart.getBmbh();
            info.setBmbh("@" + bmbh + "@");
            info.setMdbmbh(bmbh);
        } else {
            // In edit mode the store fields come from the loaded row, not from the current
            // department.
            info.setBmbh(mSetMealInfo.getBmbh());
            info.setMdbmbh(StringUtil.returnNotNull(mSetMealInfo.getMdbmbh()));
        }
        // The list shows the picture of the main item's product; checkParams made sure there is one.
        info.setQnurl(getMainItems().get(0).getQnurl());
        // putAll copies the pending entries into the record, and the fragment's own maps keep
        // theirs.
        info.getInsertSetMealChildItemList().putAll(insertMap);
        info.getUpdateSetMealChildItemList().putAll(updateMap);
        info.getDeleteSetMealChildItemList().putAll(deleteMap);

        mSetMealEditViewModel.saveSetMeal(info, isAddMode);
    }

    private boolean checkParams() {
        // The checks run in this order and stop at the first failure, and each one switches to the
        // tab that holds the field at fault so the message and the field are seen together.
        if (!UserAuthorityHelper.hasSetMealAudit(UserConstants.USER_INFO)) {
            tipMsg("你没有操作的权限");
            return false;
        }
        if (StringUtil.isNull(xmbh)) {
            tipMsg("无效的项目编号，请返回重试");
            return false;
        }
        if (StringUtil.isNull(etName.getText().toString().replace(" ", ""))) {
            tipMsg("名称不能为空");
            mSetMealEditViewModel.setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_BASE_INFO);
            etName.requestFocus();
            return false;
        }
        if (StringUtil.isNull(etLbmc.getText().toString().replace(" ", ""))) {
            tipMsg("类别不能为空");
            mSetMealEditViewModel.setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_BASE_INFO);
            etLbmc.requestFocus();
            return false;
        }
        if (ListUtil.isNull(mSetMealEditViewModel.getSetMealChildItemList())) {
            tipMsg("套餐明细不能为空");
            mSetMealEditViewModel.setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_CHILD_ITEM);
            return false;
        }
        // 套餐列表按主项明细关联：没有主项的套餐不会列出，多个主项会重复列出
        if (getMainItems().size() != 1) {
            tipMsg("套餐主项必须且只能有一个");
            mSetMealEditViewModel.setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_CHILD_ITEM);
            return false;
        }
        return true;
    }
}
