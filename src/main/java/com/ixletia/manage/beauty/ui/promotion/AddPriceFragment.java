/*
 * Shows the list of promotion entries loaded by AddPriceViewModel, filters it as the search text
 * changes, and opens AddPriceEditFragment to edit a tapped entry or to create a new one. Both view
 * models come from the activity scope, so edits published on
 * AddPriceEditViewModel.updateAddPriceInfoLiveData reach this fragment. It merges each edit into
 * its own displayed list and forwards it to AddPriceViewModel.addOrUpdate, which keeps the full
 * list that search reads in step. addPriceList backs the adapter and is always cleared and
 * refilled in place, never reassigned.
 */
package com.ixletia.manage.beauty.ui.promotion;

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
import com.ixletia.manage.beauty.data.bean.PromotionInfo;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.ixletia.manage.beauty.utils.UserAuthorityHelper;
import com.ixletia.manage.beauty.widget.EditText_Clear;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddPriceFragment extends BaseFragment {

  private static final String TAG = "AddPriceFragment";
  private EditText_Clear etSearch;
  private RecyclerView rvList;
  private ImageView ivNoData;

  private CommonAdapter<PromotionInfo> mAddPriceAdapter;
  /**
   * The adapter keeps a reference to this exact list, so every update mutates it in place and then
   * calls displayUi to refresh the rows.
   */
  private List<PromotionInfo> addPriceList = new ArrayList<>();
  private SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

  private AddPriceViewModel mAddPriceViewModel;
  private AddPriceEditViewModel mAddPriceEditViewModel;

  public static AddPriceFragment newInstance() {
    return new AddPriceFragment();
  }

  @Override
  protected String setTag() {
    return TAG;
  }

  @Override
  protected int setLayout() {
    return R.layout.fragment_buy_gifts;
  }

  @Override
  protected void initArgument() {

  }

  @Override
  protected void initView() {
    tvTitle = findViewById(R.id.title);
    tvLeftTitle = findViewById(R.id.left_title);
    tvRightTitle = findViewById(R.id.right_title);

    etSearch = (EditText_Clear) findViewById(R.id.etSearch);
    rvList = findViewById(R.id.rvList);
    ivNoData = findViewById(R.id.ivNoData);
  }

  @Override
  protected void initAdapter() {
    // Binds one row per PromotionInfo. Tapping the row opens AddPriceEditFragment for that entry,
    // passing its getBm() value.
    mAddPriceAdapter = new CommonAdapter<PromotionInfo>(getContext(),
        R.layout.item_add_price, addPriceList) {
      @Override
      protected void convert(ViewHolder holder, PromotionInfo info, int i) {
        holder.setText(R.id.tvName, info.getMc());
        // getSupportText turns the getSfwx() code into one of three labels, and an unknown or
        // empty code falls back to a default label.
        holder.setText(R.id.tvSupportBusinessValue,
            getSupportText(info.getSfwx()));
        holder.setText(R.id.tvHdfsValue,
            Helper.getAddPriceHdfsText(info.getZhfs()));
        holder.setOnClickListener(R.id.root, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            addFragment(R.id.contentFrame,
                AddPriceEditFragment
                    .newInstance(info.getBm()),
                true);
          }
        });
      }
    };

    rvList.setLayoutManager(
        new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    rvList.setAdapter(mAddPriceAdapter);
  }

  @Override
  protected void initViewModel() {
    // Scoping both view models to the activity gives this fragment the same instances as any other
    // fragment in the activity that asks for these classes. The edit screen's results can only
    // arrive here because of this.
    mAddPriceViewModel = new ViewModelProvider(requireActivity())
        .get(AddPriceViewModel.class);
    mAddPriceEditViewModel = new ViewModelProvider(requireActivity())
        .get(AddPriceEditViewModel.class);
  }

  @Override
  protected void initViewCreateData() {
    // Sets the titles and starts the network load, which later fills addPriceListLiveData.
    mAddPriceViewModel.init();
  }

  @Override
  protected void initObserve() {
    mAddPriceViewModel.tvTitle
        .observe(getViewLifecycleOwner(),
            (titleInfo -> setTitleInfo(tvTitle, titleInfo)));

    mAddPriceViewModel.tvLeftTitle
        .observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));

    mAddPriceViewModel.tvRightTitle
        .observe(getViewLifecycleOwner(),
            titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

    mAddPriceViewModel.tipMsgLiveData
        .observe(getViewLifecycleOwner(),
            this::tipMsg);

    mAddPriceViewModel.isShowProgress
        .observe(getViewLifecycleOwner(),
            isShow -> ActivityUtils.displayDialog(waitDialog, isShow));

    // Each loaded list replaces whatever is shown, including a search result that is currently on
    // screen.
    mAddPriceViewModel.addPriceListLiveData
        .observe(getViewLifecycleOwner(), new Observer<List<PromotionInfo>>() {
          @Override
          public void onChanged(List<PromotionInfo> list) {
            addPriceList.clear();
            addPriceList.addAll(list);
            displayUi(addPriceList);
          }
        });

    mAddPriceEditViewModel.updateAddPriceInfoLiveData
        .observe(getViewLifecycleOwner(), new Observer<PromotionInfo>() {
          @Override
          public void onChanged(PromotionInfo info) {
            //记录原来加价促销是哪条
            int index = -1;
            for (int i = 0; i < addPriceList.size(); i++) {
              PromotionInfo promotionInfo = addPriceList.get(i);
              if (info.getBm().equals(promotionInfo.getBm())) {
                index = i;
                break;
              }
            }

            if (index < 0) {
              addPriceList.add(info);
            } else {
              addPriceList.set(index, info);
            }
            // The view model keeps its own full copy, and search reads from it. Without this call
            // the edited or new entry would disappear from the next search.
            mAddPriceViewModel.addOrUpdate(info);
            displayUi(addPriceList);
          }
        });
  }

  /**
   * When ListUtil.isNull reports the list as present, shows the RecyclerView and refreshes the
   * adapter. Otherwise shows the ivNoData image and does not notify the adapter.
   */
  private void displayUi(List<PromotionInfo> list) {
    if (!ListUtil.isNull(list)) {
      rvList.setVisibility(View.VISIBLE);
      ivNoData.setVisibility(View.GONE);
      mAddPriceAdapter.notifyDataSetChanged();
    } else {
      rvList.setVisibility(View.GONE);
      ivNoData.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initDialog() {

  }

  @Override
  protected void initListener() {
    // Each MyClick is bound to one title view and branches on that view's id when it runs.
    DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));

    DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));

    // 1.监听搜索文字变化
    etSearch.addTextChangedListener(searchTextWatcher);
  }

  @Override
  protected void removeListener() {
    // Clears the click listeners and detaches the watcher, so that search is no longer triggered
    // once the listeners are removed.
    tvLeftTitle.setOnClickListener(null);
    tvRightTitle.setOnClickListener(null);

    etSearch.removeTextChangedListener(searchTextWatcher);
  }

  /**
   * The left title pops back. The right title opens AddPriceEditFragment with no arguments to
   * create a new entry, but only if UserAuthorityHelper.hasBuyGiftsAudit allows it for
   * UserConstants.USER_INFO. Otherwise it shows a tip.
   */
  private class MyClick implements Runnable {

    View view;

    public MyClick(View view) {
      this.view = view;
    }

    @Override
    public void run() {

      int vId = view.getId();

      if (vId == R.id.left_title) {
        popBack();
      } else if (vId == R.id.right_title) {
        // 新建加价促销
        if (!UserAuthorityHelper.hasBuyGiftsAudit(UserConstants.USER_INFO)) {
          tipMsg("你没有操作的权限");
        } else {
          addFragment(R.id.contentFrame, AddPriceEditFragment
              .newInstance(), true);
        }
      }
    }
  }

  /**
   * 1.监听搜索框文字变化
   */
  class SearchTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Runs after every change to the text, including when the field is cleared. An empty key
      // brings back the full list.
      search(s.toString());
    }
  }

  /**
   * 搜索
   */
  private void search(String key) {
    // The view model returns a freshly built list, so clearing addPriceList here never empties the
    // view model's full copy.
    addPriceList.clear();
    addPriceList.addAll(mAddPriceViewModel.search(key));
    displayUi(addPriceList);
  }

  /**
   * Codes "0", "1" and "2" each map to a label. A code that StringUtil.isNull accepts, or any
   * other value, gets the same label as "1".
   */
  private String getSupportText(String id) {
    if (StringUtil.isNull(id)) {
      return "POS和线上点餐";
    } else if (id.equals("0")) {
      return "仅POS点餐";
    } else if (id.equals("1")) {
      return "POS和线上点餐";
    } else if (id.equals("2")) {
      return "仅线上点餐";
    } else {
      return "POS和线上点餐";
    }
  }
}
