/*
 * Loads every set meal of one department, caches it, and turns its distinct category names into
 * tabs, each backed by a SetMealListFragment. init sets the title, publishes the department and
 * starts the query. onNext replaces allSetMealList before building the TabInfo, so the cache is
 * already filled when the tab fragments are created. The list fragments obtain this model at
 * activity scope, so they read this same cache through getAllSetMeal.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.SetMealCateInfo;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.data.bean.TabInfo;
import com.ixletia.manage.beauty.data.repository.SetMealRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SetMealViewModel extends BaseViewModel {
    private static final String TAG = "SetMealViewModel";
    public final SingleLiveEvent<TabInfo> tabList = new SingleLiveEvent<>();
    public final SingleLiveEvent<DepartModel> departInfoLiveData = new SingleLiveEvent<>();
    /**
     * getAllSetMeal returns this list itself, not a copy. It is cleared and refilled on each
     * successful load.
     */
    private final List<SetMealInfo> allSetMealList = new ArrayList<>();

    private SetMealRepository mSetMealRepository;

    public SetMealViewModel(@NonNull Application application) {
        super(application);

        mSetMealRepository = SetMealRepository.getInstance(application);
    }

    public void init(DepartModel departItem) {
        setTitleInfo("", Helper.getStringRes(getApplication(), R.string.set_meal_info) + "(" + departItem.getBmmc() + ")", Helper.getStringRes(getApplication(), R.string.add));
        departInfoLiveData.setValue(departItem);
        getSetMealData(departItem);
    }

    private void getSetMealData(DepartModel depart) {
        // The department code, passed through Helper.conventStringFiled, fills all three %s slots.
        // The query joins TCMC, TCSD and JYXMSZ, keeps rows whose B.BZ is '1' (null counts as
        // '0'), and orders them by A.XL. The whole string is then wrapped by JsonUtil.strToJson
        // before the repository call.
        String sql = JsonUtil.strToJson(String.format("select A.XMBH,A.XMMC,a.lbmc,C.QNUrl,A.BY4,A.TM,A.PY from TCMC A,TCSD B,JYXMSZ C where A.XMBH = B.XMBH and B.XMBH1 = C.XMBH and ISNULL(B.BZ,'0') = '1' and SUBSTRING(BMBH,2,LEN(%s))=%s AND CHARINDEX(SUBSTRING(BMBH,LEN(%s)+2,1),'0123456789')=0 ORDER BY A.XL", Helper.conventStringFiled(depart.getBmbh()), Helper.conventStringFiled(depart.getBmbh()), Helper.conventStringFiled(depart.getBmbh())));

        isShowProgress.setValue(true);
        mSetMealRepository.loadAllSetMeal(sql).subscribe(new SimpleObserver<List<SetMealInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<SetMealInfo> returnInfo) {
                super.onNext(returnInfo);
                isShowProgress.setValue(false);
                // Clearing before addAll keeps a reload from duplicating items.
                allSetMealList.clear();
                allSetMealList.addAll(returnInfo);
                createData(returnInfo);
            }
        });
    }

    public void createData(List<SetMealInfo> list) {
        // Tabs are built from the cached allSetMealList that onNext just filled, whatever list is
        // passed in.
        createTab(processProCate(allSetMealList));
    }

    private List<SetMealCateInfo> processProCate(List<SetMealInfo> list) {
        List<SetMealCateInfo> cateList = new ArrayList<>();
        // The LinkedHashMap drops repeated category names and keeps first-seen order, so lbmc
        // values A, B, A give tabs A then B. Because the query is ordered by A.XL, tab order
        // follows the first item of each category.
        Map<String, SetMealCateInfo> cateMap = new LinkedHashMap<>();
        for (SetMealInfo setMealInfo : list) {
            if (!cateMap.containsKey(setMealInfo.getLbmc())) {
                cateMap.put(setMealInfo.getLbmc(), new SetMealCateInfo(setMealInfo.getLbmc()));
            }
        }
        for (Map.Entry<String, SetMealCateInfo> cate : cateMap.entrySet()) {
            cateList.add(cate.getValue());
        }
        return cateList;
    }

    private void createTab(List<SetMealCateInfo> cateInfoList) {
        AppLog.debug(TAG, "createTab");
        // With no categories, null is published as the tab info instead of an empty TabInfo.
        if (cateInfoList == null || cateInfoList.isEmpty()) {
            AppLog.debug(TAG, "tabData no data");
            tabList.setValue(null);
            return;
        }

        String[] title = new String[cateInfoList.size()];

        for (int i = 0; i < cateInfoList.size(); i++) {
            title[i] = cateInfoList.get(i).getLbmc();
        }

        TabInfo tabInfo = new TabInfo();
        tabInfo.setTitles(title);

        List<Fragment> fragmentList = new ArrayList<>();

        // One list fragment per title, in the same index order as the titles, so tab i shows
        // category title[i].
        for (int i = 0, subLen = title.length; i < subLen; i++) {
            fragmentList.add(SetMealListFragment.newInstance(title[i]));
        }

        tabInfo.setFragments(fragmentList);

        isShowProgress.setValue(false);

        tabList.setValue(tabInfo);
    }

    Comparator<ProCateInfo> comparator = (lhs, rhs) -> lhs.getXl() - rhs.getXl();

    public List<SetMealInfo> getAllSetMeal() {
        return allSetMealList;
    }
}
