/*
 * Reads a translation reply into a TranslateMeta, copying each known key into its own field.
 * parseJson always returns a meta object: absent keys become empty strings, and text that is not a
 * JSON object leaves every field unset.
 */
package com.evrovan.translator.parser;

import com.evrovan.translator.bean.TranslateMeta;
import com.wlx.common.net.http.parser.ResponseParser;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ResultParser implements ResponseParser {
   @Override
   public Object parse(ResponseBody body) throws Exception {
      return this.parseBody(body);
   }

   /**
    * Returns null only when reading the body fails, since parseJson catches its own errors.
    */
   public TranslateMeta parseBody(ResponseBody body) throws Exception {
      TranslateMeta meta = null;

      try {
         meta = this.parseJson(body.string());
      } catch (Exception e) {
      }

      return meta;
   }

   /**
    * PhoneticParser also calls this directly with the string it has already read from the body.
    */
   public TranslateMeta parseJson(String result) throws Exception {
      TranslateMeta meta = new TranslateMeta();

      try {
         JSONObject obj = new JSONObject(result);
         meta.setFrom(obj.optString("from"));
         meta.setText(obj.optString("text"));
         meta.setTo(obj.optString("to"));
         meta.setErrorCode(obj.optString("errorCode"));
         meta.setTranslation(obj.optString("dit"));
         meta.setOrigText(obj.optString("orig_text"));
         meta.setExtraA(obj.optString(""));
         meta.setDiffText(obj.optString("diff_text"));
         meta.setQcType(obj.optString("qc_type"));
         meta.setId(obj.optString("id"));
         meta.setZly(obj.optString("zly"));
         meta.setMd5(obj.optString("md5"));
         meta.setIndex(obj.optString("index"));
         meta.setSource(obj.optString("source"));
      } catch (Exception e) {
      }

      return meta;
   }
}
