/*
 * Shows a live camera preview on this SurfaceView and passes each preview frame to every
 * registered listener. start() picks the first front-facing camera, or camera 0 if there is none.
 * It opens that camera, turns its display to match the screen and notifies listeners; stop()
 * detaches the camera, releases it and notifies them again. The preview runs only once the camera
 * is open and the surface exists, so start() and surfaceCreated() each begin it when the other has
 * already happened.
 */
package com.gartezo.sszsk12366.paizhao;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览：用 android.hardware.Camera 打开前置摄像头（没有则用第一个），把每一帧预览交给回调。
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewCallback {
        void onCameraOpened(CameraView cameraView);

        void onPreviewFrame(byte[] data, Camera camera);

        void onPhotoTaken(CameraView cameraView, byte[] data);

        void onCameraClosed(CameraView cameraView);
    }

    /**
     * Listeners are called in the order they were added; callbacks added after start() still get
     * later frames, because the loop reads the list on each frame.
     */
    private final List<PreviewCallback> callbacks = new ArrayList<>();
    private Camera camera;
    /**
     * The camera index used by Camera.open; getCameraDisplayOrientation reads it, so start() must
     * set it before calling that method.
     */
    private int cameraId;
    /**
     * True from surfaceCreated until surfaceDestroyed; it tells start() whether a preview display
     * can be attached yet.
     */
    private boolean surfaceReady;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void addCallback(PreviewCallback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // A second start() while a camera is open does nothing, so listeners are not told twice
        // that it opened.
        if (camera != null) {
            return;
        }
        // Fallback when no camera faces front; the loop below stops at the first front-facing
        // index.
        cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(getCameraDisplayOrientation());
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                for (PreviewCallback callback : callbacks) {
                    callback.onPreviewFrame(data, camera);
                }
            }
        });
        for (PreviewCallback callback : callbacks) {
            callback.onCameraOpened(this);
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // The frame callback is cleared before stopping and releasing, so no further frames reach
        // listeners for a camera that is being released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (PreviewCallback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // If attaching the surface or starting the preview fails, the error is only printed
            // and the camera stays open without a preview.
            e.printStackTrace();
        }
    }

    /**
     * Degrees the preview is turned clockwise to show upright on this display.
     */
    public int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so its sensor angle and the screen turn are added and
            // then reversed; for example, orientation 270 with the screen at 90 gives (360 - 0) %
            // 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera, the screen turn is subtracted from the sensor angle; for example,
        // orientation 90 with rotation 0 gives 90, and with rotation 270 gives (90 - 270 + 360) %
        // 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers start() having run before the surface existed, when the preview could not be
        // attached then.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
