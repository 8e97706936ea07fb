/*
 * Extracts the original text ("orig_text") and the result ("dit") of a translation reply into a
 * SortableRecord.
 */
package com.evrovan.translator.parser;

import com.evrovan.translator.bean.SortableRecord;
import com.wlx.common.net.http.parser.ResponseParser;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class TranslateParser implements ResponseParser {
   @Override
   public Object parse(ResponseBody body) throws Exception {
      return this.parseBody(body);
   }

   public SortableRecord parseBody(ResponseBody body) {
      SortableRecord rec = new SortableRecord();

      try {
         JSONObject object = new JSONObject(body.string());
         rec.text = object.optString("orig_text");
         rec.result = object.optString("dit");
      } catch (Exception e) {
         // On any failure a fresh record replaces this one, so fields that were already set are
         // dropped rather than returned.
         rec = new SortableRecord();
      }

      return rec;
   }
}
