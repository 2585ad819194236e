// Small stand-in for the ImageSelector library (com.yuyh.library.imgsel, not served by
// the registry): the image loader the app hands to ISNav.init.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
