/*
 * Edits one taste record across three tabs: basic fields, linked products (dydp) and linked stores
 * (dymd). TasteEditViewModel loads the record, holds the two linked lists and the current tab, and
 * delivers picks and delete requests through LiveData. Changes to the linked lists are tracked in
 * mTasteInfo's four maps, so only the difference from the loaded state is sent: an add cancels a
 * pending delete of the same key and a delete cancels a pending add. save copies the form into
 * mTasteInfo and passes it with those maps to saveTaste, and finishLiveData then closes the
 * screen.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.AllTasteInfo;
import com.ixletia.manage.beauty.data.bean.TasteDydpInfo;
import com.ixletia.manage.beauty.data.bean.TasteDymdInfo;
import com.ixletia.manage.beauty.data.bean.TasteInfo;
import com.ixletia.manage.beauty.ui.common.depart.DepartmentFragment;
import com.ixletia.manage.beauty.ui.common.product.ProSelectFragment;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 顾客口味编辑：基础信息、对应单品、对应门店三个页签。
 * 新增的单品、门店记入 TasteInfo 的插入表，删除的记入删除表，保存时一起提交。
 */
public class TasteEditFragment extends BaseFragment {
    private static final String TAG = "TasteEditFragment";
    private TasteEditViewModel mTasteEditViewModel;

    private RadioGroup rgTab;
    private View svBase, llDydp, llDymd;
    private EditText etNr, etLx, etDejj;
    private TextView tvDycpValue, tvAddDydp, tvAddDymd;
    private CheckBox cbSfdx, cbSfzx, cbZdbz;
    private RecyclerView rvDydp, rvDymd;
    private DydpAdapter mDydpAdapter;
    private DymdAdapter mDymdAdapter;

    /**
     * Record code from the arguments, later replaced by the value taken from tableKeyLiveData;
     * save refuses to run while it is empty.
     */
    private String pzbm;
    /**
     * Set once in initArgument and left unchanged when tableKeyLiveData fills pzbm, so a new
     * record still gets pxh assigned in save and true passed to saveTaste.
     */
    private boolean isAddMode;
    /**
     * Created with empty maps at construction, so the pick and delete observers can record changes
     * even before a detail has loaded.
     */
    private TasteInfo mTasteInfo = newTasteInfo();

    public static TasteEditFragment newInstance() {
        return new TasteEditFragment();
    }

