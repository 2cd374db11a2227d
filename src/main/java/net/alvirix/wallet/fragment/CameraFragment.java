/*
 * Hosts a CameraView that previews, switches lens, toggles flash and captures photos, then hands
 * each saved JPEG to PhotoFilterActivity. The preview is started on resume or when the fragment is
 * shown again, but only after the camera permission check passes, and it is stopped on stop or
 * hide. Capture is asynchronous: takePicture leads to pictureCallback, which posts the disk write
 * to a lazily created background HandlerThread and then opens the filter screen with the saved
 * path. flashMode drives both the flash icon and the camera's flash setting.
 */
package net.alvirix.wallet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.wonderful.PhotoFilterActivity;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PermissionUtil;

/**
 * 摄像头图片拍摄器
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused across onCreateView calls, so the camera view and the click
     * listeners are wired only on the first inflation.
     */
    private View rootView;

    // 摄像头
    private CameraView cameraView;
    /**
     * Created on first use by getBackgroundHandler and used to run photo writes outside the camera
     * callback.
     */
    private Handler backgroundHandler;

    private ImageView flashImage;
    /**
     * Only FLASH_OFF and FLASH_ON are ever assigned here, so the icon logic needs just these two
     * states.
     */
    private int flashMode = CameraView.FLASH_OFF;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Repeat calls skip inflation and return the same rootView, which removeView detaches from
        // its old parent so it can be attached to the new container.
        if (rootView == null) {
            // 初始化当前的View
            rootView = inflater.inflate(R.layout.fragment_camera, container, false);
            // 初始化整个页面
            initView();
            // 获取数据渲染到页面上
            updateViewData();
        }
        // 移除父亲View
        super.removeView(rootView);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();

        cameraView = rootView.findViewById(R.id.cameraView);
        // Every takePicture result is delivered through pictureCallback.
        cameraView.addCallback(pictureCallback);

        rootView.findViewById(R.id.backImg).setOnClickListener(this);
        rootView.findViewById(R.id.reverseImg).setOnClickListener(this);

        flashImage = rootView.findViewById(R.id.flashImg);
        flashImage.setOnClickListener(this);

        rootView.findViewById(R.id.takenPictureImg).setOnClickListener(this);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();

        updateFlashIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCameraIfPermitted();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraView.stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding and showing a fragment does not pass through onResume or onStop, so the camera is
        // stopped and restarted here as well.
        if (hidden) {
            cameraView.stop();
        } else {
            startCameraIfPermitted();
        }
    }

    /**
     * 对点击事件进行分发
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                RxBus.getDefault().send(new RxBusEvent(1068));
                break;
            case R.id.reverseImg:
                switchCamera();
                break;
            case R.id.flashImg:
                toggleFlash();
                break;
            case R.id.takenPictureImg:
                AnimatorUtil.clickViewScaleAnimator(view);
                // This only requests a capture; the image bytes arrive later in onPictureTaken.
                cameraView.takePicture();
                break;
        }
    }

    private void startCameraIfPermitted() {
        try {
            // A failed check skips start; any exception from the check or from start is handled as
            // a permission problem and opens the settings dialog.
            if (PermissionUtil.checkCameraPermission(this, getActivity())) {
                cameraView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionUtil.showPermissionSettingDialog(getActivity(),
                    activity.getString(R.string.camera_permission_title),
                    activity.getString(R.string.camera_permission_hint));
        }
    }

    /**
     * 切换闪光灯
     */
    private void toggleFlash() {
        // Each tap flips the state, e.g. OFF to ON then ON to OFF; the icon is updated before the
        // camera setting is applied.
        if (flashMode == CameraView.FLASH_OFF) {
            flashMode = CameraView.FLASH_ON;
        } else {
            flashMode = CameraView.FLASH_OFF;
        }

        updateFlashIcon();
        cameraView.setFlash(flashMode);
    }

    private void updateFlashIcon() {
        flashImage.setImageResource(flashMode == CameraView.FLASH_OFF ? R.drawable.camera_flash_close : R.drawable.camera_flash_open);
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        int facing = cameraView.getFacing();
        // Front becomes back, and any other facing becomes front.
        cameraView.setFacing(facing == CameraView.FACING_FRONT ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
    }

    /**
     * 照片的回调监听
     */
    private CameraView.Callback pictureCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            // The write is posted to the background handler instead of being done inside the
            // callback itself.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 首先需要存储图片到本地系统中：
                    String path = SystemUtil.getPhotoFolder() + IOLib.UUID() + ".jpg";
                    LogUtil.d("nnn", "path=" + path);
                    File file = new File(path);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();

                        // Reached only after the whole array is written and the stream closed, so
                        // the filter screen gets a complete file; on IOException it is not opened.
                        PhotoFilterActivity.startActivity(activity, path);
                    } catch (IOException e) {
                        Log.w(TAG, "Cannot write to " + file, e);
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                // Ignore
                            }
                        }
                    }
                }
            });
        }
    };

    private Handler getBackgroundHandler() {
        // One HandlerThread is started on the first capture and later captures reuse its looper,
        // so photos are written one at a time in the order they arrive.
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }
}
