/*
 * Shows the product catalogue: a vertical list of first-level categories, a horizontal list of
 * second-level categories, the products, and a search box. Both ViewModels are activity-scoped, so
 * edits from ProductEditFragment come back here. initViewCreateData starts the load.
 * firstProCateListLiveData then selects the first category, builds its second-level list headed by
 * a "全部" entry and requests its products, which arrive through secondProductListLiveData. Saved
 * products come back through updateProductInfoLiveData, are merged into the shared all-goods list,
 * and the visible list is rebuilt. Typing in the search box filters all goods directly, without
 * going through LiveData.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.UserConstants;
import com.ixletia.manage.beauty.base.BaseFragment;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.ProductInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.EditText_Clear;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目
 */
public class ProductFragment extends BaseFragment {
    private static final String TAG = "ProductFragment";


    /**
     * Taken from the activity's ViewModelProvider in initViewModel, so the same instances are
     * shared with other fragments of that activity.
     */
    private ProductViewModel mProductViewModel;
    private ProductEditViewModel mProductEditViewModel;

    private RecyclerView rvFirstMenu;
    private FirstMenuAdapter mFirstMenuAdapter;

    private RecyclerView rvSecondMenu;
    private SecondMenuAdapter mSecondMenuAdapter;

    private RecyclerView rvProduct;
    private ProductAdapter mProductAdapter;

    private ImageView ivNoData;
    private EditText_Clear etSearch;



    public static ProductFragment newInstance() {
        return new ProductFragment();
    }

    @Override
    protected void initView() {

        // The title views are inherited fields. initObserve and initListener use them, so they
        // must be found here first.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        etSearch = findViewById(R.id.etSearch);
        rvFirstMenu = findViewById(R.id.rvFirstMenu);
        rvSecondMenu = findViewById(R.id.rvSecondMenu);
        rvProduct = findViewById(R.id.rvProduct);
        ivNoData = findViewById(R.id.ivNoData);


    }

    @Override
    protected void initAdapter() {
        mFirstMenuAdapter = new FirstMenuAdapter(new ArrayList<>(), new FirstMenuAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(ProCateInfo proCateInfo, int position) {
                // Selecting a first-level category resets the second menu to its "全部" entry and
                // shows the products for that entry. That covers every product under the chosen
                // category.
                mFirstMenuAdapter.select(position);
                ProCateInfo firstProCateInfo = displaySecondProCate(proCateInfo);
                displayProduct(firstProCateInfo);
            }
        });
        rvFirstMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvFirstMenu.setAdapter(mFirstMenuAdapter);