    public static TasteEditFragment newInstance(String pzbm) {
        Bundle args = new Bundle();
        // The code travels under the key "id", which initArgument reads back.
        args.putString("id", pzbm);
        TasteEditFragment fragment = new TasteEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_taste_edit;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        // Missing arguments and a missing key both give an empty string, and isAddMode is derived
        // from that code.
        pzbm = getArguments() == null ? "" : getArguments().getString("id", "");
        isAddMode = StringUtil.isNull(pzbm);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        rgTab = findViewById(R.id.rgTab);
        svBase = findViewById(R.id.svBase);
        llDydp = findViewById(R.id.llDydp);
        llDymd = findViewById(R.id.llDymd);
        etNr = findViewById(R.id.etNr);
        etLx = findViewById(R.id.etLx);
        etDejj = findViewById(R.id.etDejj);
        tvDycpValue = findViewById(R.id.tvDycpValue);
        cbSfdx = findViewById(R.id.cbSfdx);
        cbSfzx = findViewById(R.id.cbSfzx);
        cbZdbz = findViewById(R.id.cbZdbz);
        tvAddDydp = findViewById(R.id.tvAddDydp);
        tvAddDymd = findViewById(R.id.tvAddDymd);
        rvDydp = findViewById(R.id.rvDydp);
        rvDymd = findViewById(R.id.rvDymd);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvDycpValue, new MyClick(tvDycpValue));
        DoubleClickHelper.click(tvAddDydp, new MyClick(tvAddDydp));
        DoubleClickHelper.click(tvAddDymd, new MyClick(tvAddDymd));
        // The tab is only stored in the view model; showTab reacts to tabIndexLiveData, and its
        // check of the already-checked button changes nothing, so the round trip stops there.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbDydp) {
                mTasteEditViewModel.setTab(Constants.TASTE_DETAIL_TAB_TYPE_DYDP);
            } else if (checkedId == R.id.rbDymd) {
                mTasteEditViewModel.setTab(Constants.TASTE_DETAIL_TAB_TYPE_DYMD);
            } else {
                mTasteEditViewModel.setTab(Constants.TASTE_DETAIL_TAB_TYPE_BASE);
            }
        });
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        rgTab.setOnCheckedChangeListener(null);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initAdapter() {
        // Row delete taps are handed to setDelDydp instead of changing the list here.
        mDydpAdapter = new DydpAdapter(new ArrayList<>(), (item, position) -> mTasteEditViewModel.setDelDydp(item));
        rvDydp.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvDydp.setAdapter(mDydpAdapter);
        mDymdAdapter = new DymdAdapter(new ArrayList<>(), (item, position) -> mTasteEditViewModel.setDelDymd(item));
        rvDymd.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvDymd.setAdapter(mDymdAdapter);
    }

    @Override
    protected void initViewModel() {
        mTasteEditViewModel = new ViewModelProvider(requireActivity()).get(TasteEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Loads the record for pzbm, gives the same code to setXmbh and starts on the base tab.
        mTasteEditViewModel.init(pzbm);
        mTasteEditViewModel.setXmbh(pzbm);
        mTasteEditViewModel.setTab(Constants.TASTE_DETAIL_TAB_TYPE_BASE);
    }

    @Override
    protected void initObserve() {
        mTasteEditViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mTasteEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mTasteEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mTasteEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        mTasteEditViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

        mTasteEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), key -> {
            // Replaces pzbm with what Helper.getTmId takes from the key and passes it on through
            // setXmbh. save reads this value, so with no id argument saving cannot go ahead until
            // this key arrives.
            pzbm = Helper.getTmId(key, 3);
            mTasteEditViewModel.setXmbh(pzbm);
        });
        mTasteEditViewModel.tasteInfoLiveData.observe(getViewLifecycleOwner(), this::showDetail);
        mTasteEditViewModel.tabIndexLiveData.observe(getViewLifecycleOwner(), this::showTab);
        mTasteEditViewModel.dycpValueData.observe(getViewLifecycleOwner(), dycp -> tvDycpValue.setText(dycp));

        mTasteEditViewModel.dydpListLiveData.observe(getViewLifecycleOwner(), list -> mDydpAdapter.setItems(list));
        mTasteEditViewModel.selectDydpLiveData.observe(getViewLifecycleOwner(), info -> {
            // A product whose xmbh is already in the list is ignored, so picking it twice adds
            // nothing.
            for (TasteDydpInfo item : mTasteEditViewModel.getDydpList()) {
                if (item.getXmbh().equals(info.getXmbh())) {
                    return;
                }
            }
            mTasteEditViewModel.addDydp(info);
            // Trace: a product loaded with the record, then deleted, then picked again is only
            // removed from the delete map, so nothing is sent for it; a product not in the delete
            // map goes into the insert map.
            if (mTasteInfo.getDeleteDydpList().remove(info.getXmbh()) == null) {
                mTasteInfo.getInsertDydpList().put(info.getXmbh(), info);
            }
        });
        mTasteEditViewModel.delDydpLiveData.observe(getViewLifecycleOwner(), info -> {
            mTasteEditViewModel.delDydp(info);
            // Mirror of the add case: removing a product picked in this session only drops it from
            // the insert map, while removing one that is not there records it in the delete map.
            if (mTasteInfo.getInsertDydpList().remove(info.getXmbh()) == null) {
                mTasteInfo.getDeleteDydpList().put(info.getXmbh(), info);
            }
        });

        mTasteEditViewModel.dymdListLiveData.observe(getViewLifecycleOwner(), list -> mDymdAdapter.setItems(list));
        mTasteEditViewModel.selectDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            for (TasteDymdInfo item : mTasteEditViewModel.getDymdList()) {
                // Same scheme as for products, keyed by bmbh instead of xmbh.
                if (item.getBmbh().equals(info.getBmbh())) {
                    return;
                }
            }
            mTasteEditViewModel.addDymd(info);
            if (mTasteInfo.getDeleteDymdList().remove(info.getBmbh()) == null) {
                mTasteInfo.getInsertDymdList().put(info.getBmbh(), info);
            }
        });
        mTasteEditViewModel.delDymdLiveData.observe(getViewLifecycleOwner(), info -> {
            mTasteEditViewModel.delDymd(info);
            if (mTasteInfo.getInsertDymdList().remove(info.getBmbh()) == null) {
                mTasteInfo.getDeleteDymdList().put(info.getBmbh(), info);
            }
        });

        // Closes the screen when the view model reports it is finished.
        mTasteEditViewModel.finishLiveData.observe(getViewLifecycleOwner(), finish -> popBack());
    }

    /**
     * Returns a TasteInfo whose four change maps are empty HashMaps keyed by xmbh or bmbh; the
     * observers and save rely on them not being null.
     */
    private static TasteInfo newTasteInfo() {
        TasteInfo info = new TasteInfo();
        info.setInsertDydpList(new HashMap<>());
        info.setDeleteDydpList(new HashMap<>());
        info.setInsertDymdList(new HashMap<>());
        info.setDeleteDymdList(new HashMap<>());
        return info;
    }

    private void showDetail(AllTasteInfo allTasteInfo) {
        // Only the first record of data1 is used, so data1 must not be empty. The pending change
        // maps are moved onto the new object so picks made before the detail arrived survive the
        // replacement.
        TasteInfo info = allTasteInfo.getData1().get(0);
        info.setInsertDydpList(mTasteInfo.getInsertDydpList());
        info.setDeleteDydpList(mTasteInfo.getDeleteDydpList());
        info.setInsertDymdList(mTasteInfo.getInsertDymdList());
        info.setDeleteDymdList(mTasteInfo.getDeleteDymdList());
        mTasteInfo = info;
        etNr.setText(StringUtil.returnNotNull(info.getNr()));
        etLx.setText(StringUtil.returnNotNull(info.getLx()));
        etDejj.setText(StringUtil.returnNotNull(info.getDejj()));
        tvDycpValue.setText(StringUtil.returnNotNull(info.getDycp()));
        cbSfdx.setChecked(Helper.stringToBoolean(info.getSfdx()));
        cbSfzx.setChecked(Helper.stringToBoolean(info.getSfzx()));
        cbZdbz.setChecked(Helper.stringToBoolean(info.getZdbz()));
        // A missing data2 or data3 becomes an empty list, so the adapters and the duplicate checks
        // always have a list to iterate.
        mTasteEditViewModel.setDydpList(allTasteInfo.getData2() == null ? new ArrayList<>() : allTasteInfo.getData2());
        mTasteEditViewModel.setDymdList(allTasteInfo.getData3() == null ? new ArrayList<>() : allTasteInfo.getData3());
    }

    /**
     * Shows exactly one of the three panels and syncs the radio group. tabIds[tabIndex - 1]
     * requires the tab constants to be 1 for base, 2 for dydp and 3 for dymd; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private void showTab(int tabIndex) {
        svBase.setVisibility(tabIndex == Constants.TASTE_DETAIL_TAB_TYPE_BASE ? View.VISIBLE : View.GONE);
        llDydp.setVisibility(tabIndex == Constants.TASTE_DETAIL_TAB_TYPE_DYDP ? View.VISIBLE : View.GONE);
        llDymd.setVisibility(tabIndex == Constants.TASTE_DETAIL_TAB_TYPE_DYMD ? View.VISIBLE : View.GONE);
        int[] tabIds = {R.id.rbBase, R.id.rbDydp, R.id.rbDymd};
        rgTab.check(tabIds[tabIndex - 1]);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    save();
                    break;
                case R.id.tvDycpValue:
                    addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_TASTE_DYCP, false, ""), true);
                    break;
                case R.id.tvAddDydp:
                    // The current products are passed to ProSelectFragment as a string of @code@
                    // pairs, so codes A and B give "@A@@B@".
                    StringBuilder select = new StringBuilder();
                    for (TasteDydpInfo info : mTasteEditViewModel.getDydpList()) {
                        select.append("@").append(info.getXmbh()).append("@");
                    }
                    addFragment(R.id.contentFrame, ProSelectFragment.newInstance(Constants.PRO_CALLBACK_FOR_TASTE_DYDP, true, select.toString()), true);
                    break;
                case R.id.tvAddDymd:
                    addFragment(R.id.contentFrame, DepartmentFragment.newInstance(Constants.DEPART_FOR_TASTE), true);
                    break;
            }
        }
    }

    private void save() {
        // Blocks saving until a record code exists, which with no id argument comes only from
        // tableKeyLiveData.
        if (StringUtil.isNull(pzbm)) {
            tipMsg("无效的项目编号，请返回重试");
            return;
        }
        String nr = etNr.getText().toString().trim();
        if (StringUtil.isNull(nr)) {
            tipMsg("内容不能为空");
            return;
        }
        mTasteInfo.setPzbm(pzbm);
        mTasteInfo.setNr(nr);
        mTasteInfo.setLx(etLx.getText().toString().trim());
        // The linked product is taken untrimmed from tvDycpValue, whose text is set by
        // dycpValueData or showDetail.
        mTasteInfo.setDycp(tvDycpValue.getText().toString());
        mTasteInfo.setDejj(etDejj.getText().toString().trim());
        mTasteInfo.setSfdx(Helper.booleanToString(cbSfdx.isChecked()));
        mTasteInfo.setSfzx(Helper.booleanToString(cbSfzx.isChecked()));
        mTasteInfo.setZdbz(Helper.booleanToString(cbZdbz.isChecked()));
        if (isAddMode) {
            // A new record gets the code times 1000 as its sort number, so code 12 gives 12000;
            // pzbm must parse as an int here, or parseInt throws NumberFormatException.
            mTasteInfo.setPxh(Integer.parseInt(pzbm) * 1000);
        }
        // Inserted rows are stamped with the code only now, because pzbm may have changed after
        // they were picked; store rows also get the content text. Rows in the delete maps are left
        // as they are.
        for (TasteDydpInfo info : mTasteInfo.getInsertDydpList().values()) {
            info.setPzbm(pzbm);
        }
        for (TasteDymdInfo info : mTasteInfo.getInsertDymdList().values()) {
            info.setPzbm(pzbm);
            info.setNr(nr);
        }
        mTasteEditViewModel.saveTaste(mTasteInfo, isAddMode);
    }
}
