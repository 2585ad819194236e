// Small stand-in for the ImageSelector library (com.yuyh.library.imgsel, not served by
// the registry): picture-list options. The stand-in picker is the system one, so only multiSelect
// is used (EXTRA_ALLOW_MULTIPLE); the look-and-feel options are ignored.
package com.yuyh.library.imgsel.config;

public class ISListConfig {
    public boolean multiSelect;

    public static class Builder {
        private final ISListConfig c = new ISListConfig();

        public Builder multiSelect(boolean v) { c.multiSelect = v; return this; }

        public Builder rememberSelected(boolean v) { return this; }

        public Builder btnBgColor(int v) { return this; }

        public Builder btnTextColor(int v) { return this; }

        public Builder statusBarColor(int v) { return this; }

        public Builder backResId(int v) { return this; }

        public Builder title(String v) { return this; }

        public Builder titleColor(int v) { return this; }

        public Builder titleBgColor(int v) { return this; }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) { return this; }

        public Builder needCrop(boolean v) { return this; }

        public Builder needCamera(boolean v) { return this; }

        public Builder maxNum(int v) { return this; }

        public ISListConfig build() {
            return c;
        }
    }
}
