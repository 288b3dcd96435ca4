/*
 * Captures the user's face from the camera preview and sends it to the server, for login, for a
 * pre-check before a third-party face audit, or for a password reset, chosen by the "type" extra.
 * Preview frames are throttled to about one every 200 ms and handed to a worker thread, which
 * turns each into a JPEG and looks for faces. The first frame with a face goes back to the main
 * thread through resultHandler, which stops the camera and uploads it once. Each server reply is
 * routed by URL in onSuccess, and each step starts the next request or screen. The recognizing
 * flag and the worker Handler are shared between the preview callback, the worker and the main
 * thread.
 */
package com.gartezo.sszsk12366.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.security.rp.RPSDK;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.SaoLianDengLuBean;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.BitmapCompressor;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.PushTagsHelper;
import com.gartezo.sszsk12366.network.SessionUtils;
import com.gartezo.sszsk12366.paizhao.CameraView;
import com.gartezo.sszsk12366.paizhao.FaceDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaiZhaoActivity extends AppCompatActivity implements ResponseListener {

    private static final String TAG = "PaiZhaoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cameraView = findViewById(R.id.camera);
        statusText = findViewById(R.id.tv);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requester = new HttpHelper(this, this);
        if (cameraView != null) {
            cameraView.addCallback(previewCallback);
        }

        Intent intent = getIntent();
        // The capture type picks the flow: 1 starts the camera for face login, 2 first asks the
        // server whether a face is needed at all, and 3 starts the camera for a password reset.
        // Any other value, including the default -1, starts nothing.
        captureType = intent.getIntExtra("type", -1);
        prefs = new PrefsHelper(this);
        if (captureType == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("imei", CommonUtils.getDeviceId(this));
            // Type 2 does not open the camera yet; the camera starts only if this pre-check does
            // not return code "1" (see onSuccess).
            requester.request(AppConstants.photoPreCheckUrl2, params);
        } else if (captureType == 1) {
            requestCameraPermission();
        } else if (captureType == 3) {
            // The user code from the "yhdm" extra is kept for the reset upload and is passed on to
            // the password screen.
            this.userCode = intent.getStringExtra("yhdm");
            requestCameraPermission();
        }
    }

    private TextView statusText;

    @Override
    protected void onResume() {
        super.onResume();
        // Starts again the preview that onPause stopped, while a face is still wanted.
        if (cameraWanted && recognizing && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraView.start();
        }
    }

    /**
     * Set once a flow has asked for the camera, so onResume only restarts the preview for flows
     * that use it; it is never cleared.
     */
    private boolean cameraWanted;

    /**
     * Starts the preview at once when the camera permission is already granted; otherwise it
     * either shows the rationale dialog or asks for the permission directly, and the answer
     * arrives in onRequestPermissionsResult.
     */
    void requestCameraPermission() {
        cameraWanted = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraView.start();
        } else {
            // When the system says a rationale should be shown, the dialog explains first and asks
            // for the permission only when OK is pressed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                PermissionRationaleDialog.newInstance(
                        "获取相机权限失败",
                        new String[]{
                                Manifest.permission.CAMERA
                        }, REQUEST_CAMERA_PERMISSION,
                        "没有相机权限，app不能为您进行脸部检测").show(getSupportFragmentManager(), "");
            } else {
                ActivityCompat.requestPermissions(PaiZhaoActivity.this,
                        new String[]{
                                Manifest.permission.CAMERA
                        }, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    @Override
    protected void onPause() {
        // The preview is stopped on every pause, so onResume must start it again.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker thread's looper is quit when the activity is destroyed. On API 18 and above
        // quitSafely still runs messages already due; quit drops everything pending. Setting the
        // field to null makes a later getWorkerHandler call start a new thread.
        if (workerHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workerHandler.getLooper().quitSafely();
            } else {
                workerHandler.getLooper().quit();
            }
            workerHandler = null;
        }
    }

    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private CameraView cameraView;

    private Handler workerHandler;

    /**
     * Only onPreviewFrame does work; the open, close and photo callbacks are left empty.
     */
    private CameraView.PreviewCallback previewCallback = new CameraView.PreviewCallback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {

        }

        // A frame is taken only if more than 200 ms have passed since the last accepted one.
        // Example: accepted at t, a frame at t+150 is skipped and one at t+210 is taken.
        // lastFrameTime starts at 0, so the first frame always passes.
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            //检查时间间隔
            if (System.currentTimeMillis() - lastFrameTime > 200) {
                // An empty or null buffer returns before lastFrameTime changes, so the next frame
                // is checked at once.
                if (data == null || data.length == 0) {
                    return;
                }
                //传递新的一帧
                pendingFrameTask = new FrameProcessor(data, camera);
                // The frame is converted on the worker thread so the preview callback returns
                // quickly; the task is also kept in pendingFrameTask so resultHandler can remove
                // it.
                getWorkerHandler().post(pendingFrameTask);
                lastFrameTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onPhotoTaken(CameraView cameraView, byte[] data) {

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {

        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the camera permission is ever requested with this code, so any other array
            // length is treated as an error.
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            // On denial the camera stays off and only a toast is shown; the user must leave the
            // screen and return to be asked again.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "未获取到拍照权限", Toast.LENGTH_SHORT).show();
            } else {
                cameraView.start();
            }
        }
    }

    /**
     * Created on the main thread with the default constructor, so it runs there and may touch
     * views and the camera. Message code 3 carries JPEG bytes of a frame in which faces were
     * found.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                // Only the first face message is used: recognizing is set to false here and
                // nowhere else, so later messages from frames already queued are ignored and at
                // most one image is uploaded.
                if (recognizing) {
                    statusText.setText("正在识别");
                    recognizing = false;
                    // This removes only the last posted frame task, and only if it has not started
                    // yet; older ones that still run are stopped by the recognizing check above.
                    workerHandler.removeCallbacks(pendingFrameTask);
                    cameraView.stop();
                    // These are the unrotated JPEG bytes made by FrameProcessor, decoded as
                    // RGB_565 to halve memory compared with ARGB_8888.
                    byte[] bytes = msg.getData().getByteArray("bytes");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap mFaceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    uploadImage(encodeBitmap(mFaceBitmap));
                }
            }
        }
    };

    /**
     * Creates the worker thread the first time a frame needs it, so no thread runs until the
     * camera delivers frames; all frame tasks share this one thread and run in order.
     */
    private Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    private HttpHelper requester;
    private int captureType;
    private PrefsHelper prefs;
    Boolean recognizing = true;

    /**
     * Sends the face image to the endpoint for the current capture type, always with the device
     * id. Type 1 adds sbbz "0"; type 3 adds sbbz "android" and the user code; type 2 adds neither.
     */
    void uploadImage(String hex) {
        Map<String, String> params = new HashMap<>();
        params.put("imei", CommonUtils.getDeviceId(this));

        // The hex text from encodeBitmap is sent wrapped in angle brackets.
        params.put("stream", "<" + hex + ">");
        if (captureType == 1) {
            params.put("sbbz", "0");
            requester.request(AppConstants.photoCompareUrl, params);
        } else if (captureType == 2) {
            requester.request(AppConstants.photoPreCheckUrl, params);
        } else if (captureType == 3) {
            params.put("sbbz", "android");
            params.put("yhdm", this.userCode);
            requester.request(AppConstants.recoverPhotoUrl, params);
        }
    }

    /**
     * Turns one raw preview frame into a JPEG and checks it for faces on the worker thread; each
     * instance handles one frame and releases its buffers when done.
     */
    private class FrameProcessor implements Runnable {
        private Camera camera;
        private byte[] data;
        private ByteArrayOutputStream outputStream;
        private Matrix matrix;

        public FrameProcessor(byte[] data, Camera camera) {
            this.data = data;
            this.outputStream = new ByteArrayOutputStream();
            this.matrix = new Matrix();
            // The matrix rotates by the negative display orientation and then mirrors left to
            // right. Example: with orientation 90 it rotates by -90 degrees and then flips
            // horizontally.
            int degrees = cameraView.getCameraDisplayOrientation();

            matrix.postRotate(-1 * degrees);
            matrix.postScale(-1, 1);

            this.camera = camera;
        }

        @Override
        public void run() {
            Bitmap bmp = null;

            Bitmap rotatedBmp = null;

            try {
                // The preview size and format are read from the camera at run time, so the
                // YuvImage matches the buffer the camera filled.
                Camera.Parameters parameters = camera.getParameters();

                int width = parameters.getPreviewSize().width;
                int height = parameters.getPreviewSize().height;

                YuvImage yuv = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);

                // Dropping the reference to the raw frame lets it be collected while the JPEG and
                // bitmaps are built.
                data = null;

                // The whole frame is compressed at quality 100; these JPEG bytes, not the bitmaps,
                // are what is sent on when a face is found.
                yuv.compressToJpeg(new Rect(0, 0, width, height), 100, this.outputStream);

                byte[] bytes = outputStream.toByteArray();

                // Decode the preview frame
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                // Release the outputstream before the bmp being processed
                outputStream.reset();
                // rotated and mirrored copy of the frame
                rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

                // The screen's pixel size is passed to the face detector together with the decoded
                // frame.
                DisplayMetrics dm = getResources().getDisplayMetrics();

                //面部定位判断是否适合识别
                List<Rect> faceRects = FaceDetector.detectFaces(bmp, dm.widthPixels, dm.heightPixels);

                // Any non-empty result counts as a face; the rectangles themselves are not used
                // beyond that.
                if (faceRects != null && faceRects.size() != 0) {
                    if (faceRects.size() > 0) {

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // The bytes travel in a Bundle because the bitmaps are recycled in the
                        // finally block below.
                        bundle.putByteArray("bytes", bytes);
                        msg.setData(bundle);
                        msg.what = 3;
                        resultHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (matrix != null) {
                    matrix = null;
                }

                // Both bitmaps are recycled whether or not a face was found or an exception was
                // thrown, so each frame's pixel memory is freed right away.
                if (bmp != null) {
                    bmp.recycle();
                }

                if (rotatedBmp != null) {
                    rotatedBmp.recycle();
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Time of the last frame handed to the worker; written only on the preview callback thread.
     */
    long lastFrameTime;

    /**
     * Most recently posted frame task, kept only so resultHandler can remove it from the worker
     * queue.
     */
    FrameProcessor pendingFrameTask;

    String userCode;

    /**
     * Shrinks the bitmap with BitmapCompressor, encodes it as PNG and returns its bytes as hex
     * text. PNG is lossless, so the quality argument of 1 does not reduce the size.
     */
    public String encodeBitmap(Bitmap bitmap) {
        bitmap = BitmapCompressor.compressBitmap(bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 1, out);
        return CommonUtils.bytesToHex(out.toByteArray());
    }

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        // Type 2 upload reply: code "1" goes on to fetch an audit token; any other code closes the
        // screen with the server message.
        if (url.equals(AppConstants.photoPreCheckUrl)) {
            StringBean baseBean = gson.fromJson(result, new TypeToken<StringBean>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                fetchAuditToken();
            } else {
                finish();
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.photoTokenUrl)) {
            StringBean baseBean = gson.fromJson(result, new TypeToken<StringBean>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                startFaceAudit(baseBean.getData());
            } else {
                finish();
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.photoCompareUrl)) {
            SaoLianDengLuBean baseBean = gson.fromJson(result, new TypeToken<SaoLianDengLuBean>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {

                User user = baseBean.getData();
                prefs.put("IS_LOGIN", true);
                prefs.put("SP_USER_NAME", user.getYhDm());
                prefs.put("SP_USER_ID", user.getYhId());
                // Reads the first entry of the region list, so the reply must carry at least one
                // entry; each region value is saved only when it is not empty, and the code goes
                // under two keys.
                if (CommonUtils.isNotEmpty(baseBean.getXzqhbh().get(0).getXZQHBM())) {
                    prefs.put("SP_XZQHBM", baseBean.getXzqhbh().get(0).getXZQHBM());
                    prefs.put("SP_USER_QHBM", baseBean.getXzqhbh().get(0).getXZQHBM());
                }
                if (CommonUtils.isNotEmpty(baseBean.getXzqhbh().get(0).getXZQHQC())) {
                    prefs.put("SP_XZQHQC", baseBean.getXzqhbh().get(0).getXZQHQC());
                }
                prefs.put("SP_USER_YHMC", user.getYhMc());
                prefs.putObject(user, "SP_USER");
                // Push is resumed and tags from the reply registered, so a login here restores the
                // notifications that onFailure stops.
                JPushInterface.resumePush(this);
                PushTagsHelper.registerPush(this, baseBean.getTag());

                Toast.makeText(this, "认证通过", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (url.equals(AppConstants.photoResultUrl)) {
            StringBean baseBean = gson.fromJson(result, new TypeToken<StringBean>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                if (baseBean.getData().equals("1")) {
                    Toast.makeText(this, "认证通过", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, HomeActivity.class));
                } else {
                    Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (url.equals(AppConstants.photoPreCheckUrl2)) {
            StringBean baseBean = gson.fromJson(result, new TypeToken<StringBean>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                startActivity(new Intent(this, HomeActivity.class));
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                requestCameraPermission();
            }
        } else if (url.equals(AppConstants.recoverPhotoUrl)) {
            StringBean baseBean = gson.fromJson(result, new TypeToken<StringBean>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, ChongZhiMMActivity.class);
                intent.putExtra("yhdm", this.userCode);
                startActivity(intent);
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onError(String url, VolleyError tag) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFailure(String url, String tag) {
        prefs.remove("SP_USER_ID");
        prefs.remove("SP_USER_NAME");
        prefs.remove("SP_USER_MM");
        prefs.remove("SP_USER_YHMC");
        prefs.remove("SP_USER");
        prefs.put("IS_LOGIN", false);
        JPushInterface.cleanTags(this, 1234);
        JPushInterface.deleteAlias(this, 1234);
        JPushInterface.stopPush(this);
        SessionUtils.clearSession();
        startActivity(new Intent(this, LoginActivity.class));
    }


    /**
     * Starts the audit SDK with the server token. Whatever audit value comes back, the outcome is
     * asked from the server using the device id and the stored user id, which defaults to a single
     * space.
     */
    void startFaceAudit(String token) {
        RPSDK.start(token, this, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit, String s, String s1) {
                Map<String, String> params = new HashMap<>();
                params.put("imei", CommonUtils.getDeviceId(PaiZhaoActivity.this));
                params.put("yhid", prefs.getString("SP_USER_ID", " "));
                requester.request(AppConstants.photoResultUrl, params);
            }
        });
    }

    /**
     * Asks the server for an audit token tied to this device; the reply goes to the photoTokenUrl
     * branch of onSuccess.
     */
    void fetchAuditToken() {
        Map<String, String> params = new HashMap<>();
        params.put("imei", CommonUtils.getDeviceId(this));
        requester.request(AppConstants.photoTokenUrl, params);
    }


    /**
     * Explains why a permission is needed; OK asks for it, Cancel only shows a message.
     */
    public static class PermissionRationaleDialog extends DialogFragment {

        private static final String KEY_MESSAGE = "message";
        private static final String KEY_PERMISSIONS = "permissions";
        private static final String KEY_REQUEST_CODE = "request_code";
        private static final String KEY_NOT_GRANTED_MESSAGE = "not_granted_message";

        /**
         * All values go into the arguments Bundle, which the fragment system keeps when it
         * re-creates the dialog, so onCreateDialog reads them from there and not from fields.
         */
        public static PermissionRationaleDialog newInstance(
                String message,
                String[] permissions,
                int requestCode,
                String notGrantedMessage) {
            PermissionRationaleDialog dialog = new PermissionRationaleDialog();

            Bundle arguments = new Bundle();
            arguments.putString(KEY_MESSAGE, message);
            arguments.putStringArray(KEY_PERMISSIONS, permissions);
            arguments.putInt(KEY_REQUEST_CODE, requestCode);
            arguments.putString(KEY_NOT_GRANTED_MESSAGE, notGrantedMessage);
            dialog.setArguments(arguments);

            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getString(KEY_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request is made on the hosting activity, so the result goes to
                            // its onRequestPermissionsResult with the stored request code.
                            String[] permissions = args.getStringArray(KEY_PERMISSIONS);
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(getActivity(),
                                    permissions,
                                    args.getInt(KEY_REQUEST_CODE));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling only shows the not-granted message; the permission is not
                            // requested and the camera stays off.
                            Toast.makeText(getActivity(),
                                    args.getString(KEY_NOT_GRANTED_MESSAGE),
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }
    }
}
