// Stand-in for the mPaaS multimedia SDK: a camera view that opens the device camera and hands each preview frame to its listener.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;

public class SightCameraView extends View {

    /** Receives each preview frame as [width, height, bytes, rotation]. */
    public interface ICameraFrameListener {
        void onFrameData(Object frameData, int frameIndex, Bundle frameInfo);
    }

    private volatile ICameraFrameListener frameListener;
    private Camera camera;
    private int cameraId;
    private int frameIndex;

    public SightCameraView(Context context, CameraParams params) {
        super(context);
        cameraId = params != null && params.isDefaultCameraFront()
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void setCameraFrameListener(ICameraFrameListener listener) {
        frameListener = listener;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Releases the open camera, then opens the given one and starts its preview. */
    public Camera reopenCamera(int id) {
        releaseCamera();
        cameraId = id;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        final int rotation = info.orientation;
        Camera opened = Camera.open(id);
        opened.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                deliverFrame(data, cam, rotation);
            }
        });
        opened.startPreview();
        camera = opened;
        return opened;
    }

    /** Opens the camera facing the other way. */
    public Camera switchCamera() {
        return reopenCamera(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void deliverFrame(byte[] data, Camera cam, int rotation) {
        ICameraFrameListener listener = frameListener;
        if (listener == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        listener.onFrameData(new Object[]{size.width, size.height, data, rotation}, frameIndex++, new Bundle());
    }
}
