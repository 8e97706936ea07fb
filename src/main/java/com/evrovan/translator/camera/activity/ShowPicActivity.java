/*
 * Shows a picture passed as a URI string extra, runs recognition on it through a CameraPresenter,
 * and reflects loading, result and error states in its views. onCreate reads the extras, sets up
 * the views, then creates the presenter. Recognition itself is queued with img.post, so it runs
 * after layout has measured the image and after the presenter exists. The presenter drives the
 * screen back through the ShowPicView methods. Taps on the image or the toggle icon switch images
 * through the presenter, the share button builds a bitmap for a share dialog, and each resume may
 * offer the latest screenshot in a popup.
 */
package com.evrovan.translator.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.camera.ocr.CameraPresenter;
import com.evrovan.translator.camera.ocr.PresenterFactory;
import com.evrovan.translator.camera.view.ViewfinderView;
import com.evrovan.translator.feature.screenshot.PhotoPopupHelper;
import com.evrovan.translator.feature.screenshot.ScreenshotManager;
import com.evrovan.translator.feature.screenshot.ScreenshotReporter;
import com.evrovan.translator.image.saver.MediaBitmapSaver;
import com.evrovan.translator.share.CameraShareShower;
import com.evrovan.translator.share.ShareDataReporter;
import com.evrovan.translator.share.ShareShower;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.ThrottleUtils;
import com.evrovan.translator.widgets.TouchImageView;
import com.wlx.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 显示相机点击照片
 */

public class ShowPicActivity extends BaseActivity implements OnClickListener, ShowPicView {

    /**
     * Extra key for the handling mode, either TRANSLATE_HANDLE_TYPE_TEXT or
     * TRANSLATE_HANDLE_TYPE_MENU; onCreate defaults to TEXT when it is absent.
     */
    public static String KEY_TRANSLATE_HANDLE_TYPE = "key_translate_type";// 处理 文字 或者要点式

    /**
     * Extra holding the image location as a string that onCreate passes to Uri.parse, so callers
     * must always supply it.
     */
    public static String KEY_IMG_PATH = "IMG_PATH";

    /**
     * Holds one of CAMERA_TYPE, PHOTO_TYPE or ALBUM_TYPE; only ALBUM_TYPE changes presenter
     * behaviour, through setFromAlbum.
     */
    public static String KEY_FROM = "key_from";
    /**
     * Degrees that initView applies to the viewfinder and the error text; defaults to 0.
     */
    public static String KEY_ROTATION_DEGREE = "key_rotation_degree";

    public static final int CAMERA_TYPE = 998;
    public static final int PHOTO_TYPE = 999;
    public static final int ALBUM_TYPE = 997;

    /**
     * Created on the first screenshot found and reused on later resumes.
     */
    private PhotoPopupHelper mPopWindow;

    /**
     * In TEXT mode the bottom button shows watch_text and opens the translate page. In MENU mode
     * it shows photo_again, reports the action and finishes.
     */
    public static int TRANSLATE_HANDLE_TYPE_TEXT = 0;
    public static int TRANSLATE_HANDLE_TYPE_MENU = 1;

    public static void startActivity(Context context, String pic, int from, int translateType, int rotationDegree) {
        Intent i = new Intent();
        i.putExtra(ShowPicActivity.KEY_IMG_PATH, pic);
        i.putExtra(ShowPicActivity.KEY_TRANSLATE_HANDLE_TYPE, translateType);
        i.putExtra(ShowPicActivity.KEY_FROM, from);
        i.putExtra(ShowPicActivity.KEY_ROTATION_DEGREE, rotationDegree);
        i.setClass(context, ShowPicActivity.class);
        context.startActivity(i);
    }

    // 控件
    private TouchImageView img; // 显示在扫描仪下面的图片
    private ViewfinderView mViewfinderView; // 扫描仪
    private TextView resultTv; // 结果显示
    private TextView coverBg; // 遮盖
    private TextView bottomBtn; // 下方浮动按钮
    private ImageView mTranslateView; //翻译与原文切换
    private View mTranslateTextView;

