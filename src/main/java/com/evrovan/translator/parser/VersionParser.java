/*
 * Maps a version reply onto a ProgressInfo with its info text, download URL, version code and
 * size.
 */
package com.evrovan.translator.parser;

import com.evrovan.translator.bean.ProgressInfo;
import com.wlx.common.net.http.parser.ResponseParser;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class VersionParser implements ResponseParser {
   @Override
   public Object parse(ResponseBody body) throws Exception {
      return this.parseBody(body);
   }

   public ProgressInfo parseBody(ResponseBody body) {
      ProgressInfo info = new ProgressInfo();

      // For a body that is not a JSON object none of the setters run. Absent keys give "" for the
      // strings and 0 from optInt and optLong.
      try {
         JSONObject object = new JSONObject(body.string());
         info.setInfo(object.optString("info"));
         info.setDownloadUrl(object.optString("downloadUrl"));
         info.setVersionCode(object.optInt("versionCode"));
         info.setSize(object.optLong("size"));
      } catch (Exception e) {
      }

      return info;
   }
}
