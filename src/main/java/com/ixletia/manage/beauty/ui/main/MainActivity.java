/*
 * Hosts MainFragment in contentFrame and runs a picture flow. A PictureDialog offers camera or
 * album, and each path checks a permission under its own request code. That same code then starts
 * the picker and is used to match the result when it comes back. A picked image path goes to
 * MainViewModel through setPictureCall. The fragment gets the same ViewModel instance because it
 * scopes it to this activity. The dialog's visibility follows isShowPictureDialogLiveData. At
 * start the activity also checks storage write access and starts LogcatHelper when that access is
 * already granted.
 */
package com.ixletia.manage.beauty.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseActivity;
import com.ixletia.manage.beauty.dialog.PictureDialog;
import com.ixletia.manage.beauty.utils.ActivityUtils;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.CameraUtils;
import com.ixletia.manage.beauty.utils.LogcatHelper;
import com.ixletia.manage.beauty.utils.PermissionUtil;
import com.ixletia.manage.beauty.utils.SDToast;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * These request codes serve as both permission request codes and activity-result request
     * codes. They must stay distinct so that each callback can tell the flows apart.
     */
    public static final int CAMERA_CODE = 1;
    public static final int CHOOSE_PICTURE = 2;
    public static final int CHOOSE_MORE_PICTURE = 3;
    private static final int REQUEST_WRITE_PERMISSION = 4;
    /**
     * The key under which the support FragmentManager keeps its saved fragment state in the
     * Bundle.
     */
    private static final String FRAGMENTS_TAG ="android:support:fragments";
    private PictureDialog mPictureDialog;
    private MainViewModel mMainViewModel;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment state is dropped before super.onCreate, so the system does not
        // recreate the old fragments. The fragment set is instead built anew when
        // initViewCreateData adds a new MainFragment.
        if(savedInstanceState!=null){
            AppLog.debug(TAG, "savedInstanceState");
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initDialog() {

        mPictureDialog = new PictureDialog(this, new PictureDialog.OnPictureListener() {
            @Override
            public void onCancel() {
                AppLog.debug(TAG, "onCancel");
                ActivityUtils.displayDialog(mPictureDialog, false);
            }

            @Override
            public void onShoot() {
                // When the check fails, nothing is launched here. The CAMERA_CODE branch of
                // onRequestPermissionsResult repeats the hide-and-launch steps if a grant arrives
                // under that code.
                if (PermissionUtil.checkPermission(MainActivity.this, CAMERA_CODE)) {
                    AppLog.debug(TAG, "onShoot");
                    ActivityUtils.displayDialog(mPictureDialog, false);
                    useCamera();
                }
            }

            @Override
            public void onAlbum() {
                AppLog.debug(TAG, "onAlbum");
                // Same pattern as onShoot, continued by the CHOOSE_PICTURE branch of
                // onRequestPermissionsResult.
                if (PermissionUtil.checkPermission(MainActivity.this, CHOOSE_PICTURE)) {
                    ActivityUtils.displayDialog(mPictureDialog, false);
                    choosePicture();
                }
            }
        });
    }

    @Override
    protected void removeListener() {

    }

    @Override
    protected void initViewModel() {
        // The ViewModel is scoped to this activity, so MainFragment's lookup with requireActivity
        // returns this same instance.
        mMainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initViewCreateData() {
        // The fragment is added before the permission check, so the main screen appears whether or
        // not the storage request is granted.
        ActivityUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, MainFragment.newInstance(), false);
        checkWrite();
    }

    /**
     * 判断是否有写权限
     */
    private void checkWrite() {
        // When write access is missing, both storage permissions are requested together. Logging
        // starts only on the branch where write access is already granted at this point.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    REQUEST_WRITE_PERMISSION);
        } else {
            LogcatHelper.getInstance(this).start();
        }
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initObserve() {
        // Bound to the activity lifecycle. A true value shows the picture dialog and false hides
        // it.
        mMainViewModel.isShowPictureDialogLiveData.observe(this, isShowPictureDialog ->
                ActivityUtils.displayDialog(mPictureDialog, isShowPictureDialog)
        );
    }

    /**
     * 调用相机拍照
     */
    private void useCamera() {
        // The camera screen opened with CAMERA_CODE returns its image path as the "result" string
        // extra, which onActivityResult reads.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false) // 是否裁剪
                .build();
        ISNav.getInstance().toCameraActivity(this, config, CAMERA_CODE); // 打开相机
    }

    /**
     * 选择相册
     */
    private void choosePicture() {
        // ACTION_PICK over the media store images returns a content Uri, not a file path, so
        // onActivityResult converts it.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_PICTURE);
    }

    private void chooseMorePicture() {
        // Multi-select up to nine images with no crop and no camera tile. The chosen paths come
        // back as a string list under "result" with CHOOSE_MORE_PICTURE.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.GRAY)
                // “确定”按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.abc_ic_ab_back_material)
                .title("图片选择")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                // 裁剪大小
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(9)
                .build();

        ISNav.getInstance().toListActivity(this, config, CHOOSE_MORE_PICTURE);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This branch reads two grant results, so any request made under CAMERA_CODE must ask for
        // at least two permissions. A cancelled request returns no results and counts as refused.
        if (requestCode == CAMERA_CODE) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ActivityUtils.displayDialog(mPictureDialog, false);
                useCamera();
            } else {
                SDToast.showToast(this, "无法访问相机");
            }
        } else if (requestCode == CHOOSE_PICTURE) {
            // The album path needs only one granted permission, so checking the first result is
            // enough. An empty array counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ActivityUtils.displayDialog(mPictureDialog, false);
                choosePicture();
            } else {
                SDToast.showToast(this, "无法访问图片");
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera path is taken from the "result" extra as is. If the extra is absent, it is
        // passed on as null.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK && null != data) {
            String imagePath = data.getStringExtra("result");
            mMainViewModel.setPictureCall(imagePath);
        } else if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK && null != data) {
            // CameraUtils turns the returned content Uri into a file path before it reaches the
            // ViewModel.
            String imagePath = CameraUtils.getFilePathByUri(MainActivity.this, data.getData());
            mMainViewModel.setPictureCall(imagePath);
        } else if (requestCode == CHOOSE_MORE_PICTURE && resultCode == RESULT_OK && null != data) {
            // Paths from multi-select are only logged and are not passed to the ViewModel.
            List<String> stringList= data.getStringArrayListExtra("result");
            for(String imagePath: stringList){
                AppLog.debug(TAG, imagePath + "\n");
            }
        }
    }

    @Override
    protected String setTag() {
        return TAG;
    }

}
