package com.evrovan.translator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network. isNetworkConnected and isConnected are the same
 * check under the names some callers use.
 */
public class NetworkUtils {

   public static boolean isNetworkAvailable(Context context) {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }

   public static boolean isNetworkConnected(Context context) {
      return isNetworkAvailable(context);
   }

   public static boolean isConnected(Context context) {
      return isNetworkAvailable(context);
   }
}
