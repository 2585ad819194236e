/*
 * Bottom-anchored dialog that the back key cannot dismiss. It lists LimitSaleInfo rows in a
 * vertical RecyclerView and returns the checked ones. show passes the adapter all items plus the
 * list named checked, optionally relabels the buttons, and displays the dialog. On confirm, the
 * items whose isChecked is true are gathered in adapter order and given to onSure. Cancel only
 * calls onCancel.
 */
package com.ixletia.manage.beauty.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.LimitSaleInfo;
import com.ixletia.manage.beauty.ui.basis.pro.LimitSaleAdapter;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.ArrayList;
import java.util.List;

public class LimitSaleDialog extends InquireWarningDialog {

    private LimitSaleAdapter mAdapter;

    private TextView tvCancel;
    private TextView tvSure;
    private RecyclerView rvList;

    public interface OnListener {
        void onCancel();

        void onSure(List<LimitSaleInfo> checkedLimitSaleInfo);
    }

    private final OnListener onListener;

    /**
     * Uses the same dialog_pro_attr layout and rvProAttr list view as the product-attribute
     * dialog. Views are looked up first, because initAdapter attaches to rvList.
     */
    public LimitSaleDialog(Context context, OnListener onListener) {
        super(context, R.style.WidthMustDialog, R.layout.dialog_pro_attr, Constants.DIALOG_BOTTOM);
        this.onListener = onListener;
        setCancelable(false);
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new LimitSaleAdapter(new ArrayList<>());
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(mAdapter);
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        rvList = findViewById(R.id.rvProAttr);
        // Without a listener no click handlers are set, so both buttons stay inert.
        if (null == onListener) return;

        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvSure, new MyClick(tvSure));
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (null == onListener) return;

            // One MyClick type serves both buttons; it picks the branch by the id of the view it
            // was built with.
            switch (view.getId()) {
                case R.id.tvCancel:
                    onListener.onCancel();
                    break;
                case R.id.tvSure:
                    // A new list on every confirm. It can be empty when no row is checked, and it
                    // holds the adapter's own item objects in display order.
                    List<LimitSaleInfo> checkedLimitSales = new ArrayList<>();
                    List<LimitSaleInfo> items = mAdapter.getItems();
                    for (LimitSaleInfo item : items) {
                        if (item.isChecked()) {
                            checkedLimitSales.add(item);
                        }
                    }
                    onListener.onSure(checkedLimitSales);
                    break;
            }
        }
    }

    public void show(List<LimitSaleInfo> items, List<LimitSaleInfo> checked) {
        show(items, checked, "", "");
    }

    /**
     * The adapter is filled before show so the list is ready when the dialog opens. Empty cancel
     * or sure strings leave the current button text, including text set by an earlier call.
     */
    public void show(List<LimitSaleInfo> items, List<LimitSaleInfo> checked, String cancel, String sure) {
        mAdapter.setItems(items, checked);
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(sure)) {
            tvSure.setText(sure);
        }
        show();
    }
}
