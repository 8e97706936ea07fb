/*
 * Sets up app-wide services when the application starts. Push setup runs in every process, and
 * version info is read in every process whose name can be resolved. The full library, database,
 * image and analytics setup in initAll runs only in the main process, which is also the only place
 * the static instance is set. initAll's steps run in a fixed order and end by starting
 * TranslateService and clearing the stored update marker once the downloaded version is the one
 * installed. One step reaches into Android framework internals by reflection to drop certain
 * notification messages.
 */
package com.evrovan.translator.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evrovan.plus.SogouPlus;
import com.evrovan.talking.OfflineTtsManager;
import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.app.multidex.SogouMultiDexApplication;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.push.PushHelper;
import com.evrovan.translator.image.saver.ImageRepository;
import com.evrovan.translator.url.UrlConstants;
import com.evrovan.translator.utils.ChannelUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.EventLogger;
import com.evrovan.translator.utils.ProcessUtils;
import com.evrovan.translator.utils.StoragePaths;
import com.wlx.common.imagecache.ImageLoader;
import com.wlx.common.imagecache.ImageLoaderConfig;
import com.wlx.common.util.CommonConfig;
import com.wlx.common.util.ContextHolder;
import com.wlx.common.util.OnceModule;
import com.wlx.common.util.OnceTask;
import com.wlx.common.util.ReflectUtils;
import com.wlx.common.util.SystemInfo;

import java.io.File;
import java.lang.reflect.Method;

public class SogouApplication extends SogouMultiDexApplication {

    /**
     * Filled by initVersionInfo. They keep "" and 0 when the package lookup fails or when the
     * process name cannot be resolved.
     */
    public static String VERSION_NAME = "";
    public static int VERSION_CODE = 0;

    private static SogouApplication instance = null;

    /**
     * Returns null in any process other than the main one, and in the main process before
     * onCreate2 has run.
     */
    public static SogouApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate2() {
        // Push setup comes before the process check, so it runs in every process of the app,
        // including those where ensureInitOnce returns early.
        initUmengPush(this);
        ensureInitOnce();
    }

    private void ensureInitOnce()
    {
        String name = ProcessUtils.getCurrentProcessName(this);
        if (name == null) {
            return;
        }
        // Version info is read in any named process. Only a process whose name equals the package
        // name exactly gets the instance and initAll; a process whose name adds anything to the
        // package name fails the equals test.
        initVersionInfo();
        /** App主进程只初始化一次 注意**/
        if (name.equals(getApplicationContext().getPackageName())) {
            instance = this;
            initAll();
        }
    }

    private void initUmengPush(Context context) {
        PushHelper.initPush(context);
    }

    public void initAll() {
        IflytekTts.init(this);
        // The speed is stored as an int (default 5) and passed as its decimal string, so 5 becomes
        // "5".
        IflytekTts.getInstance().setSpeed("" + Prefs.getInstance().getInt("tts_Speed", 5));
        OfflineTtsManager.init(this);
        ContextHolder.init(this.getApplicationContext());
        com.wlx.base.BaseLibrary.init(this);
        initImageCache();
        // Called only for its side effect; the returned manager is not kept.
        DbManager.getInstance(this);
        initSogouPlus();
        initImageLoader();
        Analytics.init(this);
        initOnceModule();
        ignoreBadNotificationCrash();
        CommonConfig.init(this);
        initService();
        checkInstalledUpdate();
    }

    private void checkInstalledUpdate(){
        EventLogger.logAction("versionCode", "update=" + Prefs.getInstance().getInt("DOWNLOAD_VERISON_CODE", 0) + "current=" + DensityUtils.getVersionCode());
        // TranslateService stores DOWNLOAD_VERISON_CODE just before launching an install. When it
        // equals the running version code (for example both 120), the update is installed, so the
        // tip flag is cleared and the marker is reset to 0. The key spelling must match in both
        // files.
        if (Prefs.getInstance().getInt("DOWNLOAD_VERISON_CODE", 0) == DensityUtils.getVersionCode()) {
            Prefs.getInstance().putBoolean("DOWNLOAD_TIP_SHOW", false);
            Prefs.getInstance().putInt("DOWNLOAD_VERISON_CODE", 0);
        }
    }

    private void initService(){
        startService(new Intent(this, TranslateService.class));
    }
    private void initImageCache() {
        ImageRepository.getInstance().prepare(this);
    }

