/*
 * Bottom-anchored dialog that the back key cannot dismiss. It lists CbszInfo rows in a vertical
 * RecyclerView and reports which rows are checked, reusing the dialog_pro_attr layout. show gives
 * the adapter the full list together with a second list, optionally relabels the two buttons, and
 * displays the dialog. The confirm button collects every item whose isChecked is true, in adapter
 * order, and passes them to onSure. The cancel button only calls onCancel.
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
import com.ixletia.manage.beauty.data.bean.CbszInfo;
import com.ixletia.manage.beauty.ui.basis.pro.CbszAdapter;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.ArrayList;
import java.util.List;

public class CbszDialog extends InquireWarningDialog {

    private CbszAdapter mAdapter;

    private TextView tvCancel;
    private TextView tvSure;
    private RecyclerView rvList;

    public interface OnListener {
        void onCancel();

        void onSure(List<CbszInfo> items);
    }

    private final OnListener onListener;

    /**
     * initViews must run before initAdapter, because the adapter is attached to rvList, which
     * initViews finds. Both steps rely on the layout the superclass constructor has already set.
     */
    public CbszDialog(Context context, OnListener onListener) {
        super(context, R.style.WidthMustDialog, R.layout.dialog_pro_attr, Constants.DIALOG_BOTTOM);
        this.onListener = onListener;
        setCancelable(false);
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CbszAdapter(new ArrayList<>());
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(mAdapter);
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        rvList = findViewById(R.id.rvProAttr);
        // With no listener the buttons get no click handlers, so pressing them does nothing.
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

            // Dispatch is by view id, so one MyClick class serves both buttons.
            switch (view.getId()) {
                case R.id.tvCancel:
                    onListener.onCancel();
                    break;
                case R.id.tvSure:
                    // A new list is built on every confirm. Unchecked items are left out, so an
                    // empty list is passed when nothing is checked.
                    List<CbszInfo> selectList = new ArrayList<>();
                    List<CbszInfo> items = mAdapter.getItems();
                    for (CbszInfo item : items) {
                        if (item.isChecked()) {
                            selectList.add(item);
                        }
                    }
                    onListener.onSure(selectList);
                    break;
            }
        }
    }

    public void show(List<CbszInfo> items, List<CbszInfo> attrInfos) {
        // Empty labels keep the buttons' current text.
        show(items, attrInfos, "", "");
    }

    public void show(List<CbszInfo> items, List<CbszInfo> attrInfos, String cancel, String sure) {
        // The adapter is loaded before show so the rows are already in place when the dialog
        // appears. A label set by an earlier call stays when a later call passes an empty string.
        mAdapter.setItems(items, attrInfos);
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(sure)) {
            tvSure.setText(sure);
        }
        show();
    }
}