        mSecondMenuAdapter = new SecondMenuAdapter(new ArrayList<>(), new SecondMenuAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(ProCateInfo proCateInfo, int position) {
                mSecondMenuAdapter.select(position);
                // A second-level tap shows the products of that category and all its descendant
                // categories.
                displayProduct(proCateInfo);
            }
        });
        rvSecondMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSecondMenu.setAdapter(mSecondMenuAdapter);

        mProductAdapter = new ProductAdapter(new ArrayList<>(), productInfo -> {
            // Opens ProductEditFragment in contentFrame for this product's getXmbh.
            addFragment(R.id.contentFrame, ProductEditFragment.newInstance(productInfo.getXmbh()), true);
        });
        rvProduct.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvProduct.setAdapter(mProductAdapter);

    }


    @Override
    protected void initViewModel() {
        mProductViewModel = new ViewModelProvider(requireActivity()).get(ProductViewModel.class);
        mProductEditViewModel = new ViewModelProvider(requireActivity()).get(ProductEditViewModel.class);

    }

    @Override
    protected void initViewCreateData() {
        // Sets the titles and starts the catalogue load. The results arrive through
        // firstProCateListLiveData.
        mProductViewModel.init();
    }

    @Override
    protected void initObserve() {
        mProductViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo ->
                setTitleInfo(tvTitle, titleInfo));
        mProductViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo ->
                setTitleInfo(tvLeftTitle, titleInfo));
        mProductViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo ->
                setTitleInfo(tvRightTitle, titleInfo));
        mProductViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg ->
                tipMsg(msg));

        mProductViewModel.isShowProgress.observe(getViewLifecycleOwner(), isShowProgress ->
                ActivityUtils.displayDialog(waitDialog, isShowProgress));

        mProductViewModel.firstProCateListLiveData.observe(getViewLifecycleOwner(), new Observer<List<ProCateInfo>>() {
            @Override
            public void onChanged(List<ProCateInfo> proCateInfos) {
                mFirstMenuAdapter.setItems(proCateInfos);
                // An empty category list leaves the second menu and the products as they were.
                if (proCateInfos.size() > 0) {
                    mFirstMenuAdapter.select(0);
                    ProCateInfo firstProCateInfo = displaySecondProCate(proCateInfos.get(0));
                    displayProduct(firstProCateInfo);
                }
            }
        });

        mProductEditViewModel.updateProductInfoLiveData.observe(getViewLifecycleOwner(), new Observer<ProductInfo>() {
            @Override
            public void onChanged(ProductInfo productInfo) {
                // Finds the saved product by getXmbh in the shared all-goods list, then replaces
                // it in place or appends it. Example: with codes A, B, C, saving B replaces index
                // 1, and saving a new code D appends it as the fourth entry.
                int index = -1;
                for (int i = 0; i < mProductViewModel.getAllGoods().size(); i++) {
                    if (mProductViewModel.getAllGoods().get(i).getXmbh().equals(productInfo.getXmbh())) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    mProductViewModel.getAllGoods().add(productInfo);
                } else {
                    mProductViewModel.getAllGoods().set(index, productInfo);
                }


                // With no search text the selected second category is queried again. Otherwise the
                // text filter runs again over the updated goods.
                if (StringUtil.isNull(etSearch.getText().toString())) {
                    displayProduct(mSecondMenuAdapter.getItems().get(mSecondMenuAdapter.getSelectPosition()));
                } else {
                    displayProduct(mSecondMenuAdapter.getItems().get(mSecondMenuAdapter.getSelectPosition()),
                            etSearch.getText().toString(), mProductViewModel.getAllGoods());
                }
            }
        });

        mProductViewModel.secondProductListLiveData.observe(getViewLifecycleOwner(), new Observer<List<ProductInfo>>() {
            @Override
            public void onChanged(List<ProductInfo> productInfos) {
                // An empty or missing result shows ivNoData and gives the adapter a new empty
                // list, since setItems copies its argument.
                if (ListUtil.isNull(productInfos)) {
                    ivNoData.setVisibility(View.VISIBLE);
                    mProductAdapter.setItems(new ArrayList<>());
                } else {
                    ivNoData.setVisibility(View.GONE);
                    mProductAdapter.setItems(productInfos);
                }
            }
        });


    }

    private ProCateInfo displaySecondProCate(ProCateInfo proCateInfo) {
        // getSecondProCate appends to the ViewModel's shared list, so it has to be cleared first,
        // or the previous category's children would stay.
        mProductViewModel.clearSecondProCate();
        List<ProCateInfo> secondProCate = mProductViewModel.getSecondProCate(proCateInfo);
        // The "全部" entry carries the first-level category's own lbbm. Choosing it therefore lists
        // products from the whole subtree of that category.
        secondProCate.add(0, new ProCateInfo(proCateInfo.getLbbm(), "全部", 1));
        mSecondMenuAdapter.setItems(secondProCate);
        mSecondMenuAdapter.select(0);
        return secondProCate.get(0);
    }

    private void displayProduct(ProCateInfo proCateInfo) {
        // getSecondProduct appends to a shared list and skips products already in it. Without this
        // clear, the previous category's products would remain. The result arrives later through
        // secondProductListLiveData.
        mProductViewModel.clearSecondProduct();
        mProductViewModel.displaySecondProduct(proCateInfo);
    }

    private void displayProduct(ProCateInfo proCateInfo, String search, List<ProductInfo> productInfos) {
        mProductViewModel.clearSecondProduct();
        // With empty search text this returns the category's products. Otherwise it matches the
        // text across all given products, whatever category is selected.
        List<ProductInfo> productInfoList = mProductViewModel.filterProduct(proCateInfo, search, productInfos);
        if (ListUtil.isNull(productInfoList)) {
            ivNoData.setVisibility(View.VISIBLE);
            mProductAdapter.setItems(new ArrayList<>());
        } else {
            ivNoData.setVisibility(View.GONE);
            mProductAdapter.setItems(productInfoList);
        }
    }

    @Override
    protected void initListener() {
        // Both title clicks share one MyClick, which branches on the view id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        etSearch.addTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_product_new;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View v) {
            this.view = v;
        }

        @Override
        public void run() {
            // The left title goes back. The right title opens an empty ProductEditFragment, but
            // only if UserAuthorityHelper grants product audit to UserConstants.USER_INFO;
            // otherwise a tip is shown.
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    if (!UserAuthorityHelper.hasProductAudit(UserConstants.USER_INFO)) {
                        tipMsg("你没有操作的权限");
                        return;
                    }
                    addFragment(R.id.contentFrame, ProductEditFragment.newInstance(), true);
                    break;
            }
        }
    }


    /**
     * Kept as a single instance so removeListener detaches the same watcher that initListener
     * attached.
     */
    private SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text falls back to the selected category's products inside filterProduct.
            // Before the categories arrive, or with none, there is nothing to filter.
            if (mSecondMenuAdapter.getItems().isEmpty()) {
                return;
            }
            // Runs on every edit. The selected second category matters only when the text is
            // empty.
            displayProduct(mSecondMenuAdapter.getItems().get(mSecondMenuAdapter.getSelectPosition()),
                    editable.toString(), mProductViewModel.getAllGoods());
        }


    }


}
