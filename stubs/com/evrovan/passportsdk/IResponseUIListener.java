// Stand-in for the maker's passport (sign-in and share) SDK (closed): the answer to a sign-in or share.
package com.evrovan.passportsdk;

import org.json.JSONObject;

public interface IResponseUIListener {
    void onSuccess(JSONObject result);

    void onFail(int errCode, String errMsg);
}
