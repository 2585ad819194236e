/*
 * Bottom sheet offering three choices, shoot, album and cancel, each forwarded to the matching
 * OnPictureListener callback. It does not call setCancelable(false), so the back key can still
 * close it, although the base class blocks touches outside.
 */
package com.ixletia.manage.beauty.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

/**
 * 选择图片的获取方式弹框
 */
public class PictureDialog extends InquireWarningDialog {
    private static final String TAG = "PictureDialog";

    private TextView tvShoot;
    private TextView tvAlbum;
    private TextView tvCancel;

    public interface OnPictureListener {
        void onShoot();

        void onAlbum();

        void onCancel();
    }

    private final OnPictureListener mOnPictureListener;

    public PictureDialog(Context context, OnPictureListener onPictureListener) {
        super(context, R.style.WidthMustDialog, R.layout.dialog_picture, Constants.DIALOG_BOTTOM);
        this.mOnPictureListener = onPictureListener;
        // initViews must run before setListeners, which attaches handlers to the views it finds.
        initViews();
        setListeners();
    }

    private void setListeners() {
        // Handlers are attached even when the listener is null; the null check happens at click
        // time instead.
        DoubleClickHelper.click(tvShoot, new MyClick(tvShoot));
        DoubleClickHelper.click(tvAlbum, new MyClick(tvAlbum));
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
    }

    private void initViews() {
        tvShoot = findViewById(R.id.tvShoot);
        tvAlbum = findViewById(R.id.tvAlbum);
        tvCancel = findViewById(R.id.tvCancel);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (null == mOnPictureListener) return;

            // Picks the callback by the id of the view this MyClick wraps; an unknown id does
            // nothing.
            switch (view.getId()) {
                case R.id.tvShoot:
                    mOnPictureListener.onShoot();
                    break;
                case R.id.tvAlbum:
                    mOnPictureListener.onAlbum();
                    break;
                case R.id.tvCancel:
                    mOnPictureListener.onCancel();
                    break;
            }
        }
    }
}