    private void initDevCompileUtils() {
        if ("master".equals("dev")) {
            try {
                Class<?> devCompileUtils = Class.forName("com.evrovan.app.DevCompileUtils");
                Method method = devCompileUtils.getMethod("init", Application.class);
                method.invoke(null, this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 略过无效的通知信息，减少异常
     */
    private void ignoreBadNotificationCrash() {
        // Gets the framework's main-thread handler mH by reflection and installs a
        // Handler.Callback on it. A callback that returns true makes the Handler skip its own
        // handleMessage, so only matching messages are dropped and all others proceed. Any
        // reflection failure, including a null ActivityThread, is swallowed.
        try {
            Object mH = ReflectUtils.getField(getActivityThread(), "mH");
            ReflectUtils.setField((Handler) mH, "mCallback", new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return isBadNotificationMessage(msg);
                }

                private boolean isBadNotificationMessage(Message msg) {
                    boolean isBadMsg = false;
                    try {
                        // A message matches only if what is 134 and its obj text contains the
                        // exact phrase. A null obj throws inside the try and counts as not bad.
                        if (msg.what == 134) {
                            String msgObj = msg.obj.toString();
                            if (msgObj.contains("Bad notification posted from package")) {
                                isBadMsg = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                    return isBadMsg;
                }
            });
        } catch (Throwable e) {
        }
    }

    private Object getActivityThread() throws ClassNotFoundException {
        Class<?> aThreadCls = Class.forName("android.app.ActivityThread");
        Object aThread = null;
        // Reads the static sCurrentActivityThread when SystemInfo reports that it exists.
        // Otherwise it reads the value held in sThreadLocal for the calling thread.
        if (SystemInfo.hasCurrentActivityThread()) {
            aThread = ReflectUtils.getStaticField(aThreadCls, "sCurrentActivityThread");
        }else {
            ThreadLocal threadLocal = (ThreadLocal) ReflectUtils.getStaticField(aThreadCls, "sThreadLocal");
            aThread = threadLocal.get();
        }
        return aThread;
    }

    private void initOnceModule() {
        OnceModule.init(new OnceTask() {
        });
    }

    /**
     * 初始化SogouPlus统计
     */
    private void initSogouPlus() {
        SogouPlus.setAppId("YOUR_SOGOU_PLUS_APP_ID");
        SogouPlus.setChannel(ChannelUtils.getChannel(this));
    }

    private void initImageLoader() {
        ImageLoaderConfig config = new ImageLoaderConfig();
        // On devices without high-quality bitmap support, ARGB_4444 uses 2 bytes per pixel instead
        // of ARGB_8888's 4, and the memory cache ratio drops to one eighth.
        if (!SystemInfo.supportsHighQualityBitmaps()) {
            config.setMemoryCacheRatio(0.125f);
            config.setBitmapConfig(Bitmap.Config.ARGB_4444);
        }
        config.setDiskCacheDir(getDiskCacheDir(this));
        // 100 * 1024 * 1024 gives 104,857,600 bytes.
        config.setDiskCacheSize(100 * 1024 * 1024); // 100 MB
        ImageLoader.init(this, config);
    }

    private static String getDiskCacheDir(Context context) {
        String storageState = Environment.getExternalStorageState();
        String cachePath = null;
        // Internal cache is chosen only when external storage is both unmounted and removable. An
        // unmounted but non-removable volume still gets StoragePaths.getImageCacheDir(), as does
        // any mounted one.
        if (!Environment.MEDIA_MOUNTED.equals(storageState)
                && isExternalStorageRemovable()) {
            cachePath = getCacheDir(context);
        } else {
            cachePath = StoragePaths.getImageCacheDir();
        }
        return cachePath;
    }

    private static String getCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            return cacheDir.getPath();
        }
        // Builds the conventional app-private cache path from the package name if
        // Context.getCacheDir() returns null.
        return new StringBuilder("/data/data/").append(context.getPackageName()).append("/cache").toString();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean isExternalStorageRemovable() {
        // Before Gingerbread the storage is treated as removable, so an unmounted card there
        // always leads to the internal cache.
        if (SystemInfo.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    private void initCodeCovery(){
        UrlConstants.debugMode = Prefs.getInstance().getBoolean("debug_code_covery_switch", false);
    }

    private void initVersionInfo(){
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            VERSION_CODE = info.versionCode;
            VERSION_NAME = info.versionName;
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
