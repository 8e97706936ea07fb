/*
 * Builds and caches one device identifier. getUniqueId runs generateId under a class lock while
 * the cached value is empty. generateId uses the IMEI from readImei, or else a millisecond
 * timestamp stored in Prefs. An id outside 14–16 characters is cut to 13 and joined with a stored
 * six-character random suffix, then prefixed with four characters of an MD5 of the id plus a fixed
 * string. readAndroidId and getAndroidIdText read the Android ID separately and do not feed the
 * cached id.
 */
package com.evrovan.translator.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.Prefs;
import com.wlx.common.util.MD5;

import java.util.UUID;

public class DeviceIdUtils {

    private static boolean            initialized      = false;
    /**
     * Holds the final id; empty means not generated yet, and getUniqueId checks this rather than
     * the initialized flag.
     */
    private static String             cachedId         = "";
    private static String             secondaryId      = "";
    private static String             fallbackId       = null;
    private static String             lastId           = "";

    public static String getUniqueId() {

        if (TextUtils.isEmpty(cachedId)) {
            // Resetting initialized inside the lock makes every call that still sees an empty
            // cachedId run generateId again.
            synchronized (DeviceIdUtils.class) {
                initialized = false;
                initOnce();
            }
        }

        return cachedId;
    }

    private static void initOnce() {
        if (!initialized) {
            generateId();
            initialized = true;
        }
    }

    private static void generateId() {

        String imei = readImei();
        if (!TextUtils.isEmpty(imei)) {
            // The placeholder values "0" and fifteen zeros count as no IMEI, so they fall through
            // to the stored fallback.
            if (imei.equals("0") || imei.equals("000000000000000")) {
                imei = null;
            }
        }

        String id = "";
        Prefs prefs = Prefs.getInstance();

        if (!TextUtils.isEmpty(imei)) {
            id = imei;
        } else {
            // The fallback is saved under "mid", so later launches reuse the same timestamp
            // instead of making a new one.
            id = prefs.getString("mid", "");
            if (TextUtils.isEmpty(id)) {
                id = "" + System.currentTimeMillis();
                prefs.putString2("mid", id);
            }
        }

        if (!TextUtils.isEmpty(id)) {
            // 这里还需要再检查id的长度，如果读取到的id不合法，需要加上约定的uid
            if (id.length() > 16 || id.length() < 14) {
                if (id.length() > 13) {
                    id = id.substring(0, 13);
                }
                String uid = prefs.getString("uid", "");

                if (TextUtils.isEmpty(uid)) {
                    uid = UUID.randomUUID().toString();
                    if (uid.length() > 6) {
                        uid = uid.substring(0, 6);
                    }
                    prefs.putString2("uid", uid);
                }
                id = id + "|" + uid;
            }
            String hex = MD5.getMD5(id + "acmeapp");
            cachedId = hex.substring(0, 4) + id;
        }
    }

    /**
     * Returns "" when the telephony call throws, for example without phone-state permission;
     * otherwise returns what getDeviceId gives, which may be null. generateId treats both as
     * missing.
     */
    public static String readImei() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SogouApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();

            }
        } catch (Throwable t) {
            t.printStackTrace();
            imei = "";
        }

        return imei;
    }

    public static String getAndroidIdText() {
        Context context = SogouApplication.getInstance();
        return toNonNullString(readAndroidId(context));
    }

    /**
     * Maps null to "", so getAndroidIdText always returns a string.
     */
    private static String toNonNullString(String s) {
        StringBuilder sb = new StringBuilder();
        if (s != null) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String readAndroidId(Context context) {
        String androidID = "";

        try {
            androidID = Settings.Secure.getString(context.getContentResolver()
                    , Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
        }

        return androidID;
    }


}
