/*
 * Checks, and when needed requests, the runtime permissions tied to MainActivity's camera and
 * gallery request codes.
 */
package com.ixletia.manage.beauty.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixletia.manage.beauty.ui.main.MainActivity;

/**
 * 运行时权限工具类
 */
public class PermissionUtil {

    /**
     * 检查请求码对应的权限，已全部授予返回 true；否则以该请求码申请权限并返回 false，
     * 结果由 activity 的 onRequestPermissionsResult 处理。
     * CAMERA_CODE: 相机 + 写存储（两项，顺序与 grantResults[0]/[1] 对应）；CHOOSE_PICTURE: 读存储。
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        String[] permissions;
        if (requestCode == MainActivity.CAMERA_CODE) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (requestCode == MainActivity.CHOOSE_PICTURE) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            // Any other request code needs no permission here and counts as granted.
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission makes it request the whole group again, so the grant
                // results come back in this array's order.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
