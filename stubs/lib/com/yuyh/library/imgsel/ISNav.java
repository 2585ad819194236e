// Small stand-in for the ImageSelector library (com.yuyh.library.imgsel, not served by
// the registry). toCameraActivity starts ISCameraActivity (the system camera; it answers with the
// photo's path under "result") and toListActivity the system picture picker (ACTION_PICK on
// MediaStore images, several allowed when multiSelect is set), whose reply, unlike the real
// library's list screen, carries no "result" path extra. Both answer the activity's
// onActivityResult under the given request code. init keeps nothing.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;

public class ISNav {
    private static ISNav instance;

    public static synchronized ISNav getInstance() {
        if (instance == null) {
            instance = new ISNav();
        }
        return instance;
    }

    public void init(ImageLoader loader) {
    }

    public void toCameraActivity(Activity activity, ISCameraConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISCameraActivity.class), requestCode);
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
        activity.startActivityForResult(intent, requestCode);
    }
}
