package com.evrovan.translator.parser;

import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.bean.TranslateOutput;
import com.wlx.common.net.http.parser.ResponseParser;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PhoneticParser implements ResponseParser {
   @Override
   public Object parse(ResponseBody body) throws Exception {
      return this.parseBody(body);
   }

   public TranslateOutput parseBody(ResponseBody body) throws Exception {
      String jsonStr = body.string();
      ResultParser parser = new ResultParser();
      // parseJson does not throw on bad JSON, so the meta is always attached before the phonetic
      // block is tried.
      TranslateMeta meta = parser.parseJson(jsonStr);
      TranslateOutput output = new TranslateOutput();
      output.setMeta(meta);

      try {
         JSONObject object = new JSONObject(jsonStr);
         // If "from_phonetic" or "uk" is absent, the null object throws and the output keeps
         // only what was set before, e.g. US values without UK ones; a missing "usa" is skipped.
         JSONObject phoneticObj = object.optJSONObject("from_phonetic");
         JSONObject usa = phoneticObj.optJSONObject("usa");
         if (usa != null) {
            output.setUsPhonetic(usa.optString("phonetic"));
            output.setUsAudioUrl(usa.optString("source"));
         }
         JSONObject uk = phoneticObj.optJSONObject("uk");
         output.setUkPhonetic(uk.optString("phonetic"));
         output.setUkAudioUrl(uk.optString("source"));
      } catch (Exception e) {
      }

      return output;
   }
}
