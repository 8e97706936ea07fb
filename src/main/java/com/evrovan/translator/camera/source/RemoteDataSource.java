/*
 * Sends text to a remote translation service as a form-encoded body and turns the JSON reply into
 * a listener callback. Both endpoints share one callback, so a reply cannot be matched to the
 * request that produced it. The callback counts responses in state and maps "from" to a reverse
 * language code. It reports a translate_error status when parsing fails.
 */
package com.evrovan.translator.camera.source;

import android.text.TextUtils;

import com.evrovan.translator.R;
import com.evrovan.translator.api.RequestManager;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.translate.LanguageCodes;
import com.evrovan.translator.utils.TextFormatUtils;
import com.wlx.common.net.http.client.RequestCallback;
import com.wlx.common.net.http.core.HttpResponse;

import org.json.JSONObject;

public class RemoteDataSource extends AbstractDataSource {

    /**
     * Runs once per response: here state counts responses, whereas the offline source counts
     * requests.
     */
    private RequestCallback callback = new RequestCallback() {

        @Override
        public void onResponse(HttpResponse response) {
            state++;
            // The default of 2 is kept when "from" is missing or empty; otherwise LanguageCodes
            // decides.
            int dstLanguage = 2;
            try {
                JSONObject json = new JSONObject(response.getBody().toString());

                String translateResult = "";
                String from = json.optString("from");
                if (!TextUtils.isEmpty(from)) {
                    dstLanguage = LanguageCodes.getReverseTranslateType(from);
                }

                translateResult = json.optString("dit");
                String to = json.optString("to");
                String text = json.optString("text");
                String originText = json.optString("orig_text");

                // Passes the translation, the text echoed by the server and the original text, in
                // that order. optString gives empty strings for missing keys.
                listener.onResult(translateResult, text, originText, dstLanguage);

            } catch (Exception e) {
                e.printStackTrace();
                listener.onStatus(R.string.translate_error);
            }

        }
    };

    public RemoteDataSource(DataSourceListener listener) {
        super(listener);
    }

    public void translate(String text) {
        // A plain call takes the auto-detect path.
        translate(text, false);
    }
    
    @Override
    public void translate(String text, boolean isJapanese) {
		// When the flag is set, a fixed ja to zh-CHS request goes to the multi-language endpoint.
		// Otherwise the source language is detected automatically. The form body carries its own
		// Content-Type header (application/x-www-form-urlencoded); no params go with it.
		if (isJapanese) {
			RequestManager.getInstance()
					.request(
							"https://translate-api.example/reventondc/multiLangTranslate",
							1, false,
							null,
							"TranslateRemoteDataSource")
					.body(composeMultiLangString(text)).build().execute(callback);
		} else {
			RequestManager.getInstance()
					.request("https://translate-api.example/reventondc/machineTranslate",
							1, false,
							null,
							"TranslateRemoteDataSource")
					.body(composeString(text)).build().execute(callback);
		}
	}
    
    private String composeMultiLangString(String text) {
		// The text is URL-encoded so that characters such as & or = inside it cannot split the
		// form fields; requestId is the current millisecond time.
		return "from=ja&to=zh-CHS&text=" + TextFormatUtils.urlEncode(text) + "&fr=fanyiapp_android_photo&pid=板块&uuid="
				+ SogouLoginManager.getInstance().getAvatarUrl() + "&requestId=" + System.currentTimeMillis();
	}

    private String composeString(String text) {
		return "from=auto&text=" + TextFormatUtils.urlEncode(text) + "&fr=fanyiapp_android_photo&pid=板块&uuid="
				+ SogouLoginManager.getInstance().getAvatarUrl() + "&requestId=" + System.currentTimeMillis();
	}
    
}
