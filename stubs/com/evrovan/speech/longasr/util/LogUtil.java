// Stand-in for the maker's long-dictation ASR SDK (closed): its debug log.
package com.evrovan.speech.longasr.util;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("longasr", msg);
    }
}
