/*
 * Bottom-anchored dialog that the back key cannot dismiss. It shows ProAttrInfo rows in a vertical
 * RecyclerView and reports the checked ones. show loads the adapter with all items and a second
 * list, optionally relabels the buttons, and displays the dialog. The confirm button collects
 * items whose isChecked is true, in adapter order, and passes them to onSure. Cancel calls
 * onCancel.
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
import com.ixletia.manage.beauty.data.bean.ProAttrInfo;
import com.ixletia.manage.beauty.ui.basis.pro.ProAttrAdapter;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

import java.util.ArrayList;
import java.util.List;

public class ProAttrDialog extends InquireWarningDialog {

    private ProAttrAdapter mProAttrAdapter;

    private TextView tvCancel;
    private TextView tvSure;
    private RecyclerView rvProAttr;

    public interface OnListener{
        void onCancel();
        void onSure(List<ProAttrInfo> proAttrInfos);
    }

    private final OnListener onListener;

    /**
     * Order matters: initViews finds rvProAttr, which initAdapter then uses, and both depend on
     * the layout set by the superclass constructor.
     */
    public ProAttrDialog(Context context, OnListener onListener) {
        super(context, R.style.WidthMustDialog, R.layout.dialog_pro_attr, Constants.DIALOG_BOTTOM);
        this.onListener = onListener;
        setCancelable(false);
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        mProAttrAdapter = new ProAttrAdapter(new ArrayList<>(), new ProAttrAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(ProAttrInfo proAttrInfo, int position) {

            }
        });
        rvProAttr.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvProAttr.setAdapter(mProAttrAdapter);
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        rvProAttr = findViewById(R.id.rvProAttr);
        // A null listener means no click handlers, so the buttons do nothing.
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

            // Dispatch by the stored view's id lets one MyClick class handle both buttons.
            switch (view.getId()) {
                case R.id.tvCancel:
                    onListener.onCancel();
                    break;
                case R.id.tvSure:
                    // Selection is read back from each item's isChecked flag. A new list is built
                    // per confirm, and it is empty when nothing is checked.
                    List<ProAttrInfo> selectList = new ArrayList<>();
                    List<ProAttrInfo> items = mProAttrAdapter.getItems();
                    for (ProAttrInfo item : items) {
                        if (item.isChecked()) {
                            selectList.add(item);
                        }
                    }
                    onListener.onSure(selectList);
                    break;
            }
        }
    }

    public void show(List<ProAttrInfo> items, List<ProAttrInfo> attrInfos) {
        show(items, attrInfos, "", "");
    }

    /**
     * Items are loaded before show so the list is populated on open. Empty cancel or sure text
     * keeps the present label, which may come from an earlier call.
     */
    public void show(List<ProAttrInfo> items, List<ProAttrInfo> attrInfos, String cancel, String sure) {
        mProAttrAdapter.setItems(items, attrInfos);
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(sure)) {
            tvSure.setText(sure);
        }
        show();
    }
}
