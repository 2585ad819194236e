/*
 * Sets up process-wide services when the app starts. A static block registers default
 * pull-to-refresh header and footer builders. onCreate then initializes crash reporting, the
 * stored-preferences manager, the network base URL, the update helper and the image picker's image
 * loader.
 */
package com.ixletia.manage.beauty.base;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.database.SpDataManager;
import com.ixletia.manage.beauty.network.main.RetrofitManager;
import com.ixletia.manage.beauty.utils.AppLog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.yuyh.library.imgsel.ISNav;

import update.UpdateAppUtils;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();


    static {
        //设置全局默认的刷新头和刷新尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Runs when the class loads, before any SmartRefreshLayout is created, so layouts
            // created later get this header by default, tinted with the primary colour over white.
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new ClassicsFooter(context).setDrawableSize(20));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "onCreate");

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        SpDataManager.getInstance().init(this);

        // SpDataManager must be initialized before its stored base URL is read and applied to
        // RetrofitManager.
        RetrofitManager.getInstance().changeBaseUrl(SpDataManager.getInstance().getBaseUrl());

        //升级
        UpdateAppUtils.init(this);

        // The picker loads each image with Glide, from its url into the given ImageView.
        ISNav.getInstance().init((context, url, imageView) -> Glide.with(context).load(url).into(imageView));
    }

    @Override
    public void onTerminate() {
        AppLog.debug(TAG, "onTerminate");
        super.onTerminate();
    }
}
