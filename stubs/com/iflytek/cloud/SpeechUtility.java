// Stand-in for the iFlytek MSC speech SDK (closed): the SDK's set-up; synthesizers exist only after it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    static SpeechUtility utility;
    final Context context;

    private SpeechUtility(Context context) {
        this.context = context;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context);
        }
        return utility;
    }
}