    private CameraPresenter presenter;// 控制器

    /**
     * Stays 0 until the posted runnable in initView measures img; getImageHeight returns it.
     */
    private int mImageHeight = 0;
    private int mHandleType;

    private ShareShower mShareShower;

    /**
     * Only the share button is handled, and all clicks are ignored until the presenter reports it
     * is ready.
     */
    @Override
    public void onClick(View v) {
        if (presenter.isReady()) {
            switch (v.getId()) {
                case R.id.camera_shared_btn:
                    showShare();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        Intent intent = getIntent();
        Uri uri = Uri.parse(intent.getStringExtra(ShowPicActivity.KEY_IMG_PATH));
        mHandleType = intent.getIntExtra(ShowPicActivity.KEY_TRANSLATE_HANDLE_TYPE,
                ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT);
        initView(intent.getIntExtra(ShowPicActivity.KEY_ROTATION_DEGREE, 0), uri);
        // A missing KEY_FROM counts as CAMERA_TYPE.
        int type = getIntent().getIntExtra(KEY_FROM, CAMERA_TYPE);
        // The listeners and the posted runnable set up in initView touch presenter only after
        // onCreate returns, so creating it here is early enough.
        presenter = PresenterFactory.create(this, uri);
        if (type == ALBUM_TYPE) {
            presenter.setFromAlbum(true);
        }
        presenter.reportShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; when no screenshot is found, onNotFound does nothing.
        ScreenshotManager.getInstance(this).findLatestScreenshot(new ScreenshotManager.ScreenshotListener() {
            @Override
            public void onFound(final String path, long createTime, int width, int height) {
                if (mPopWindow == null) {
                    mPopWindow = new PhotoPopupHelper();
                }
                // After 500 ms, the popup is anchored on bottomBtn with offsets of 26 dp and -160
                // dp, converted to pixels.
                mTranslateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean showPopWindow = mPopWindow.showPhotoPopup(false, DensityUtils.dipToPx(ShowPicActivity.this, 26.0F),
                                DensityUtils.dipToPx(ShowPicActivity.this, -160.0F), ShowPicActivity.this, bottomBtn, path, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens a new instance of this screen for the screenshot,
                                        // as PHOTO_TYPE in text mode with no rotation.
                                        ShowPicActivity.startActivity(v.getContext(), "file://" + path, PHOTO_TYPE, TRANSLATE_HANDLE_TYPE_TEXT, 0);
                                        mPopWindow.dismiss();
                                        new ScreenshotReporter().reportResultPopupClick();
                                    }
                                });
                        // The popup is reported shown only when it really was.
                        if (showPopWindow)
                            new ScreenshotReporter().reportResultPopupShow();
                    }
                }, 500);
            }

