package com.evrovan.translator.utils;

import com.evrovan.translator.bean.SortableRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The JSON bodies of the feed, collection, correction and feedback requests, and the collection
 * list reply. A record travels as {text, dic, transFrom, transTo, status, collectionTime,
 * createTime, postport}; the list reply is {"data": [record, ...]}.
 */
public class CollectionJsonUtils {

    /** Feed page request: the cursor of the last page ("0" at first), the page number, the device. */
    public static String buildListRequest(String cursor, int pageIndex, String deviceId) {
        try {
            return new JSONObject().put("cursor", cursor).put("page", pageIndex).put("deviceId", deviceId).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Feedback request: the idea and the contact. */
    public static JSONObject buildFeedbackJson(String idea, String contact) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", idea).put("contact", contact);
        } catch (JSONException e) {
        }
        return json;
    }

    /** Correction request: the original text, the user's correction, the languages and a note. */
    public static JSONObject buildCorrectionJson(String text, String correction, String from, String to, String note) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text).put("correction", correction).put("from", from).put("to", to).put("note", note);
        } catch (JSONException e) {
        }
        return json;
    }

    /** Collection list request: the user's whole list (the user travels in the common params). */
    public static String buildQueryJson() {
        return new JSONObject().toString();
    }

    /** Collection report: {"data": [record, ...]}. */
    public static String toCollectionJson(List<SortableRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (SortableRecord record : records) {
                array.put(new JSONObject().put("text", record.getText()).put("dic", record.getDic())
                        .put("transFrom", record.getTransFrom()).put("transTo", record.getTransTo())
                        .put("status", record.getStatus()).put("collectionTime", record.collectionTime)
                        .put("createTime", record.createTime).put("postport", record.postport));
            }
            return new JSONObject().put("data", array).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Reads the collection list reply; throws on a reply that is not the expected JSON. */
    public static TreeSet<SortableRecord> parseCollectionJson(String json) throws JSONException {
        TreeSet<SortableRecord> records = new TreeSet<>();
        JSONArray array = new JSONObject(json).optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SortableRecord record = new SortableRecord();
            record.setText(obj.optString("text"));
            record.setDic(obj.optString("dic"));
            record.setTransFrom(obj.optString("transFrom"));
            record.setTransTo(obj.optString("transTo"));
            record.setStatus(obj.optInt("status"));
            record.setCollectionTime(obj.optLong("collectionTime"));
            record.setCreateTime(obj.optLong("createTime"));
            record.setPostport(obj.optString("postport"));
            records.add(record);
        }
        return records;
    }

    /** A list holding the one record (capacity given). */
    public static List<SortableRecord> createSingleList(int capacity, SortableRecord record) {
        List<SortableRecord> list = new ArrayList<>(capacity);
        list.add(record);
        return list;
    }

    /** A copy of the record with the given status (1 = collect, 0 = un-collect). */
    public static SortableRecord copyWithStatus(int status, SortableRecord record) {
        SortableRecord copy = new SortableRecord();
        copy.text = record.text;
        copy.result = record.result;
        copy.from = record.from;
        copy.to = record.to;
        copy.side = record.side;
        copy.avatarUrl = record.avatarUrl;
        copy.collectionTime = record.collectionTime;
        copy.createTime = record.createTime;
        copy.postport = record.postport;
        copy.status = status;
        return copy;
    }
}
