/*
 * Reads a channel name from this app's own manifest meta-data, falling back to a fixed name when
 * the key is absent or the package lookup fails.
 */
package com.evrovan.translator.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of this build: the manifest's UMENG_CHANNEL meta-data, else "default".
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the manifest declares none, and get
            // returns null for a missing key.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "default";
    }
}
