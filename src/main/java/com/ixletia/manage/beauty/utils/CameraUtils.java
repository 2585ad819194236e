/*
 * Turns a picture Uri from the gallery into a local file path. File Uris are read directly; any
 * other Uri is looked up through the content resolver.
 */
package com.ixletia.manage.beauty.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相机/相册工具类
 */
public class CameraUtils {

    /**
     * 把相册返回的 Uri 转成文件路径：file:// 直接取路径，content:// 查询 MediaStore 的 _data 列。
     * 取不到时返回 null。
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no query is made.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor even when reading fails. A query error is logged,
        // and the method then returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider does not expose the data column, which
                // also leaves path null.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            AppLog.logExceptionMsg(e);
        }
        return path;
    }
}
