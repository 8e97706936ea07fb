package com.evrovan.translator.parser;

import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.utils.AesCrypto;
import com.wlx.common.net.http.parser.ResponseParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleParser implements ResponseParser {
   private String key = "";

   @Override
   public Object parse(ResponseBody body) throws Exception {
      return this.parseBody(body);
   }

   public ArticleParser(String key) {
      this.key = key;
   }

   public NewsWrapper parseBody(ResponseBody body) {
      NewsWrapper wrapper = new NewsWrapper();

      try {
         JSONObject object = new JSONObject(body.string());
         // the payload is URL-encoded and decrypted with the key
         String result = AesCrypto.getInstance().decrypt(URLDecoder.decode(object.optString("content"), "utf-8"), this.key);
         // The decrypted text must itself be a JSON object; otherwise the catch returns null,
         // which the caller shows as an error.
         JSONObject obj = new JSONObject(result);
         wrapper.setRet(obj.optString("ret"));
         wrapper.setVersion(obj.optString("version"));
         JSONArray array = obj.optJSONArray("data");
         // Items are set only for a non-empty "data" array; a missing or empty array leaves the
         // wrapper's items untouched.
         if (array != null && array.length() > 0) {
            List<NewsItem> items = new ArrayList();

            for(int i = 0; i < array.length(); ++i) {
               NewsItem item = new NewsItem();
               // A non-object element gives null and the next call throws, so one bad element
               // fails the whole reply.
               JSONObject jobj = array.optJSONObject(i);
               item.setTitle(jobj.optString("title"));
               item.setCoverImg(jobj.optString("cover_img"));
               item.setReadNum(jobj.optLong("readnum"));
               item.setFeedId(jobj.optString("feedId"));
               item.setLink(jobj.optString("link"));
               item.setSource(jobj.optString("type"));
               item.setId(Long.valueOf(jobj.optLong("id")));
               item.setCategory(jobj.optString("column_name"));
               items.add(item);
            }

            wrapper.setItems(items);
         }
      } catch (Exception e) {
         wrapper = null;
      }

      return wrapper;
   }
}
