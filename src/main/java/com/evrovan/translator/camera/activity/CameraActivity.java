/*
 * Runs a camera screen with a SurfaceView preview driven by a CameraController, plus buttons for
 * back, flash, gallery and capture. onCreate builds the views and reads the screen size before it
 * creates the controller. onResume opens the camera and starts orientation listening, and onPause
 * releases both, so the camera is held only while the screen is resumed. The
 * CameraActivityCallback methods (rotation, flash icon, blur overlay, errors, captured path) are
 * the hooks handed to the controller as this. Orientation changes animate the controls through
 * RotationStateManager, whose degrees go with each capture to ShowPicActivity; ShowPicActivity
 * also receives gallery picks and a recent screenshot chosen from a popup.
 */
package com.evrovan.translator.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.BaseGestureActivity;
import com.evrovan.translator.camera.activity.rotation.RotationStateManager;
import com.evrovan.translator.camera.ocr.CameraController;
import com.evrovan.translator.camera.report.CameraReporter;
import com.evrovan.translator.camera.view.RotationView;
import com.evrovan.translator.feature.screenshot.PhotoPopupHelper;
import com.evrovan.translator.feature.screenshot.ScreenshotManager;
import com.evrovan.translator.feature.screenshot.ScreenshotReporter;
import com.evrovan.translator.translate.CameraPermissionChecker;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.ThrottleUtils;
import com.evrovan.translator.utils.orientation.OrientationCallback;
import com.evrovan.translator.utils.orientation.OrientationDetector;
import com.evrovan.translator.utils.orientation.OrientationManager;
import com.wlx.common.util.NetworkUtils;
import com.wlx.common.util.ToastUtils;

public class CameraActivity extends BaseGestureActivity implements View.OnClickListener, CameraActivityCallback {
    /**
     * Created in initSensor, started in onResume and stopped in onPause, so orientation events
     * arrive only while the screen is resumed.
     */
    private OrientationDetector mScreenRotateManager;
    private SurfaceHolder mHolder;
    private SurfaceView surfaceView;
    private ImageView mImgLight;
    private ImageView mImgPhoto;
    private ImageView mBlurView;

    private int mTouchSlop;
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel value that DensityUtils.dip2px gives for 110, read once at construction through the
     * application context; getPreviewVisibleHeight subtracts it from screenHeight.
     */
    private int bottomBarHeight = DensityUtils.dip2px(SogouApplication.getInstance(), 110f);

    private CameraController cameraController;
    private static final int REQ_CODE_LOAD_IMAGE_FROM_LOCAL = 1;

    private RotationView mRotationView;
    /**
     * Holds the rotation the controls are animated to; its current degrees go to ShowPicActivity
     * with each capture, and onDestroy cancels any running animation.
     */
    private RotationStateManager mRotationManager = new RotationStateManager();
    private View[] rotationViews;

