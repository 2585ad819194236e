/*
 * Builds a form request body: each instance starts with db_name from SpDataManager's
 * getCompanySno() and version 2, then addParams appends fields and build produces the body.
 */
package com.ixletia.manage.beauty.network.main;

import android.util.Log;

import com.ixletia.manage.beauty.data.database.SpDataManager;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HttpOptions {
    private final String TAG = HttpOptions.class.getSimpleName();

    /**
     * Filled at construction, so db_name holds the stored value from when the instance was
     * created, not from when build runs.
     */
    final FormBody.Builder paramsMap = getBaseParams();

    /**
     * 向BaseParams中添加入参
     */
    public void addParams(String key, String value) {
        paramsMap.add(key, value);
    }

    public RequestBody build() {
        Log.d(TAG, "build: " + paramsMap);
        return paramsMap.build();
    }

    private FormBody.Builder getBaseParams() {
        FormBody.Builder baseParams = new FormBody.Builder();
        baseParams.add("db_name", SpDataManager.getInstance().getCompanySno());
        baseParams.add("version", "2");
        return baseParams;
    }
}
