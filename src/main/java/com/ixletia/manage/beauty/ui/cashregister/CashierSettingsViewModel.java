/*
 * Drives the cashier-register settings screen. init() clears every cached list, sets the title
 * bar, builds and publishes the permitted top-level categories, and then starts one repository
 * call. That call sends a batch of seven SELECT statements and fills seven lists from the response
 * fields data1 to data7. The search methods filter those lists by substring, and the getters hand
 * out the lists themselves. Later calls only see loaded data after cashierLiveData has fired,
 * because the lists stay empty until the response arrives.
 */
package com.ixletia.manage.beauty.ui.cashregister;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.AllCashierInfo;
import com.ixletia.manage.beauty.data.bean.CashierCateInfo;
import com.ixletia.manage.beauty.data.bean.DwszInfo;
import com.ixletia.manage.beauty.data.bean.FjzyyInfo;
import com.ixletia.manage.beauty.data.bean.GklxInfo;
import com.ixletia.manage.beauty.data.bean.JzbzInfo;
import com.ixletia.manage.beauty.data.bean.TpyyInfo;
import com.ixletia.manage.beauty.data.bean.ZddzyyInfo;
import com.ixletia.manage.beauty.data.bean.ZpyyInfo;
import com.ixletia.manage.beauty.data.repository.CashierRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;

import java.util.ArrayList;
import java.util.List;

public class CashierSettingsViewModel extends BaseViewModel {

    private static final String TAG = "CashierSettingsViewModel";
    /**
     * Receives the same instance as firstCateList, not a copy, so a later resetData() also empties
     * the list that observers were given.
     */
    public final SingleLiveEvent<List<CashierCateInfo>> firstCateListLiveData = new SingleLiveEvent<>();
    /**
     * Set only after all seven lists are filled, so observers can call the search methods or
     * getters as soon as it fires.
     */
    public final SingleLiveEvent<AllCashierInfo> cashierLiveData = new SingleLiveEvent<>();
    private final List<CashierCateInfo> firstCateList = new ArrayList<>();
    private final List<GklxInfo> gklxList = new ArrayList<>();
    private final List<TpyyInfo> tpyyList = new ArrayList<>();
    private final List<FjzyyInfo> fjzyyList = new ArrayList<>();
    private final List<JzbzInfo> jzbzList = new ArrayList<>();
    private final List<ZpyyInfo> zpyyList = new ArrayList<>();
    private final List<ZddzyyInfo> zddzyyList = new ArrayList<>();
    private final List<DwszInfo> dwszList = new ArrayList<>();
    /**
     * Shared repository instance obtained once in the constructor and used for the single batch
     * load.
     */
    private CashierRepository mCashierRepository;

    public CashierSettingsViewModel(@NonNull Application application) {
        super(application);
        mCashierRepository = CashierRepository.getInstance(application);
    }

