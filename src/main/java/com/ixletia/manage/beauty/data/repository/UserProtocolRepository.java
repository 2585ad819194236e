/*
 * Reads a bundled text asset and delivers it as a string through an RxJava Single.
 * getUserProtocolData names the asset and wraps the result, initAssets opens the asset through the
 * Application's AssetManager, and getString decodes the bytes as UTF-8, one line at a time. A
 * failure to open the asset is logged and gives null. An error partway through reading is logged
 * and gives the text read up to that point.
 */
package com.ixletia.manage.beauty.data.repository;

import android.app.Application;

import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.StreamUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UserProtocolRepository {
    private static final String TAG = "UserProtocolRepository";

    // For Singleton instantiation
    private static volatile UserProtocolRepository sInstance = null;
    private final Application application;

    public static UserProtocolRepository getInstance(Application application) {
        if (null == sInstance) {
            synchronized (UserProtocolRepository.class) {
                if (null == sInstance) {
                    sInstance = new UserProtocolRepository(application);
                }
            }
        }
        return sInstance;
    }

    public UserProtocolRepository(Application application) {
        this.application = application;
    }

    /**
     * 获取用户协议数据
     */
    public Single<String> getUserProtocolData() {
        // initAssets runs here, as the argument to Single.just, before the Single is returned.
        // Subscribers then receive that already-read string on the Android main thread.
        return Single.just(initAssets("yszc.txt"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public String initAssets(String fileName) {
        String content;
        InputStream open = null;
        try {
            // AssetManager.open throws an IOException when no asset has that name; the catch below
            // turns that into a null result.
            open = application.getAssets().open(fileName);
            content = getString(open);

        } catch (IOException ex) {
            content = null;
            AppLog.error(TAG, ex.getMessage());
        } finally {
            // Runs in finally, so the stream is passed to close on both the success path and the
            // failure path.
            StreamUtils.close(open);
        }
        return content;
    }

    public static String getString(InputStream inStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            AppLog.error(TAG, e1.getMessage());
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        // Each line is appended with "\n", so line endings are normalized and non-empty input
        // always ends with a newline: "a\r\nb" becomes "a\nb\n". Empty input returns "".
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException ex) {
            AppLog.error(TAG, ex.getMessage());
        } finally {
            // Both the reader and the InputStreamReader it wraps are passed to close, even after a
            // read error.
            StreamUtils.close(inputStreamReader);
            StreamUtils.close(reader);
        }
        return sb.toString();
    }
}
