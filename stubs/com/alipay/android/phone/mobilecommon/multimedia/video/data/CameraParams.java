// Stand-in for the mPaaS multimedia SDK: how a camera view is to be opened.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class CameraParams {

    private boolean defaultCameraFront;

    public boolean isDefaultCameraFront() {
        return defaultCameraFront;
    }

    public void setDefaultCameraFront(boolean defaultCameraFront) {
        this.defaultCameraFront = defaultCameraFront;
    }
}
