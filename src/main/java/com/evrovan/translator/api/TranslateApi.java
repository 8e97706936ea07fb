/*
 * Static entry points for the app's network calls; each builds a request through RequestManager
 * and enqueues it with the caller's callback. The three machineTranslate calls post one form
 * string and differ only in parser and the phonetic flag. The feed, collection, correction and
 * feedback calls encrypt a JSON string with AesCrypto, URL-encode it and post it as a jsonData
 * form body. The remaining calls send plain queries. The tag passed in lets cancelRequest cancel a
 * call.
 */
package com.evrovan.translator.api;

import android.support.annotation.UiThread;

import com.evrovan.translator.parser.ArticleParser;
import com.evrovan.translator.parser.PhoneticParser;
import com.evrovan.translator.parser.ResultParser;
import com.evrovan.translator.parser.TranslateParser;
import com.evrovan.translator.parser.VersionParser;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.bean.ProgressInfo;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.utils.AesCrypto;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.evrovan.translator.utils.TextFormatUtils;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.client.RequestCallback;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.RequestBody;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class TranslateApi extends BaseApi {
    public static void translateText(String q, String subFrom, String from, RequestCallback<SortableRecord> callback, String tag) {
        // Only the text is URL-encoded; from, subFrom and the avatar URL used as uuid are inserted
        // as they are. With subFrom "home", fr becomes fanyiapp_android_home, and requestId is the
        // current time in milliseconds.
        String content = "from=" + from + "&text=" + TextFormatUtils.urlEncode(q) + "&fr=fanyiapp_android_" + subFrom + "&pid=板块&uuid=" + SogouLoginManager.getInstance().getAvatarUrl() + "&requestId=" + System.currentTimeMillis();
        // Method 1 makes a POST with commonParams() from BaseApi, and TranslateParser turns the
        // reply into a SortableRecord.
        RequestManager.getInstance().request("https://api.translator.example/reventondc/machineTranslate", 1, false, commonParams(), tag).content(content).parser(new TranslateParser()).enqueue(callback);
    }

    public static void translateDetailed(String q, String subFrom, String from, String tag, RequestCallback<TranslateMeta> callback) {
        String content = "from=" + from + "&text=" + TextFormatUtils.urlEncode(q) + "&fr=fanyiapp_android_" + subFrom + "&pid=板块&uuid=" + SogouLoginManager.getInstance().getAvatarUrl() + "&requestId=" + System.currentTimeMillis();
        // The request matches translateText; only ResultParser differs, and it produces a
        // TranslateMeta.
        RequestManager.getInstance().request("https://api.translator.example/reventondc/machineTranslate", 1, false, commonParams(), tag).content(content).parser(new ResultParser()).enqueue(callback);
    }

    public static void translatePhonetic(String q, String subFrom, String from, RequestCallback callback, String tag) {
        // Same form as translateText, plus isReturnPhonetic=on, parsed by PhoneticParser.
        String content = "from=" + from + "&text=" + TextFormatUtils.urlEncode(q) + "&fr=fanyiapp_android_" + subFrom + "&pid=板块&uuid=" + SogouLoginManager.getInstance().getAvatarUrl() + "&requestId=" + System.currentTimeMillis() + "&isReturnPhonetic=on";
        RequestManager.getInstance().request("https://api.translator.example/reventondc/machineTranslate", 1, false, commonParams(), tag).content(content).parser(new PhoneticParser()).enqueue(callback);
    }

    public static void loadFeed(String cursor, int pageIndex, String deviceId, RequestCallback<NewsWrapper> callback, String tag) {
        // Any exception while building is caught silently, so nothing is sent and the callback is
        // never called.
        try {
            String jsonData = CollectionJsonUtils.buildListRequest(cursor, pageIndex, deviceId);
            // If encryption fails, encodeParams returns an empty string, and the request is still
            // sent with an empty jsonData value.
            String jsonData2 = encodeParams(jsonData, "");
            // The value was already URL-encoded in encodeParams and is encoded again here; a '+'
            // in the ciphertext becomes %2B and then %252B.
            RequestBody body = RequestBody.create(RequestMediaTypes.formMediaType, EntityUtils.toString(new StringEntity("jsonData=")) + URLEncoder.encode(jsonData2, "utf-8"));
            RequestManager.getInstance().request("http://api.translator.example/reventondc/feed.jws", 1, false, commonParams(), tag).body(body).parser(new ArticleParser("")).enqueue(callback);
        } catch (Exception e) {
        }
    }

    public static void reportCollection(String jsonStr, RequestCallback<String> callback, String tag) {
        try {
            String jsonData = encodeParams(jsonStr, "");
            RequestBody body = RequestBody.create(RequestMediaTypes.formMediaType, EntityUtils.toString(new StringEntity("jsonData=")) + URLEncoder.encode(jsonData, "utf-8"));
            // asString hands the raw response body to the callback as a String.
            RequestManager.getInstance().request("http://api.translator.example/reventondc/reportCollection.jws", 1, false, commonParams(), tag).body(body).asString().enqueue(callback);
        } catch (Exception e) {
        }
    }

    public static void listCollection(String jsonStr, RequestCallback<String> callback, String tag) {
        try {
            String jsonData = encodeParams(jsonStr, "");
            RequestBody body = RequestBody.create(RequestMediaTypes.formMediaType, EntityUtils.toString(new StringEntity("jsonData=")) + URLEncoder.encode(jsonData, "utf-8"));
            RequestManager.getInstance().request("http://api.translator.example/reventondc/listCollection.jws", 1, false, commonParams(), tag).body(body).asString().enqueue(callback);
        } catch (Exception e) {
            // Unlike the other jsonData calls, this one prints the stack trace of a build failure.
            e.printStackTrace();
        }
    }

    public static void reportCorrect(String jsonStr, RequestCallback<String> callback, String tag) {
        try {
            String jsonData = encodeParams(jsonStr, "");
            RequestBody body = RequestBody.create(RequestMediaTypes.formMediaType, EntityUtils.toString(new StringEntity("jsonData=")) + URLEncoder.encode(jsonData, "utf-8"));
            RequestManager.getInstance().request("http://api.translator.example/reventondc/reportCorrect.jws", 1, false, commonParams(), tag).body(body).asString().enqueue(callback);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string when encoding fails; only reportPageView uses it.
     */
    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String encodeParams(String jsonStr, String key) {
        // Encrypts first and then URL-encodes the ciphertext; any failure in either step yields an
        // empty string.
        try {
            return URLEncoder.encode(AesCrypto.getInstance().encrypt(jsonStr, key), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void reportFeedback(String jsonStr, RequestCallback<String> callback, String tag) {
        try {
            String jsonData = encodeParams(jsonStr, "");
            RequestBody body = RequestBody.create(RequestMediaTypes.formMediaType, EntityUtils.toString(new StringEntity("jsonData=")) + URLEncoder.encode(jsonData, "utf-8"));
            RequestManager.getInstance().request("http://api.translator.example/reventondc/reportFeedBack.jws", 1, false, commonParams(), tag).body(body).asString().enqueue(callback);
        } catch (Exception e) {
        }
    }

    public static void querySuggestions(String q, RequestCallback<String> callback) {
        // The one-argument URLEncoder.encode uses the platform default charset. This call takes no
        // tag, because get() tags the request with the full URL.
        String url = "http://api.translator.example/reventondc/suggest?query=" + URLEncoder.encode(q) + "&type=fanyi&ie=utf8&ori=yes&pr=web";
        RequestManager.getInstance().get(url).asString().enqueue(callback);
    }

    public static void queryDictionary(String src, RequestCallback<String> callback, String tag) {
        String content = "key=" + TextFormatUtils.urlEncode(src) + "&oxford=on";
        // Posts the URL-encoded word as key, with oxford=on.
        RequestManager.getInstance().request("http://api.translator.example/reventondc/" + "dictionary", 1, false, commonParams(), tag).content(content).asString().enqueue(callback);
    }

    @UiThread
    public static void downloadFile(String url, String apkPath, boolean isNotify, HttpClient.ProgressListener downloadCallback, RequestCallback<File> callback) {
        // Writes the file to apkPath; isNotify and the progress listener go to download(), and the
        // URL serves as the tag.
        RequestManager.getInstance().get(url).download(apkPath, isNotify, downloadCallback).enqueue(callback);
    }

    public static void cancelRequest(String tag) {
        RequestManager.getInstance().cancel(tag);
    }

    public static void checkAppVersion(RequestCallback<ProgressInfo> callback, String tag) {
        // A GET that passes null params, so commonParams() is not added, unlike the other calls
        // here.
        RequestManager.getInstance().request("http://api.translator.example/reventondc/appVersion.jws?type=android", 0, false, null, tag).parser(new VersionParser()).enqueue(callback);
    }

    public static void reportPageView(ResponseHandler<String> responseHandler, String body) {
        // The body is a single data field holding the URL-encoded text, and the reply goes to a
        // ResponseHandler rather than a RequestCallback.
        RequestBody requestBody = RequestBody.create(RequestMediaTypes.formMediaType, "data=" + urlEncode(body));
        RequestManager.getInstance().request("http://stats.example/pv.gif?uigs_productid=fanyiapp", 1, false, commonParams(), "").body(requestBody).asString().enqueue(responseHandler);
    }
}
