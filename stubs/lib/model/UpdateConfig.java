// Small stand-in for the UpdateAppUtils library (not served by the registry): update
// options. Only force is used (a forced update's dialog has no cancel); the download options are
// kept as given.
package model;

public class UpdateConfig {
    private boolean checkWifi;
    private boolean needCheckMd5;
    private int notifyImgRes;
    private boolean force;

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
