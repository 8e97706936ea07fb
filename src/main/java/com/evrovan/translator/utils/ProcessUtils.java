/*
 * Finds the name of the current process in two ways. For an Application context it first uses
 * reflection, going from the application's LoadedApk to its ActivityThread and calling
 * getProcessName there. If that gives nothing, it scans ActivityManager's running processes for
 * the entry whose pid equals Process.myPid(). When a way cannot find a name it yields null instead
 * of throwing.
 */
package com.evrovan.translator.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取进程号对应的进程名
 */
public class ProcessUtils {
    public static String getCurrentProcessName(Context context) {
        // 1) 通过LoadedApk 获取进程名
        String processName = null;
        // Only an Application is given to the reflection chain, so any other context goes straight
        // to the ActivityManager scan.
        if (context instanceof Application) {
            processName = getProcessNameFromLoadedApk((Application) context);
        }

        // 2) 通过ActivityManager 获取进程名
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameFromActivityManager(context);
        }
        return processName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        int pid = android.os.Process.myPid();//当前进程ID
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        // The list can be null; then, as when no pid matches, the method returns null.
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo process : procList) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    //通过反射读取LoadedApk获取进程名
    private static String getProcessNameFromLoadedApk(Application context) {
        String processName = null;
        // Any reflection failure, such as a missing field or method, is caught and leaves
        // processName null, so getCurrentProcessName falls back to the ActivityManager scan.
        try {
            Field loadedApkField = context.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(context);

            // LoadedApk中持有的ActivityThread
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);


            // ActivityTread中的方法来获取进程名
            Method getProcessNameMethod = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessNameMethod.invoke(activityThread);
        } catch (Exception e) {
        }
        return processName;
    }
}
