/*
 * Picks app directories on external storage when it is writable and falls back to internal storage
 * otherwise. It also offers file helpers for existence checks, size totals, deletion and photo
 * paths. isExternalStorageAvailable decides for getCacheDirPath and getFilesDirPath.
 * createPhotoPath builds a timestamped .jpeg path, either under an app-named folder at the
 * external storage root or in the app-specific DCIM directory.
 */
package com.evrovan.translator.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;

import java.io.File;

//SD卡相关的辅助类
public class StorageUtils {


    public static boolean isExternalStorageAvailable(Context context) {
        // External storage counts as usable only when the write permission is granted and the
        // state is mounted read-write; without the permission the internal directories are used
        // even if a card is present.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY));
    }

    /**
     * 缓存文件夹存放路径
     */
    public static String getCacheDirPath(Context context) {
        if (isExternalStorageAvailable(context)) {
            return context.getExternalCacheDir().getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 判断当前文件是否存在
     *
     * @param filePath 文件路径
     */
    public static boolean isRegularFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public static String getFilesDirPath(Context context, @Nullable String dirName) {
        if (isExternalStorageAvailable(context)) {
            return context.getExternalFilesDir(dirName).getAbsolutePath();
        }
        // The internal fallback ignores dirName, so callers get the root of the files directory.
        return context.getFilesDir().getAbsolutePath();
    }


    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     */
    public static double getFolderSize(File file) {

        try {
            double size = 0;
            // A regular file passed in directly yields 0, not its length; only directories are
            // summed.
            if (!file.isDirectory()) return 0;
            File[] fileList = file.listFiles();
            // Byte lengths add up recursively as a double. If listFiles returns null for a folder,
            // the loop throws and that folder's own catch returns 0, while the parent keeps
            // counting its other children.
            for (File childFile : fileList) {
                if (childFile.isDirectory()) {
                    size = size + getFolderSize(childFile);
                } else {
                    size = size + childFile.length();
                }
            }
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void deleteFile(String path) {//根据地址删除文件
        File file = new File(path);
        // Directories and missing paths are skipped, and the result of delete is not reported.
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 递归删除文件夹
     *
     * @param fileOrDirectory
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean isDelete = false;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.exists()) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                // The return value reports only whether the top-level entry itself was deleted.
                File[] files = fileOrDirectory.listFiles();
                if (files != null)
                    for (File child : files)
                        if (child.isDirectory()) {
                            deleteRecursively(child);
                        } else {
                            child.delete();
                        }
            }
            isDelete = fileOrDirectory.delete();
        }

        return isDelete;
    }

    //生成路径
    public static String createPhotoPath(Context context, boolean external) {
        // external picks the app's own folder on shared storage, otherwise the app-specific DCIM dir.
        // Returns "" when no dir is available; the name is current millis, a time suffix and
        // ".jpeg".
        File fileDirectory = null;
        if (external) {
            fileDirectory = getPictureDir();
        } else {
            fileDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        }
        if (fileDirectory == null) {
            return "";
        }
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        return fileDirectory.getPath() + File.separator + System.currentTimeMillis() + DensityUtils.getTimeSuffix() + ".jpeg";

    }


    //自建目录图片目录
    public static File getPictureDir() {
        return new File(getAppRootDir() + File.separator + "picture");
    }

    //应用在外部存储上的根目录
    private static String getAppRootDir() {
        Context context = SogouApplication.getInstance();
        // The folder is named after the app_name string resource, so pictures go to the external
        // root, then the app name, then "picture".
        return Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name);
    }
}