    private CameraReporter mReporter;
    /**
     * Set in onCreate; onDestroy reports the time elapsed since then.
     */
    private long mStartTime = 0;
    /**
     * Created when the first screenshot is found and reused on later resumes; onPause dismisses
     * it.
     */
    private PhotoPopupHelper mPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initSensor();
        initView();
        initData();
        mStartTime = System.currentTimeMillis();
        mReporter = new CameraReporter();
        mReporter.reportOpen();
        // Must come after initView and initData, because it takes the mHolder and screen size they
        // set, along with this as the callback.
        cameraController = new CameraController(this, mHolder, screenWidth, screenHeight);
    }

    /**
     * 初始化传感器，用于屏幕旋转检测
     */
    private void initSensor() {
        mScreenRotateManager = new OrientationManager(this);
        // The listener field is initialized when the instance is built, before onCreate runs, so
        // it is non-null here.
        mScreenRotateManager.setCallback(mScreenChangeListener);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        findViewById(R.id.tab_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initTitle();
        surfaceView = findViewById(R.id.surfaceView);
        mHolder = surfaceView.getHolder();
        mBlurView = findViewById(R.id.blur_view);
        ImageView mImgCamera = findViewById(R.id.img_camera);
        mImgCamera.setOnClickListener(this);
        ImageView mImgLeft = findViewById(R.id.tab_back);
        // Replaces the listener initTitle set on this same view, so back clicks go through the
        // throttled branch of onClick.
        mImgLeft.setOnClickListener(this);
        mImgLight = findViewById(R.id.img_light);
        mImgLight.setOnClickListener(this);
        mImgPhoto = findViewById(R.id.img_photo);
        mImgPhoto.setOnClickListener(this);

        mRotationView = findViewById(R.id.camera_rotation_view);
        rotationViews = new View[]{mImgLeft, mImgLight, mImgPhoto, mImgCamera};
    }

    private void initData() {
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full display size in pixels, captured once; it sizes the controller and feeds
        // getPreviewVisibleHeight.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below API 23 there is no runtime grant to query, so CameraPermissionChecker probes the
        // camera instead; from 23 on, the granted state is checked. Either way only a toast is
        // shown, and the screen stays open.
        if (Build.VERSION.SDK_INT < 23) {
            if (!CameraPermissionChecker.isCameraAvailable()) {
                Toast.makeText(this, "您没有打开相机权限,功能不能正常使用哟~", Toast.LENGTH_LONG).show();
            }
        } else {
            if (android.content.pm.PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, "android.permission.CAMERA")) {
                Toast.makeText(this, "您没有打开相机权限,功能不能正常使用哟~", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause releases it.
        cameraController.open(mHolder);
        mScreenRotateManager.startListening();
        // Looks for a recent screenshot on each resume; onNotFound does nothing.
        ScreenshotManager.getInstance(this).findLatestScreenshot(new ScreenshotManager.ScreenshotListener() {
            @Override
            public void onFound(final String imgPath, long time, int width, int height) {
                if (mPopWindow == null) {
                    mPopWindow = new PhotoPopupHelper();
                }
                // Any popup still showing is dismissed before a new one is scheduled 500 ms later.
                mPopWindow.dismiss();
                mImgPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Not shown once the screen has been paused meanwhile.
                        if (!isActiveInFront()) {
                            return;
                        }
                        // The popup is placed relative to mRotationView at offsets of 4 and -60
                        // dp, and the show event is reported only when showPhotoPopup returns
                        // true.
                        if (mPopWindow.showPhotoPopup(false, DensityUtils.dip2px(CameraActivity.this, 4f),
                                DensityUtils.dip2px(CameraActivity.this, -60f), CameraActivity.this, mRotationView, imgPath, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The screenshot path becomes a file URI string for
                                // ShowPicActivity, with rotation 0.
                                ShowPicActivity.startActivity(v.getContext(), "file://" + imgPath,
                                        ShowPicActivity.PHOTO_TYPE,
                                        ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT, 0);
                                mPopWindow.dismiss();
                                new ScreenshotReporter().reportCameraPopupClick();
                            }
                        })) {
                            new ScreenshotReporter().reportCameraPopupShow();
                        }
                    }
                }, 500);
            }

            @Override
            public void onNotFound() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraController.release();
        mScreenRotateManager.stopListening();
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Milliseconds since onCreate, sent as a string; opened at 1000 and destroyed at 6000
        // gives 5000.
        mReporter.reportDuration(System.currentTimeMillis() - mStartTime + "");
        super.onDestroy();
        mRotationManager.cancelAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_back: {
                // Back and gallery act only when ThrottleUtils.allowActionAfter(1500) returns
                // true, and capture only when allowActionAfter(2000) does; flash has no such gate.
                if (ThrottleUtils.allowActionAfter(1500)) {
                    finish();
                }
            }
            break;
            case R.id.img_photo: {
                if (ThrottleUtils.allowActionAfter(1500)) {
                    onGalleryClick();
                    mReporter.reportGalleryClick();
                }
            }
            break;
            case R.id.img_camera: {
                if (ThrottleUtils.allowActionAfter(2000)) {
                    // With no network, a toast is shown and takePicture is never called.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        cameraController.takePicture();
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.no_network_alert));
                    }
                }
            }
            break;
            case R.id.img_light: {
                // The flash icon changes only through showLight, not here.
                cameraController.toggleFlash();
                mReporter.reportFlashClick();
                break;
            }
        }
    }

    /**
     * 相册
     */
    private void onGalleryClick() {
        Analytics.onEvent("camera_photo_select_click");
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQ_CODE_LOAD_IMAGE_FROM_LOCAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the gallery request that carries a Uri is handled; the
        // preview is stopped before ShowPicActivity opens with the Uri string and rotation 0.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_LOAD_IMAGE_FROM_LOCAL && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            cameraController.stopPreview();
            ShowPicActivity.startActivity(this, selectedImage.toString(), ShowPicActivity.ALBUM_TYPE, ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT, 0);
        }
    }

    // 屏幕随重力感应旋转的回调
    private OrientationCallback mScreenChangeListener = new OrientationCallback() {
        @Override
        public void onRotationChanged(int rotation, int newRotation) {
            // Both the old and the new rotation are passed, so the controls animate from one to
            // the other.
            mRotationManager.animateRotation(mRotationView, rotationViews, rotation, newRotation);
        }
    };

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Every scroll is reported as handled.
        return true;
    }

    @Override
    public int getRotation() {
        // Returns the display's current rotation constant, not the sensor-derived rotation.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public void startPictureActivity(String path) {
        // Passes the current rotation state's degrees along with the captured path.
        ShowPicActivity.startActivity(this, path, ShowPicActivity.CAMERA_TYPE, ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT,
                mRotationManager.getCurrentState().degrees);
    }

    @Override
    public void makeBlurView(Bitmap bitmap) {
        // Shows the bitmap fully opaque at once, then after 400 ms fades it to alpha 0 over 1000
        // ms; afterwards the view stays VISIBLE at alpha 0, because the end listener only calls
        // super.
        mBlurView.setAlpha(1);
        mBlurView.setVisibility(View.VISIBLE);
        mBlurView.setImageBitmap(bitmap);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBlurView, "alpha", 0).setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.setStartDelay(400L);
        animator.start();
    }

    @Override
    public void showLight(boolean open) {
        mImgLight.setImageResource(open ? R.drawable.bt_light_on : R.drawable.bt_light_off);
    }

    @Override
    public void error(int errorType) {
        // Only error type 1 is handled, with a toast and finish; any other value is ignored.
        switch (errorType){
            case 1: {
                Toast.makeText(this, R.string.camera_null_error_msg, Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
        }
    }

    @Override
    public int getPreviewVisibleHeight() {
        // For example, a screenHeight of 1920 and a bottomBarHeight of 330 give 1590.
        return screenHeight - bottomBarHeight;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
