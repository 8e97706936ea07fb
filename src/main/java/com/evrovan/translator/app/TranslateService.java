/*
 * Runs in the background to watch the clipboard and start CrossingDictActivity with copied text,
 * drive the in-app update flow, and play audio through a bound binder. Clipboard watching is
 * turned on and off by StatusHolder events and a stored preference, and a ToggleState event can
 * make it skip one copy. Update checks and downloads are triggered by IntRange events on the event
 * bus. Results are posted back as IntRange events with other start values, so the service receives
 * its own posts but ignores them. A successful check stores the server's ProgressInfo, which a
 * later download requires, and the downloaded file must pass size and signature checks before
 * install.
 */
package com.evrovan.translator.app;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.translator.AudioPlayer;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.AudioBean;
import com.evrovan.translator.bean.ProgressInfo;
import com.evrovan.translator.crossing.CrossingDictActivity;
import com.evrovan.translator.datareport.ReportManager;
import com.evrovan.translator.model.IntRange;
import com.evrovan.translator.model.ToggleState;
import com.evrovan.translator.model.StatusHolder;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.home.HomeModel;
import com.evrovan.translator.utils.ApkUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.StorageUtils;
import com.evrovan.translator.utils.StringCheckUtils;
import com.evrovan.translator.utils.TextFormatUtils;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.core.HttpResponse;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TranslateService extends Service {

    /**
     * Created once and reused by every register and remove call.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mChangedListener;
    /**
     * Time of the last copy that passed the filters, used for the 500 ms debounce.
     */
    private long mLastCopyTime = 0;
    /**
     * Read from prefs only when the listener is first created; after that, only StatusHolder count
     * 2 changes it.
     */
    private boolean mIsOnlyEnglish = false;
    private Handler mHandler;
    private HomeModel mSource;
    private AudioPlayer mAudioPlayer;

    private HttpClient.ProgressListener mDownloadProgressListener;
    /**
     * Holds the data from the last successful check response, which may be null. It stays null
     * until a check succeeds.
     */
    private ProgressInfo mUpdateBean;

    /**
     * When false, the next accepted copy is consumed without opening the popup, and the flag
     * resets to true.
     */
    private boolean mIsNeedCrossing = true;

    @Override
    public void onCreate() {
        EventBusHelper.register(this);
        super.onCreate();
        // The default is true, so copies are watched unless the user has turned this off.
        if (Prefs.getInstance().getBoolean("COPY_NEED_TRANSLATE", true)) {
            registerCopyEvent();
        }
        mHandler = new Handler(getMainLooper());
        mSource = new HomeModel();
        mAudioPlayer = new AudioPlayer();
        ReportManager.getInstance().uploadOffline();
        mDownloadProgressListener = new HttpClient.ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                // Every progress callback posts the same (96, 3) event and ignores current and
                // total.
                sendUpdateEvent(96, 3);
            }
        };
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void registerCopyEvent() {

        // 取得系统剪贴板服务
        final ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is built only on the first call, but each call still adds it to the
        // clipboard manager.
        if (mChangedListener == null) {

            mIsOnlyEnglish = Prefs.getInstance().getBoolean("COPY_ONLY_ENLISH", false);
            mChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    long newCopyTime = System.currentTimeMillis();
                    if (clipboardManager.hasPrimaryClip()) {// 判断剪贴板中是否有数据
                        // 取得剪贴板数据
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        // Only the first clip item is considered.
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item == null) {
                            return;
                        }
                        CharSequence text = item.getText();
                        if (TextUtils.isEmpty(text)) {
                            // Falls back to the item's HTML text with tags and symbols stripped
                            // when plain text is empty.
                            text = item.getHtmlText();
                            if (!TextUtils.isEmpty(text)) {
                                text = TextFormatUtils.removeTagsAndSymbols(text.toString(), true);
                            }
                        }
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Copies at 1000 ms and 1400 ms leave the second dropped, since 400 <=
                        // 500, while a copy at 1600 ms is accepted. The check comes before the
                        // Chinese filter, which compares against the last accepted time.
                        if (newCopyTime - mLastCopyTime <= 500) {
                            return;
                        }
                        // In English-only mode, any text containing Chinese is dropped without
                        // updating mLastCopyTime.
                        if (mIsOnlyEnglish && StringCheckUtils.containsChinese(text.toString())) {
                            return;
                        }
                        // The time is recorded before the skip check, so a copy consumed by
                        // mIsNeedCrossing still restarts the debounce window.
                        mLastCopyTime = newCopyTime;
                        if (!mIsNeedCrossing) {
                            mIsNeedCrossing = true;
                            return;
                        }
                        final CharSequence sequence = text;
                        // Opens the activity 300 ms later on the main looper. NEW_TASK is required
                        // to start an activity from a service context, and any failure to start is
                        // swallowed.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent intent = new Intent(TranslateService.this, CrossingDictActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("crossing_copy_text", sequence);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }, 300);
                    }
                }
            };
        }
        //为剪贴板管理器设置改变侦听器
        clipboardManager.addPrimaryClipChangedListener(mChangedListener);

    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        // Detaches the clipboard listener so it no longer calls into the destroyed service.
        removeCopyEvent();
        super.onDestroy();
        if(null != mAudioPlayer)
            mAudioPlayer.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needCrossingPage(ToggleState state) {
        mIsNeedCrossing = state.enabled;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void changeCrossingState(StatusHolder event) {
        // Null events and count 0 are ignored, and counts other than 1 and 2 fall through the
        // switch with no effect.
        if (event == null || event.count == 0) {
            return;
        }
        switch (event.count) {
            case 1:
                // The choice is saved first, so it also controls registration in onCreate on the
                // next start.
                Prefs.getInstance().putBoolean("COPY_NEED_TRANSLATE", event.active);
                if (event.active) {
                    registerCopyEvent();

                } else {
                    removeCopyEvent();
                }
                break;
            case 2:
                Prefs.getInstance().putBoolean("COPY_ONLY_ENLISH", event.active);
                mIsOnlyEnglish = event.active;
                break;
        }
    }

    /**
     * 移除剪贴板监听
     */
    public void removeCopyEvent() {

        final ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (mChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(mChangedListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void checkUpdate(IntRange event) {
        // Only start 99 with end 2 starts a check. The events this service posts use starts 96 to
        // 98, so they never retrigger it.
        if (event.end == 2 &&
                event.start == 99) {
            mSource.checkAppVersion(new ResponseHandler<ProgressInfo>() {
                @Override
                public void onSuccess(HttpResponse<ProgressInfo> entityResponse) {
                    mUpdateBean = entityResponse.getData();
                    if (mUpdateBean != null){
                        // If the installed version is at least the server's version, no update is
                        // offered. Otherwise a matching earlier download that still exists on disk
                        // gets a different status than a fresh one, and the tip flag is set.
                        if (DensityUtils.getVersionCode() >= mUpdateBean.getVersionCode()) {
                            sendUpdateEvent(98, 13);
                        } else {
                            if (Prefs.getInstance().getInt("DOWNLOAD_VERISON_CODE", 0)
                                    >= mUpdateBean.getVersionCode()
                                    && StorageUtils.isRegularFile(ApkUtils.getApkPath(SogouApplication.getInstance()))) {
                                sendUpdateEvent(98, 12);
                                sendUpdateEvent(97, 12);
                            } else {
                                sendUpdateEvent(98, 10);
                                sendUpdateEvent(97, 10);
                            }
                            Prefs.getInstance().putBoolean("DOWNLOAD_TIP_SHOW", true);
                        }
                    }
                }

                @Override
                public void onError(HttpResponse<ProgressInfo> entityResponse) {
                    // A failed request posts (96, 13), while a successful check posts under start
                    // 98 and sometimes 97.
                    sendUpdateEvent(96, 13);
                }
            },EntryActivity.class.getSimpleName());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void startDownload(IntRange event) {
        // Only start 99 with end 1 starts a download, and only after a check has stored data with
        // a non-empty URL.
        if (event.start == 99 &&
                event.end == 1) {
            // A download needs a prior successful check to fill mUpdateBean. The download URL must
            // end with ".apk".
            if (mUpdateBean == null || TextUtils.isEmpty(mUpdateBean.getDownloadUrl())) {
                return;
            }
            if (!mUpdateBean.getDownloadUrl().endsWith(".apk")) {
                sendUpdateEvent(98, 11);
                return;
            }
            mSource.downloadFile(mUpdateBean.getDownloadUrl(), mDownloadProgressListener, new ResponseHandler<File>() {
                @Override
                public void onSuccess(HttpResponse<File> response) {
                    File apkFile = response.getData();
                    // Files shorter than getSize() bytes are deleted and reported as an error.
                    if (apkFile.length() < mUpdateBean.getSize()) {
                        StorageUtils.deleteFile(apkFile.getAbsolutePath());
                        onError(response);
                    } else {
                        if (apkFile != null) {
                            // A file whose package or signatures differ from this app's is deleted
                            // and reported through onError like a short download.
                            if (!isSignedLikeThisApp(apkFile)) {
                                StorageUtils.deleteFile(apkFile.getAbsolutePath());
                                onError(response);
                                return;
                            }
                            // Stored before install so checkInstalledUpdate can recognise the installed
                            // update on the next launch.
                            Prefs.getInstance().putInt("DOWNLOAD_VERISON_CODE", mUpdateBean.getVersionCode());
                            ApkUtils.installApk(getApplicationContext(), apkFile);
                            // Posted after installApk returns, so it marks the install launch
                            // rather than its completion.
                            sendUpdateEvent(96, 12);
                        } else
                            onError(response);
                    }
                }

                @Override
                public void onError(HttpResponse<File> response) {
                    sendUpdateEvent(98, 11);
                }
            });
        }
    }

    /**
     * Accepts the archive only if all of these hold: the package manager can parse it, its package
     * name equals this app's, and its signature array is non-empty and equals the installed app's
     * element by element in order. A parse failure or a failed lookup of the installed package
     * returns false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each post uses a fresh IntRange, so subscribers never share one mutable event object.
     */
    private void sendUpdateEvent(int start, int end) {
        IntRange updateEvent = new IntRange();
        updateEvent.start = start;
        updateEvent.end = end;
        EventBusHelper.post(updateEvent);
    }

    /**
     * Gives bound clients control of the service's single AudioPlayer, which is released in
     * onDestroy.
     */
    public class TranslateBinder extends Binder {
        public void setPlayerListener(AudioPlayer.AudioPlayerListener listener){
            if(null != mAudioPlayer)
                mAudioPlayer.setListener(listener);
        }

        public void playAudio(AudioBean bean) {
            if(null != mAudioPlayer) {
                // Stopping first makes a new clip replace any clip already playing.
                mAudioPlayer.stop();
                mAudioPlayer.play(bean);
            }
        }

        public void stopAudio(){
            mAudioPlayer.stop();
        }
    }

    /**
     * Created with the service instance, so it exists before the first onBind.
     */
    private final TranslateBinder mBinder = new TranslateBinder();

}
