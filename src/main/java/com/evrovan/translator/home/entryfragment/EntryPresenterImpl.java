/*
 * Drives the news feed screen. loadData and loadMore fetch from the network when it is available;
 * offline, loadData reads the local cache and loadMore shows no more. Online pages are merged into
 * allEntries after removing items already present, and pageIndex and lastCursor advance on each
 * success. The first page is saved to the repository before it is shown. loadedEntries holds only
 * the cached offline list, is cleared once online data arrives, and decides which list
 * reportExposure uses. Page show and hide times give the stay duration, and clicks are forwarded
 * to EntryDataReporter.
 */
package com.evrovan.translator.home.entryfragment;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.DeviceIdUtils;
import com.evrovan.translator.utils.EventLogger;
import com.evrovan.translator.utils.ResultCallback;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 信息流页面逻辑
 */
public class EntryPresenterImpl implements EntryListContract.EntryPresenter {
    private static final String TAG = EntryPresenterImpl.class.getSimpleName();

    private final EntryListContract.EntryView view;
    private EntryListContract.EntryDataSource repository;
    private EntryListContract.EntryReporter reporter;
    /**
     * Starts at 1 and goes up after each online page is shown: in the save callback for page 1,
     * and directly for later pages.
     */
    private int pageIndex = 1;
    private String deviceId = "";
    /**
     * The first request sends "0". Each successful response replaces it with its version.
     */
    private String lastCursor = "0";

    /**
     * Filled only by the offline load, which assigns the repository's list itself.
     */
    private List<NewsItem> loadedEntries = new ArrayList<>();
    /**
     * Every online item in the order it arrived. Items fetched again are moved to the end by
     * removeOverlap.
     */
    private List<NewsItem> allEntries;
    private long pageStartTime = 0;

    public EntryPresenterImpl(EntryListContract.EntryView view) {
        this.view = view;
        this.repository = new EntryRepository();
        // The device id is read from Prefs and, when it is empty, generated and stored, so later
        // instances reuse it.
        this.deviceId = Prefs.getInstance().getString("device_unique_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            // Falls back to a fixed literal when DeviceIdUtils returns an empty id.
            deviceId = DeviceIdUtils.getUniqueId().equals("") ? "123" : DeviceIdUtils.getUniqueId();
            Prefs.getInstance().putString("device_unique_id", deviceId);
        }
        this.allEntries = new ArrayList<>();
        reporter = new EntryDataReporter();
    }

    public void loadData() {
        if (NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
            loadOnlineEntries();
        } else {
            loadOfflineEntries();
        }
    }

    private void loadOnlineEntries() {
        repository.requestFeed(lastCursor, pageIndex, deviceId, new ResponseHandler<NewsWrapper>() {
            @Override
            public void onSuccess(HttpResponse<NewsWrapper> response) {
                NewsWrapper entities = response.getData();
                if (entities != null) {
                    // A wrapper with a null or empty item list shows no more; a null wrapper shows
                    // an error with the response code.
                    if (entities.getItems() != null && entities.getItems().size() > 0) {
                        List<NewsItem> newsEntries = entities.getItems();
                        if (loadedEntries.size() > 0) {
                            loadedEntries.clear();
                        }
                        // This must run before addAll. removeOverlap removes overlapping items
                        // from allEntries, and addAll then appends the fresh copies at the end.
                        boolean isRefresh = removeOverlap(allEntries, newsEntries);
                        allEntries.addAll(newsEntries);
                        // The first page goes through showEntries, which saves it before showing
                        // it and increments pageIndex in its callback. Later pages are shown and
                        // counted here.
                        if (pageIndex == 1) {
                            showEntries(newsEntries, isRefresh);
                        } else {
                            if (isRefresh) {
                                // After an overlap, items have moved within allEntries, so a copy
                                // of the whole list is sent with true. Without one, only the new
                                // page is appended.
                                view.showNewsList(new ArrayList<>(allEntries), true);
                            } else {
                                view.showNewsList(newsEntries, false);
                            }
                            pageIndex++;
                        }
                        lastCursor = entities.getVersion();
                    } else {
                        view.showNoMore();
                    }
                } else {
                    view.showError(response.getCode());
                }
            }

            @Override
            public void onError(HttpResponse<NewsWrapper> response) {
                view.showError(response.getCode());
            }
        }, TAG);
    }

