// Stand-in for the maker's passport SDK (closed): the sign-in error codes the app tells apart.
package com.evrovan.passportsdk;

public class PassportConstant {
    public static final int ERR_CODE_NOT_INSTALL = -8;
    public static final int ERR_CODE_LOGIN_SENT_FAILED = -9;
    public static final int ERR_CODE_WEIXIN_NOT_SUPPORT_SSO = -10;
}
