/*
 * Shows a camera preview obtained from the multimedia video service and feeds each preview frame
 * to every recognition config that started successfully. startRecognitionService asks the shared
 * XMediaCoreService to start a config and, on success, stores its callback in a map keyed by
 * config. The frame listener walks that map and builds one asynchronous request per config,
 * carrying the frame, camera facing, rotation and a converter between frame and view coordinates.
 * Responses go to the stored callback. stopRecognitionService stops the config and removes it from
 * the map, and a single lock serializes starting, stopping and frame dispatch.
 */
package com.mpaas.ocr.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XCameraFrame;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XPositionHandler;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XHandler;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XMediaCoreService;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XRequest;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XResponse;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig;
import com.alipay.android.phone.multimedia.xmediacorebiz.utils.XLog;
import com.alipay.android.phone.multimedia.xmediacorebiz.utils.XPositionUtils;
import com.mpaas.ocr.utils.MicroServiceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraView extends FrameLayout {

    /** 锁定对象 */
    private final Object lock = new Object();
    /** 识别回调 */
    private Map<XServiceConfig, RecognitionCallback> recognitionCallbacks
            = new ConcurrentHashMap<XServiceConfig, RecognitionCallback>();

    /** 相机视图 */
    private SightCameraView cameraView;

    /** 视图尺寸，用于坐标转换 */
    private int viewWidth;
    /**
     * Both are 0 until the first global layout pass. The position handlers read them when they are
     * called, not when the request is built, so a later layout changes the mapping.
     */
    private int viewHeight;

    /** 摄像头属性：后置 */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Both hooks default to no-ops, so a caller overrides only what it needs. onStarted gets the
     * start status; onResult gets each response's error code with the result as JSON text, or an
     * empty string when the response had no result.
     */
    public abstract static class RecognitionCallback {
        public void onStarted(int status) {

        }

        public void onResult(int status, String result) {

        }
    }

    public CameraView(Context context) {
        super(context);
    }

    /**
     * A missing service is only logged. Any Throwable during setup is logged and resets cameraView
     * to null, so the camera methods below do nothing.
     */
    public CameraView(Context context, CameraParams cameraParams) {
        super(context);
        MultimediaVideoService service = MicroServiceUtil.getMicroService(MultimediaVideoService.class);
        if (service != null) {
            try {
                cameraView = service.createCameraView(context, context, cameraParams);
                cameraView.setCameraFrameListener(frameListener);

                //尺寸
                cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Stores this layout's size; the preview is added with MATCH_PARENT, so it
                        // fills the same area.
                        viewWidth = getWidth();
                        viewHeight = getHeight();
                        XLog.i("XMediaCoreCameraView", "view size:"+viewWidth + "," +viewHeight);
                    }
                });

                //默认打开后置
                if (cameraParams != null) {
                    // Null params mean the back camera; otherwise the params' default-front flag
                    // decides.
                    cameraFacing = cameraParams.isDefaultCameraFront() ?
                            Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                } else {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                addView(cameraView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                        .MATCH_PARENT));
            } catch (Throwable th) {
                XLog.e("XMediaCoreCameraView", "exp:", th);
                cameraView = null;
            }
        } else {
            XLog.e("XMediaCoreCameraView", "get MultimediaVideoService failed");
        }
    }

    /**
     * 获取Camera对象
     */
    public Camera getCamera() {
        if (cameraView != null) {
            return cameraView.getCamera();
        }
        return null;
    }

    /**
     * 获取具体内部平台的View
     */
    public SightCameraView getSightCameraView() {
        return cameraView;
    }

    /**
     * 启动摄像机
     */
    public Camera reopen(int cameraId){
        if(cameraView != null){
            return cameraView.reopenCamera(cameraId);
        }
        return null;
    }

    public void setCameraFrameListener(SightCameraView.ICameraFrameListener listener) {
        if (cameraView != null) {
            cameraView.setCameraFrameListener(listener);
        }

    }

    public void start() {
        if (cameraView != null) {
            // The facing constant is passed as the camera id to reopen: back is 0 and front is 1.
            cameraView.reopenCamera(cameraFacing);
        }
    }

    /**
     * A null config reports status 1 and starts nothing. The callback is registered only when the
     * service reports 0 and there is a callback, so a failed start never receives frames. Starting
     * the same config again replaces its callback.
     */
    public void startRecognitionService(XServiceConfig config, RecognitionCallback callback) {
        if (config == null) {
            XLog.e("XMediaCoreCameraView", "startRecognitionService failed. no config set.");
            if (callback != null) {
                callback.onStarted(1);
            }
            return;
        }
        synchronized (lock) {
            XMediaCoreService.getInstance().startService(config, new XMediaCoreService.Callback() {
                @Override
                public void onServiceStarted(int errorNo) {
                    if (0 == errorNo && callback != null) {
                        recognitionCallbacks.put(config, callback);
                    }
                    if (callback != null) {
                        // onStarted runs for every status, failures included; on success the map
                        // entry is stored first.
                        callback.onStarted(errorNo);
                    }
                }
            });
        }
    }

    public void stop() {
        if (cameraView != null) {
            // Releases only the camera; started recognition configs stay in the map.
            cameraView.releaseCamera();
        }
    }

    public void stopRecognitionService(XServiceConfig config) {
        if (config == null) {
            XLog.e("XMediaCoreCameraView", "stopRecognitionService failed. no config set.");
            return;
        }
        synchronized (lock) {
            // Because this holds the lock, a frame dispatch already in progress finishes before
            // the entry is removed.
            XMediaCoreService.getInstance().stopService(config);
            recognitionCallbacks.remove(config);
        }
    }

    /**
     * 切换摄像头
     */
    public Camera switchCamera() {
        // Toggles between back (0) and front (1): 0 becomes 1 and 1 becomes 0. The field changes
        // even when no preview exists.
        cameraFacing = (cameraFacing + 1) % 2;
        if (cameraView != null) {
            return cameraView.switchCamera();
        }
        return null;
    }

    private SightCameraView.ICameraFrameListener frameListener = new SightCameraView.ICameraFrameListener() {
        @Override
        public void onFrameData(Object objectData, int frameIndex, Bundle frameInfo) {
            // The frame arrives as an Object[] of width, height, frame bytes and rotation, in that
            // order; any other shape throws a ClassCastException here.
            Object[] data = (Object[])objectData;
            int width = (Integer)data[0];
            int height = (Integer)data[1];
            byte[] frameData = (byte[])data[2];
            int rotation = (Integer)data[3];

            // One frame object is shared by every request built for this frame.
            XCameraFrame frame = XCameraFrame.obtain(frameData, width, height);
            synchronized (lock) {
                for (final XServiceConfig config: recognitionCallbacks.keySet()) {
                    // Configs of type commonPredict stay registered but are never sent preview
                    // frames.
                    if (config.type.equals("commonPredict")) {
                        XLog.i("XMediaCoreCameraView", "Not do predict in video stream. skip");
                        continue;
                    }
                    final RecognitionCallback callback = recognitionCallbacks.get(config);
                    XRequest request = new XRequest();
                    request.setServiceConfig(config);
                    // Each conversion delegates to XPositionUtils with the current view size; the
                    // frame size, rotation and reverse flag come from the caller.
                    request.setPositionHandler(new XPositionHandler() {
                        @Override
                        public PointF framePointToViewPoint(PointF pointF, int frameWidth, int frameHeight, int rotation, boolean reverse) {
                            return XPositionUtils.framePointToViewPoint(pointF, viewWidth, viewHeight, frameWidth, frameHeight, rotation, reverse);
                        }

                        @Override
                        public RectF frameRectToViewRect(RectF rectF, int frameWidth, int frameHeight, int rotation, boolean reverse) {
                            return XPositionUtils.frameRectToViewRect(rectF, viewWidth, viewHeight, frameWidth, frameHeight, rotation, reverse);
                        }

                        @Override
                        public PointF viewPointToFramePoint(PointF pointF, int frameWidth, int frameHeight, int rotation, boolean reverse) {
                            return XPositionUtils.viewPointToFramePoint(pointF, viewWidth, viewHeight, frameWidth, frameHeight, rotation, reverse);
                        }

                        @Override
                        public RectF viewRectToFrameRect(RectF rectF, int frameWidth, int frameHeight, int rotation, boolean reverse) {
                            return XPositionUtils.viewRectToFrameRect(rectF, viewWidth, viewHeight, frameWidth, frameHeight, rotation, reverse);
                        }
                    });

                    request.setData(frame);
                    // The config's own options map is created if absent and written in place on
                    // each frame, so anyone holding the config sees the facing and rotation of the
                    // last frame.
                    if (config.options == null) {
                        config.options = new HashMap<String, Object>();
                    }
                    config.options.put("facing", cameraFacing);
                    config.options.put("rotation", rotation);
                    request.setExtraData(config.options);

                    XMediaCoreService.getInstance().requestAsync(request, new XHandler() {
                        @Override
                        public void onResponse(XResponse response) {
                            int status = response.getErrorCode();
                            String result = "";
                            if (response.getXResult() != null) {
                                result = response.getXResult().toJSONString();
                            }

                            if (callback != null) {
                                // 3: 请求被取消，不回调
                                if (status == 3) {
                                    return;
                                }
                                // Every status other than 3, error codes included, reaches
                                // onResult.
                                callback.onResult(status, result);
                            }
                        }
                    });
                }
            }
        }
    };
}
