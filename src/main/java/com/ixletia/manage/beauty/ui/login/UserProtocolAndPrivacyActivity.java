/*
 * Shows the privacy policy and user agreement screen. UserProtocolViewModel loads the text and
 * title, and this activity mirrors its live data into the content view, the three title views and
 * the wait dialog. Tapping the left title closes the screen.
 */
package com.ixletia.manage.beauty.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseActivity;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.DoubleClickHelper;

public class UserProtocolAndPrivacyActivity extends BaseActivity {

    private static final String TAG = "UserProtocolAndPrivacyActivity";

    private TextView mTvContent;

    private UserProtocolViewModel userProtocolViewModel;

    @Override
    protected int setLayout() {
        return R.layout.activity_useprotocol_privacy;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        mTvContent = findViewById(R.id.tvContent);

        // These are inherited fields that the title observers and the click listener use after
        // this assignment.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
    }

    @Override
    protected void initViewModel() {
        userProtocolViewModel = new ViewModelProvider(this).get(UserProtocolViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Starts loading the title and the agreement text; the observers below receive the
        // results.
        userProtocolViewModel.init();
    }

    @Override
    protected void initObserve() {
        userProtocolViewModel.isShowProgress.observe(this, isShowProgress -> {
            // Shows or hides the inherited waitDialog according to the view model's progress flag.
            ActivityUtils.displayDialog(waitDialog,isShowProgress);
        });

        userProtocolViewModel.userProtocolContent.observe(this, content -> {
            mTvContent.setText(content);
        });

        userProtocolViewModel.tvTitle.observe(this, titleInfo -> {
            AppLog.debug(TAG,"title=" + titleInfo.getName());
            tvTitle.setText(titleInfo.getName());
            // setCompoundDrawables uses each drawable's existing bounds, so a drawable without
            // bounds set is not drawn.
            tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(),null,titleInfo.getRightDrawable(),null);
        });

        userProtocolViewModel.tvLeftTitle.observe(this, titleInfo -> {
            tvLeftTitle.setText(titleInfo.getName());
            tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(),null,titleInfo.getRightDrawable(),null);
        });

        userProtocolViewModel.tvRightTitle.observe(this, titleInfo -> {
            tvRightTitle.setText(titleInfo.getName());
            tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(),null,titleInfo.getRightDrawable(),null);
        });

        userProtocolViewModel.tipMsgLiveData.observe(this, msg -> {
            // Null or empty messages are dropped instead of showing an empty tip.
            if (!TextUtils.isEmpty(msg)) {
                tipMsg(msg);
            }
        });
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle,new MyClick(tvLeftTitle));
    }

    @Override
    protected void removeListener() {
        // Clears the click listener that initListener installed.
        tvLeftTitle.setOnClickListener(null);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    /**
     * Click action for the title bar: only the left title reacts, by finishing the screen, and
     * other views are ignored.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view.getId() == R.id.left_title) {
                finish();
            }
        }

    }
}
