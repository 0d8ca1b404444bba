// Stand-in for the mPaaS multimedia SDK: the video service that creates camera views.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.mobile.framework.service.ext.ExternalService;

public class MultimediaVideoService extends ExternalService {

    /** Creates a camera view in the given context; the caller only names who asks. */
    public SightCameraView createCameraView(Object caller, Context context, CameraParams params) {
        return new SightCameraView(context, params);
    }
}