            @Override
            public void onNotFound() {

            }
        });
    }

    /**
     * 初始化 views
     */
    private void initView(int rotation, final Uri uri) {
        findViewById(R.id.camera_shared_btn).setOnClickListener(this);
        mViewfinderView = findViewById(R.id.viewfinder_scan);
        mViewfinderView.setRotation(rotation);
        resultTv = findViewById(R.id.camera_error_text_view);
        resultTv.setRotation(rotation);
        coverBg = findViewById(R.id.cover_bg);
        bottomBtn = findViewById(R.id.watch_text);

        bottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHandleType == TRANSLATE_HANDLE_TYPE_MENU) {
                    presenter.reportResultAction();
                    finish();
                } else {
                    presenter.openTranslatePage();
                }
            }
        });
        initTitle();

        img = findViewById(R.id.img);
        img.setImageURI(uri);
        // Deferring to after layout makes getMeasuredHeight return the real height, and
        // recognition starts only once that height is stored.
        img.post(new Runnable() {
            @Override
            public void run() {
                mImageHeight = img.getMeasuredHeight();
                presenter.recognize(uri);
            }
        });

        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling needs a ready presenter and a pass from ThrottleUtils with a 500 ms
                // interval, which limits repeated taps.
                if (presenter.isReady() && ThrottleUtils.allowActionAfter(500L)) {
                    presenter.toggleImage();
                }
            }
        });

        mTranslateView = findViewById(R.id.pic_translate_view);
        mTranslateTextView = findViewById(R.id.pic_translate_txt);
        mTranslateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same gate as tapping the image, so both controls toggle alike.
                if (presenter.isReady() && ThrottleUtils.allowActionAfter(500L)) {
                    presenter.toggleImage();
                }
            }
        });

        // The button label matches the mode handled in its onClick above.
        if (mHandleType == TRANSLATE_HANDLE_TYPE_MENU) {
            bottomBtn.setText(R.string.photo_again);
        } else {
            bottomBtn.setText(R.string.watch_text);
        }
    }

    @Override
    protected String getCancleTag() {
        return ShowPicActivity.class.getSimpleName();
    }

    private void initTitle() {
        findViewById(R.id.tab_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showLoading() {
        mViewfinderView.setVisibility(View.VISIBLE);
        mViewfinderView.setDrawScanRect(true);
    }

    @Override
    public void showResult() {
        bottomBtn.setVisibility(View.VISIBLE);

        if (presenter.isJapanese()) {
            forbidBottomClick();
        }

        coverBg.setVisibility(View.GONE);
        mViewfinderView.setVisibility(View.GONE);
        mViewfinderView.setDrawScanRect(false);
        presenter.reportDuration();
    }

    @Override
    public void showErr(int messageId) {
        String err = getString(messageId);
        // When offline, the no-network text replaces the given message and reportFinish is not
        // called.
        if (!NetworkUtils.isNetworkConnected(this)) {
            err = getString(R.string.no_network_alert);
        } else {
            presenter.reportFinish();
        }

        bottomBtn.setVisibility(View.VISIBLE);
        // In TEXT mode the button is disabled after an error. In MENU mode it stays clickable and
        // still finishes the screen.
        if (mHandleType == TRANSLATE_HANDLE_TYPE_TEXT) {
            forbidBottomClick();
        }

        resultTv.setVisibility(View.VISIBLE);
        resultTv.setText(err);
        mViewfinderView.setVisibility(View.GONE);
        mViewfinderView.setDrawScanRect(false);
    }

    /**
     * Disables the button and greys its text; nothing in this class enables it again.
     */
    private void forbidBottomClick() {
        bottomBtn.setClickable(false);
        bottomBtn.setTextColor(getResources().getColor(R.color.text_c8c8c8));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        img.setImageBitmap(bitmap);
    }

    @Override
    public int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public void showTranslatedView(boolean isShow, Uri url, Bitmap bitmap) {
        // A non-null URI takes priority over the bitmap. The toggle icon shows me_open when isShow
        // is true and me_close otherwise.
        if (url != null) {
            img.setImageURI(url);
        } else {
            img.setImageBitmap(bitmap);
        }
        mTranslateView.setImageResource(isShow ? R.drawable.me_open : R.drawable.me_close);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void showShare() {
        // A new bitmap is built on every call, but the shower and its listener are created only on
        // the first call and then reused.
        final Bitmap bitmap = presenter.createShareBitmap();
        if (mShareShower == null) {
            mShareShower = new CameraShareShower(bitmap);
            mShareShower.setShareListener(new CameraShareShower.CameraShareListener() {
                @Override
                public void onWeixinShareStart(boolean isWechatFriends, String area) {
                }

                @Override
                public void onQqShareStart(String area) {
                }

                @Override
                public void onSavePicture() {
                    // Saving to the gallery also closes the share dialog.
                    MediaBitmapSaver.saveToGallery(bitmap);
                    mShareShower.dismissDialog();
                }
            });
        }
        mShareShower.showShareDialog(this, "", "", false, "", new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Toast.makeText(getContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
                new ShareDataReporter().reportShareSuccess();
            }

            @Override
            public void onFail(int i, String s) {
                Toast.makeText(getContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
                new ShareDataReporter().reportShareFail();
            }
        });
        // The dialog-shown event is reported on each call, separately from the success and failure
        // reports.
        new ShareDataReporter().reportShareShow();
    }

}
