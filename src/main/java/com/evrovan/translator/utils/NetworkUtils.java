package com.evrovan.translator.utils;

import android.content.Context;

/**
 * The app's name for the network check of com.wlx.common.util.NetworkUtils.
 */
public class NetworkUtils {

   public static boolean isNetworkAvailable(Context context) {
      return com.wlx.common.util.NetworkUtils.isNetworkAvailable(context);
   }
}
