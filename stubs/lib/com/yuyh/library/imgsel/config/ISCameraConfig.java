// Small stand-in for the ImageSelector library (com.yuyh.library.imgsel, not served by
// the registry): camera options; the stand-in camera (system camera intent) does not crop, so
// needCrop is ignored.
package com.yuyh.library.imgsel.config;

public class ISCameraConfig {

    public static class Builder {

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public ISCameraConfig build() {
            return new ISCameraConfig();
        }
    }
}