    /**
     * resetData() must run before the two loaders, because both only append; calling init() twice
     * without it would duplicate every category and every settings row. The categories are
     * published synchronously, while the content arrives later through the observer.
     */
    public void init() {
        resetData();
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.cash_register_setting),
                Helper.getStringRes(getApplication(), R.string.add));
        getCashierCateData();
        getCashierContentData();
    }

    private void resetData() {
        firstCateList.clear();
        gklxList.clear();
        tpyyList.clear();
        fjzyyList.clear();
        jzbzList.clear();
        zpyyList.clear();
        zddzyyList.clear();
        dwszList.clear();
    }

    private void getCashierContentData() {
        // The spinner is hidden again in onNext, including when the response is null.
        showProgress(true);
        // All seven statements are joined into one string and passed through JsonUtil.strToJson,
        // so the whole screen loads in a single request.
        String json = JsonUtil.strToJson(getSqls());
        mCashierRepository.loadAllCashier(json)
                .subscribe(new SimpleObserver<AllCashierInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(AllCashierInfo info) {
                        super.onNext(info);
                        showProgress(false);
                        // On a null response the lists stay empty and cashierLiveData is not set,
                        // so observers of it never see this load.
                        if (info == null) {
                            tipMsg("收银信息获取异常");
                            return;
                        }
                        // getData1 to getData7 are taken by position and match the order of the
                        // statements in getSqls. Reordering either side would put rows in the
                        // wrong list.
                        gklxList.addAll(info.getData1());
                        tpyyList.addAll(info.getData2());
                        fjzyyList.addAll(info.getData3());
                        jzbzList.addAll(info.getData4());
                        zpyyList.addAll(info.getData5());
                        zddzyyList.addAll(info.getData6());
                        dwszList.addAll(info.getData7());
                        cashierLiveData.setValue(info);
                    }
                });
    }

    /**
     * 设置一级目录
     */
    private void getCashierCateData() {
        // The category order is fixed by these three checks. The first check alone adds five
        // categories, and a user with none of the rights still gets an empty list published.
        if (UserAuthorityHelper.hasTasteAudit(UserConstants.USER_INFO)) {
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_GKLX));
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_TPYY));
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_FJZYY));
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_ZPYY));
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_ZDDZYY));
        }
        if (UserAuthorityHelper.hasJzbzAudit(UserConstants.USER_INFO)) {
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_JZBZ));
        }
        if (UserAuthorityHelper.hasUnitSettingAudit(UserConstants.USER_INFO)) {
            firstCateList.add(new CashierCateInfo(Constants.CASHIER_CATE_DWSZ));
        }
        firstCateListLiveData.setValue(firstCateList);
    }

    /**
     * Returns one semicolon-separated batch of seven statements, each ending in ';'. The order
     * matters to onNext.
     */
    private String getSqls() {
        StringBuilder sbr = new StringBuilder();
        sbr.append("select * from GKLX;");//来客类型
        sbr.append("Select * from TPYY;");//退品原因
        sbr.append("Select * from FJZYYSZ;");//反结账原因
        sbr.append("Select * from JZBZSZ;");//结账备注
        sbr.append("Select * from ZPYY;");//赠品原因
        sbr.append("Select * from ZDDZYY;");//折扣原因
        sbr.append("select * from DWSZ;");//单位设置
        return sbr.toString();
    }

    /**
     * A null or empty query returns a new list holding every cached entry. Otherwise matching is a
     * case-sensitive String.contains, so "A" matches "AB" but not "ab".
     */
    public List<GklxInfo> searchGklx(String query) {
        List<GklxInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (GklxInfo gklxInfo : gklxList) {
                if (gklxInfo.getGklx().contains(query)) {
                    list.add(gklxInfo);
                }
            }
        } else {
            list.addAll(gklxList);
        }
        return list;
    }

    /**
     * An entry matches if the query occurs in either getTpyy() or getBy1(), so one entry is added
     * at most once even when both fields match.
     */
    public List<TpyyInfo> searchTpyy(String query) {
        List<TpyyInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (TpyyInfo tpyyInfo : tpyyList) {
                if (tpyyInfo.getTpyy().contains(query) || tpyyInfo.getBy1().contains(query)) {
                    list.add(tpyyInfo);
                }
            }
        } else {
            list.addAll(tpyyList);
        }
        return list;
    }

    /**
     * Same rule as searchGklx, applied to getFjzyy().
     */
    public List<FjzyyInfo> searchFjzyy(String query) {
        List<FjzyyInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (FjzyyInfo fjzyyInfo : fjzyyList) {
                if (fjzyyInfo.getFjzyy().contains(query)) {
                    list.add(fjzyyInfo);
                }
            }
        } else {
            list.addAll(fjzyyList);
        }
        return list;
    }

    /**
     * Matches on getBz(); an empty query returns every cached entry.
     */
    public List<JzbzInfo> searchJzbz(String query) {
        List<JzbzInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (JzbzInfo jzbzInfo : jzbzList) {
                if (jzbzInfo.getBz().contains(query)) {
                    list.add(jzbzInfo);
                }
            }
        } else {
            list.addAll(jzbzList);
        }
        return list;
    }

    /**
     * Same rule as searchGklx, applied to getZpyy().
     */
    public List<ZpyyInfo> searchZpyy(String query) {
        List<ZpyyInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (ZpyyInfo zpyyInfo : zpyyList) {
                if (zpyyInfo.getZpyy().contains(query)) {
                    list.add(zpyyInfo);
                }
            }
        } else {
            list.addAll(zpyyList);
        }
        return list;
    }

    /**
     * Same rule as searchGklx, applied to getZddzyy().
     */
    public List<ZddzyyInfo> searchZddzyy(String query) {
        List<ZddzyyInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (ZddzyyInfo zddzyyInfo : zddzyyList) {
                if (zddzyyInfo.getZddzyy().contains(query)) {
                    list.add(zddzyyInfo);
                }
            }
        } else {
            list.addAll(zddzyyList);
        }
        return list;
    }

    /**
     * Matches on getNr(); the result is always a fresh list, never the cached one.
     */
    public List<DwszInfo> searchDwsz(String query) {
        List<DwszInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (DwszInfo dwszInfo : dwszList) {
                if (dwszInfo.getNr().contains(query)) {
                    list.add(dwszInfo);
                }
            }
        } else {
            list.addAll(dwszList);
        }
        return list;
    }

    /**
     * These getters return the internal mutable lists rather than copies, so changes made by a
     * caller also change later search results and are cleared by resetData().
     */
    public List<GklxInfo> getGklxList() {
        return gklxList;
    }

    public List<TpyyInfo> getTpyyList() {
        return tpyyList;
    }

    public List<FjzyyInfo> getFjzyyList() {
        return fjzyyList;
    }

    public List<JzbzInfo> getJzbzList() {
        return jzbzList;
    }

    public List<ZpyyInfo> getZpyyList() {
        return zpyyList;
    }

    public List<ZddzyyInfo> getZddzyyList() {
        return zddzyyList;
    }

    public List<DwszInfo> getDwszList() {
        return dwszList;
    }
}
