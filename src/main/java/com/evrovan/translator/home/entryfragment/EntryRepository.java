/*
 * Backs the feed with the NewsListTable database and the TranslateApi network feed. Saving and
 * loading run as AsyncRunner tasks and report back through ResultCallback, while requestFeed
 * passes its arguments straight to TranslateApi.loadFeed.
 */
package com.evrovan.translator.home.entryfragment;

import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.db.table.NewsListTable;
import com.evrovan.translator.utils.ResultCallback;
import com.wlx.common.async.AsyncRunner;
import com.wlx.common.net.http.client.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntryRepository implements EntryListContract.EntryDataSource {
    @Override
    public void saveEntries(final List<NewsItem> entries, final ResultCallback callback) {
        AsyncRunner.execute(new AsyncRunner.Task<Void>() {
            @Override
            public Void doInBackground() {
                // Reverses the caller's list in place before saving, so [A,B,C] is written as
                // [C,B,A]; EntryPresenterImpl passes a copy for this call.
                Collections.reverse(entries);
                NewsListTable.saveNewsList(entries);
                return null;
            }

            @Override
            public void onSuccess(Void o) {
                // Success carries no data, so callers get null.
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Passes getMessage, which can be null for some exceptions.
                callback.onError(e.getMessage());
            }
        });
    }

    @Override
    public void requestFeed(String lastCursor, int pageIndex, String deviceId, RequestCallback<NewsWrapper> httpCallback, String tag) {
        TranslateApi.loadFeed(lastCursor, pageIndex, deviceId, httpCallback, tag);
    }

    @Override
    public void loadEntries(final ResultCallback<List<NewsItem>> callback) {
        AsyncRunner.execute(new AsyncRunner.Task<List<NewsItem>>() {
            @Override
            public List<NewsItem> doInBackground() {
                return queryLocal();
            }

            @Override
            public void onSuccess(List<NewsItem> o) {
                deliver(o);
            }

            // Drops duplicates by NewsItem equality and keeps the first occurrence in order, so
            // stored [A,B,A,C] becomes [A,B,C].
            public List<NewsItem> queryLocal() {
                List<NewsItem> datas = NewsListTable.queryNewsList();
                List<NewsItem> result = new ArrayList<>();
                for (NewsItem item : datas) {
                    if (!result.contains(item)) {
                        result.add(item);
                    }
                }

                return result;
            }

            public void deliver(List<NewsItem> results) {
                callback.onSuccess(results);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Unlike saveEntries, this passes toString, which includes the exception's class
                // name.
                callback.onError(e.toString());
            }
        });
    }
}