    /**
     * The first parameter is allEntries at the call site, despite its name. Matching uses NewsItem
     * equality, and one equal item is removed per match. Example: existing [A,B,C] and latest
     * [B,D] leave [A,C] and return true; the caller then appends to get [A,C,B,D].
     */
    private boolean removeOverlap(List<NewsItem> loadedEntries, List<NewsItem> latestEntries) {
        boolean isRefresh = false;
        if (loadedEntries != null && loadedEntries.size() != 0) {
            if (latestEntries != null && latestEntries.size() != 0) {
                ListIterator<NewsItem> listIterator = latestEntries.listIterator();
                List<NewsItem> sameItems = new ArrayList<>();
                while (listIterator.hasNext()) {
                    NewsItem item = listIterator.next();
                    if (loadedEntries.contains(item)) {
                        int index = loadedEntries.indexOf(item);
                        NewsItem sameItem = loadedEntries.get(index);
                        sameItems.add(sameItem);
                        loadedEntries.remove(sameItem);
                    }
                }
                if (sameItems.size() > 0) {
                    isRefresh = true;
                }
            }
        }

        return isRefresh;
    }

    private void showEntries(final List<NewsItem> entries, final boolean isRefresh) {
        List<NewsItem> saveEntries = new ArrayList<>();
        // A copy is saved because EntryRepository reverses the saved list in place, and entries
        // must keep its order for display.
        saveEntries.addAll(entries);
        repository.saveEntries(saveEntries, new ResultCallback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                // Both outcomes display the page the same way, so a failed save still shows it.
                // While pageIndex is still 1, the list goes out with true.
                if (pageIndex != 1 && !isRefresh) {
                    view.showNewsList(entries, false);
                } else {
                    view.showNewsList(entries, true);
                }
                pageIndex++;
            }

            @Override
            public void onError(String error) {
                if (pageIndex != 1 && !isRefresh) {
                    view.showNewsList(entries, false);
                } else {
                    view.showNewsList(entries, true);
                }
                pageIndex++;
            }
        });
    }

    @Override
    public void release() {
        // Cancels feed requests made with TAG.
        TranslateApi.cancelRequest(TAG);
    }

    public void loadMore() {
        if (NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
            loadOnlineEntries();
        } else {
            // Offline, paging stops instead of reading the cache again.
            view.showNoMore();
        }
    }

    public void onEntryClick(NewsItem entry) {
    }

    public void reportExposure(List<Integer> newEntryPositions) {
        if (loadedEntries.size() > 0) {
            List<NewsItem> entries = new ArrayList<>();
            // With cached data, the first cached item is dropped before the reporter subtracts
            // one. For cached [A,B,C], position 1 reports B, while online position 1 reports
            // allEntries[0].
            entries.addAll(loadedEntries.subList(1, loadedEntries.size()));
            reporter.reportExposure(newEntryPositions, entries);
        } else {
            reporter.reportExposure(newEntryPositions, allEntries);
        }
    }

    public void onPageShow() {
        // onPageHide subtracts this start time to get the stay.
        pageStartTime = System.currentTimeMillis();
        EventLogger.logEvent("MobStatistics", "信息流页面展示了");
        reportPageVisible();
    }

    public void onPageHide() {
        reporter.reportStayDuration(System.currentTimeMillis() - pageStartTime);
        // Whole seconds: a stay of 125000 ms logs 125 seconds.
        EventLogger.logEvent("MobStatistics", "信息流页面消失，停留时长是" + (int) ((System.currentTimeMillis() - pageStartTime) / 1000) + "秒");
    }

    public void reportPageVisible() {
        reporter.reportPageVisible();
    }

    public void reportDialogueClick() {
        reporter.reportDialogueClick();
    }

    public void reportEntryClick(boolean isExpanded) {
        reporter.reportEntryClick(isExpanded);
    }

    public void reportVoiceClick(boolean isExpanded) {
        reporter.reportVoiceClick(isExpanded);
    }

    public void reportCameraClick(boolean isExpanded) {
        reporter.reportCameraClick(isExpanded);
    }

    private void loadOfflineEntries() {
        repository.loadEntries(new ResultCallback<List<NewsItem>>() {
            @Override
            public void onSuccess(List<NewsItem> data) {
                if (data != null && data.size() > 0) {
                    // The cached page is shown with false, and exposure reporting keeps using this
                    // list until online data clears it.
                    view.showNewsList(data, false);
                    loadedEntries = data;
                } else {
                    // An empty cache and a load error both end in showNoMore.
                    view.showNoMore();
                }
            }

            @Override
            public void onError(String error) {
                view.showNoMore();
            }
        });
    }
}
