/*
 * Builds page addresses from serviceHost when the class is initialized; the finals are computed
 * then, so changing serviceHost afterwards leaves them as they are.
 */
package com.evrovan.translator.url;

public class UrlConstants {
    public static boolean debugMode = false;

    static String serviceHost = "fuwu";

    public static final String userCenterUrl = "http://" + serviceHost + ".wap.example/web/fuwu/usercenter.jsp";

    public static final String telUrl = "http://" + serviceHost + ".wap.example/f/mytel.jsp";

    public static final String subscriptionUrl = "http://" + serviceHost + ".wap.example/f/mysubscription.jsp";

    public static final String subscribeListUrl = "http://" + serviceHost + ".wap.example/f/subscribeList.jsp";

    public static final String orderUrl = "http://" + serviceHost + ".wap.example/f/myorder.jsp";

    public static String blankPageUrl = "about:blank";
}
