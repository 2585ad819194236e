/*
 * Shows the set meals of one department as tabs, each page a SetMealListFragment, with a search
 * box and an add action. The department arrives as JSON in the arguments and is passed to
 * SetMealViewModel. Each tabList value rebuilds the pager and the local fragments list that
 * mirrors its pages. Both view models come from the activity, so when a save on the activity's
 * SetMealEditViewModel publishes a result, the observer on updateSetMealInfoLiveData merges it
 * into SetMealViewModel's full list. The search watcher and that observer both index the fragments
 * list with tab.getCurrentTab().
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.DepartModel;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.data.bean.TabInfo;
import com.ixletia.manage.beauty.ui.basis.pro.TabAdapter;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.ixletia.manage.beauty.widget.NoTouchViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐
 */
public class SetMealFragment extends BaseFragment {
    private static final String TAG = "SetMealFragment";

    private SlidingTabLayout tab;
    private NoTouchViewPager vpContent;
    private EditText_Clear etSearch;
    private ImageView ivNoData;

    //provide
    private SetMealViewModel mSetMealViewModel;
    /**
     * Activity-scoped, so this is the same instance other fragments of the activity get, which is
     * how this screen hears about saved set meals.
     */
    private SetMealEditViewModel mSetMealEditViewModel;

    //receiver
    private DepartModel mDepartModel;

    /**
     * Mirrors the pager's pages in order, so tab.getCurrentTab() can index it. It is refilled on
     * every non-null tabList value and left as it is when tabList is null.
     */
    private final List<Fragment> fragments=new ArrayList<>();

    private SearchTextWatcher searchTextWatcher=new SearchTextWatcher();

    /**
     * depart must be the JSON form of a DepartModel, since initArgument parses it with Gson.
     */
    public static SetMealFragment newInstance(String depart) {

        Bundle bundle=new Bundle();
        bundle.putString(Constants.SET_MEAL_DEPART,depart);

        SetMealFragment fragment = new SetMealFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        // A missing key falls back to an empty string, for which Gson returns null, so init then
        // receives a null DepartModel.
        if(getArguments()!=null){
            //部门
            mDepartModel=new Gson().fromJson(getArguments().getString(Constants.SET_MEAL_DEPART,
                            ""), DepartModel.class);
        }
    }

    @Override
    protected void initView() {
        tvTitle=findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tab=findViewById(R.id.tab);
        vpContent=findViewById(R.id.vpContent);
        etSearch=findViewById(R.id.etSearch);
        ivNoData=findViewById(R.id.ivNoData);
    }

    @Override
    protected void initViewModel() {
        // Both providers use requireActivity(), so this must run only while the fragment is
        // attached.
        mSetMealViewModel=new ViewModelProvider(requireActivity()).get(SetMealViewModel.class);
        mSetMealEditViewModel=new ViewModelProvider(requireActivity()).get(SetMealEditViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mSetMealViewModel.init(mDepartModel);

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initObserve() {
        mSetMealViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle,titleInfo));
        mSetMealViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle,titleInfo));
        mSetMealViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle,titleInfo));

        mSetMealViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), s -> tipMsg(s));
        mSetMealViewModel.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> ActivityUtils.displayDialog(waitDialog,aBoolean));

        // A null TabInfo hides the tab strip and shows the no-data image, keeping the previous
        // pages and fragments list. A non-null one replaces both with a new TabAdapter over its
        // titles and fragments.
        mSetMealViewModel.tabList.observe(getViewLifecycleOwner(), new Observer<TabInfo>() {
            @Override
            public void onChanged(TabInfo goodsTabInfo) {
                AppLog.debug(TAG,"tabList onChanged");

                if(goodsTabInfo!=null){
                    AppLog.debug(TAG,"goodsTabInfo.getTitles().length"+goodsTabInfo.getTitles().length);
                    tab.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);

                    fragments.clear();
                    fragments.addAll(goodsTabInfo.getFragments());

                    vpContent.setAdapter(new TabAdapter(getChildFragmentManager(),goodsTabInfo.getTitles(),
                            goodsTabInfo.getFragments()));

                    tab.setViewPager(vpContent, goodsTabInfo.getTitles());
                    vpContent.setPagingEnabled(false);

                }else {
                    tab.setVisibility(View.INVISIBLE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        // Finds the saved set meal by xmbh in the full list. Not found: it is appended and the
        // whole list goes to createData. Found with an equal lbmc: it is replaced in place and
        // only the current tab's page refreshes it. Found with a different lbmc: it is replaced
        // and the list goes through createData, so a save that changes lbmc from x to y takes that
        // last path. Every listed item needs a non-null xmbh, and the old one a non-null lbmc,
        // because equals is called on them.
        mSetMealEditViewModel.updateSetMealInfoLiveData.observe(getViewLifecycleOwner(), new Observer<SetMealInfo>() {
            @Override
            public void onChanged(SetMealInfo setMealInfo) {
                int index=-1;
                for(int i=0;i<mSetMealViewModel.getAllSetMeal().size();i++){
                    SetMealInfo itemSetMeal=mSetMealViewModel.getAllSetMeal().get(i);
                    if(itemSetMeal.getXmbh().equals(setMealInfo.getXmbh())){
                        index=i;
                        break;
                    }
                }

                if(index<0){
                    //add
                    mSetMealViewModel.getAllSetMeal().add(setMealInfo);
                    mSetMealViewModel.createData(mSetMealViewModel.getAllSetMeal());
                }else {
                    SetMealInfo oldSetMealInfo=mSetMealViewModel.getAllSetMeal().get(index);
                    if(oldSetMealInfo.getLbmc().equals(setMealInfo.getLbmc())){
                        //同分类
                        mSetMealViewModel.getAllSetMeal().set(index,setMealInfo);
                        ((SetMealListFragment)fragments.get(tab.getCurrentTab()))
                                .refreshData(setMealInfo);
                    }else {
                        //不同分类
                        mSetMealViewModel.getAllSetMeal().set(index,setMealInfo);
                        mSetMealViewModel.createData(mSetMealViewModel.getAllSetMeal());
                    }
                }

            }
        });
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle,new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle,new MyClick(tvRightTitle));

        etSearch.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Undoes initListener. The watcher is kept in a field because removeTextChangedListener needs
     * the same instance that was added.
     */
    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);

        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_meal;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Dispatches on the wrapped view's id. The left title pops back. The right title opens
     * SetMealEditFragment in contentFrame only when the current user passes hasSetMealAudit;
     * otherwise it shows a tip and stops.
     */
    private class MyClick implements Runnable{
        View view;

        public MyClick(View view) {
            this.view=view;
        }

        @Override
        public void run() {
            int id = view.getId();
            if (id == R.id.left_title) {
                popBack();
            } else if (id == R.id.right_title) {
                if(!UserAuthorityHelper.hasSetMealAudit(UserConstants.USER_INFO)){
                    tipMsg("你没有操作的权限");
                    return;
                }

                addFragment(R.id.contentFrame,SetMealEditFragment.newInstance(),true);
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Filters only the page under the current tab, on every edit. Before any tabs have loaded,
         * the fragments list is empty and input is ignored; the cast requires that page to be a
         * SetMealListFragment.
         */
        @Override
        public void afterTextChanged(Editable editable) {

            if(fragments.isEmpty()) return;

            ((SetMealListFragment)fragments.get(tab.getCurrentTab()))
                    .filter(etSearch.getText().toString());

        }
    }
}
