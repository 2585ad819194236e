// Small stand-in for the UpdateAppUtils library (not served by the registry): update
// options. Only force is used (a forced update's dialog has no cancel); the download options are
// ignored.
package model;

public class UpdateConfig {
    private boolean force;

    public void setCheckWifi(boolean checkWifi) {
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
    }

    public void setNotifyImgRes(int notifyImgRes) {
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
