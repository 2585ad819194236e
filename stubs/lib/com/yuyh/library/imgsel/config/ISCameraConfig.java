// Small stand-in for the ImageSelector library (com.yuyh.library.imgsel, not served by
// the registry): camera options; the stand-in camera (system camera intent) does not crop.
package com.yuyh.library.imgsel.config;

public class ISCameraConfig {
    public boolean needCrop;

    private ISCameraConfig(Builder builder) {
        this.needCrop = builder.needCrop;
    }

    public static class Builder {
        private boolean needCrop;

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public ISCameraConfig build() {
            return new ISCameraConfig(this);
        }
    }
}
