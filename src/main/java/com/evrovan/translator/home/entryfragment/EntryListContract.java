/*
 * Groups the feed screen's interfaces: a view that shows lists, empty and error states, a
 * presenter marker, a data source for the local cache and the network feed, and the statistics
 * reporter that EntryDataReporter implements.
 */
package com.evrovan.translator.home.entryfragment;

import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.utils.ResultCallback;
import com.wlx.common.net.http.client.RequestCallback;

import java.util.List;

public interface EntryListContract {

    interface EntryView {

        void showNoMore();

        void showError(int code);

        /**
         * EntryPresenterImpl passes the whole merged list with true, and only the newly fetched
         * page with false.
         */
        void showNewsList(List<NewsItem> entries, boolean isRefresh);
    }

    interface EntryPresenter extends BasePresenter {

    }

    interface EntryDataSource {

        void saveEntries(final List<NewsItem> entries, final ResultCallback callback);

        void loadEntries(final ResultCallback<List<NewsItem>> callback);

        /**
         * EntryPresenterImpl passes the cursor from the previous response and a page index
         * starting at 1, and uses tag to cancel the request in release.
         */
        void requestFeed(String lastCursor, int pageIndex, String deviceId, RequestCallback<NewsWrapper> handler, String tag);
    }

    interface EntryReporter {

        void reportPageVisible();

        void reportDialogueClick();

        void reportEntryClick(boolean isExpanded);

        void reportVoiceClick(boolean isExpanded);

        void reportCameraClick(boolean isExpanded);

        void reportExposure(List<Integer> newEntryPositions, List<NewsItem> allEntries);

        void reportStayDuration(long stayDuration);
    }
}
