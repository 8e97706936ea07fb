/*
 * Loads native libraries at most once per process name: it first tries System.loadLibrary and,
 * when that throws UnsatisfiedLinkError, extracts the library from the APK's lib folder into a
 * private directory under the app's files dir and loads it by absolute path. Loaded names are kept
 * in a static list that loadLibrary checks under its class lock. Extraction wipes the whole
 * private directory first, so extracting one library removes any other library copied there
 * earlier.
 */
package com.evrovan.translator.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.FileUtils;

import com.evrovan.translator.utils.SogouLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 通过System.load()将本地库加载到虚拟机中
 * 一般情况System.loadLibrary("xxx")已经够了
 * 但是有一些情况需要使用System.load()的方式来加载本地库
 * 于是有一个需求，先从APK中解压本地库拷贝到本地目录下，在调用System.load方法
 *
 */
public class LibraryLoader {

    private static List<String> loadedLibraries = new ArrayList<String>();

    public static synchronized boolean loadLibrary(Context context, String so) {
        boolean succ = true;
        // A name already recorded returns true without touching the system loader.
        if (!loadedLibraries.contains(so)) {
            try {
                System.loadLibrary(so);
                loadedLibraries.add(so);
            } catch (UnsatisfiedLinkError err) {
                succ = loadFromFile(context, so);
            }
        }

        return succ;
    }

    /**
     * Loads the extracted copy, extracting it only when it is missing. On a failed load the copy is
     * deleted and the name stays unrecorded, so a later call extracts it again.
     */
    public static boolean loadFromFile(Context context, String so) {
        boolean succ = false;
        File lib = getLibFile(context, so);
        // exists() short-circuits, so extraction, which wipes the directory, runs only when this
        // library's copy is missing.
        if (lib.exists() || extractLibrary(context, so)) {
            try {
                System.load(lib.getAbsolutePath());
                loadedLibraries.add(so);
                succ = true;
            } catch (UnsatisfiedLinkError err) {
                lib.delete();
            }
        }
        return succ;
    }

    private static File getLibDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "private_lib_so");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getLibFile(Context context, String so) {
        // Maps a bare name to the platform file name, for example foo to libfoo.so on Android.
        String so_name = System.mapLibraryName(so);
        return new File(getLibDirectory(context), so_name);
    }

    private static boolean extractLibrary(Context context, String so) {
        boolean succ = false;
        File dir = getLibDirectory(context);
        // 解压SO之前，先删除私有目录中的SO
        deleteRecursively(dir);

        FileOutputStream output = null;
        InputStream is = null;

        ZipFile zf = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            zf = new ZipFile(new File(ai.sourceDir), ZipFile.OPEN_READ);

            // For ABI arm64-v8a and name foo this is lib/arm64-v8a/libfoo.so.
            String entry = "lib/" + Build.CPU_ABI + "/"
                    + System.mapLibraryName(so);
            ZipEntry ze = zf.getEntry(entry);
            if (ze == null) {
                SogouLogger.error("LibraryLoader", ai.sourceDir
                        + " doesn't have file " + entry);
                String cpuAbi = Build.CPU_ABI;
                int index = cpuAbi.indexOf('-');
                // Keeps the part before the first hyphen, so armeabi-v7a becomes armeabi; with no
                // hyphen, or one at index 0, the full ABI is used and the retry looks up the same
                // entry.
                index = index > 0 ? index : cpuAbi.length();
                entry = "lib/" + cpuAbi.substring(0, index) + "/"
                        + System.mapLibraryName(so);
                ze = zf.getEntry(entry);
            }
            if (ze == null) {
                SogouLogger.error("LibraryLoader", ai.sourceDir
                        + " doesn't have file " + entry);
                zf.close();
                deleteRecursively(dir);
                return succ;
            }
            boolean created = true;
            // getLibFile calls getLibDirectory, which recreates the directory removed at the
            // start.
            File file = getLibFile(context, so);
            // createNewFile returns false if the file already exists, and extraction then reports
            // failure without writing.
            created = file.createNewFile();
            if (!created) {
                return succ;
            }
            is = zf.getInputStream(ze);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[16 * 1024];
            int numRead = 0;
            while ((numRead = is.read(buffer)) > 0) {
                output.write(buffer, 0, numRead);
            }
            // 修改权限增加所有人访问权限
            FileUtils.setPermissions(file.getAbsolutePath(), 0755, -1, -1);

            succ = true;
        } catch (IOException e) {
            // 解压失败时清空文件夹
            deleteRecursively(dir);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
                if (null != is) {
                    is.close();
                }
                if (null != zf) {
                    zf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return succ;
    }

    /**
     * Deletes only the direct children and then the directory itself; each failed delete is
     * ignored.
     */
    private static void deleteRecursively(File file) {
        try {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.delete()) {
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
        }
    }
}
