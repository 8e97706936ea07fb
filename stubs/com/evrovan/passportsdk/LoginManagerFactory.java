// Stand-in for the maker's passport SDK (closed): the sign-in providers. The local sign-in answers at
// once (com.passport.PassportLogin), so no activity result is ever pending for it.
package com.evrovan.passportsdk;

import android.content.Intent;

public class LoginManagerFactory {
    public enum ProviderType {
        QQ, WECHAT, SOGOU
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
    }
}
