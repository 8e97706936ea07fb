/*
 * Runs the home feed against StubServer: the list holds a header row, the articles and a footer
 * row, so counts are written as 1 + articles + 1. Scrolling to the end loads another page,
 * repeated loads must not add an item twice, and once the server runs out the footer says so. The
 * offline test first lets the feed be cached, then drops the network, stops the server and reopens
 * home, which must show the cached articles and a failure footer.
 */
package com.evrovan.translator.home;

import static com.evrovan.translator.home.FeedStart.list;
import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.db.table.NewsListTable;
import com.evrovan.translator.home.entryfragment.EntryFragment;
import com.evrovan.translator.home.entryfragment.EntryListAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J3: the feed from the stand-in server, more at the end, the cache offline. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends Screens {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The footer shows the text, its spinner hidden. */
    private static boolean footerSays(RecyclerView list, int textId) {
        // The last laid-out child is taken as the footer, so the list must already be scrolled to
        // its end.
        View footer = list.getChildAt(list.getChildCount() - 1);
        return text(footer, R.id.bottom_text).equals(list.getContext().getString(textId))
                && footer.findViewById(R.id.bottom_load).getVisibility() == View.GONE;
    }

    private static void scrollToEnd(RecyclerView list) throws Exception {
        // Idling the main looper lets the queued smooth-scroll steps run before the caller polls.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void feedShowsServerArticlesAndLoadsMoreAtTheEnd() throws Exception {
        Activity home = FeedStart.home();
        RecyclerView list = list(home);
        assertEquals("每日推荐", text(list.getChildAt(0), R.id.text));
        assertEquals("每天学一句：Good morning 的五种说法", text(list.getChildAt(1), R.id.list_text));
        // A header, one page of StubServer.PAGE_SIZE articles, and a footer.
        assertEquals(1 + StubServer.PAGE_SIZE + 1, list.getAdapter().getItemCount());

        scrollToEnd(list);
        // One more page brings the list to 20 articles; index i of getItems holds feedi, as
        // checked here at 20 and later at 24.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 20 + 1);
        List<NewsItem> items = ((EntryListAdapter) list.getAdapter()).getItems();
        assertEquals("feed20", items.get(20).getFeedId());

        // two loads with the same cursor: the second page of replies overlaps the first
        EntryFragment feed = (EntryFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(EntryFragment.class.getName());
        feed.startLoadMore();
        feed.startLoadMore();
        // The two loads together grow the list to 25 entries ending in feed24, so the overlapping
        // items are added only once.
        waitFor(() -> items.size() == 1 + 24 && items.get(24).getFeedId().equals("feed24"));

        scrollToEnd(list);
        // With the server out of items, the footer shows no_more_data and no spinner.
        waitFor(() -> footerSays(list, R.string.no_more_data));
    }

    @Test
    public void offlineFeedShowsTheCachedArticles() throws Exception {
        Activity online = FeedStart.home();
        // Waits until the first page is written to the cache, so the offline screen has something
        // to show; the cached source field reads 1.
        waitFor(() -> NewsListTable.queryNewsList().size() == StubServer.PAGE_SIZE);
        assertEquals("1", NewsListTable.queryNewsList().get(0).getSource());
        // Clearing the active network and stopping the server leaves only the cache.
        shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StubServer.stop();

        // Reopens home from the online activity and waits for its list to fill from the cache.
        Activity offline = FeedStart.show(new Intent(online, EntryActivity.class));
        RecyclerView list = list(offline);
        assertEquals("每天学一句：Good morning 的五种说法", text(list.getChildAt(1), R.id.list_text));
        assertEquals(1 + StubServer.PAGE_SIZE + 1, list.getAdapter().getItemCount());

        // offline, the end of the list says the load failed instead of spinning
        scrollToEnd(list);
        waitFor(() -> footerSays(list, R.string.error_data));
        // nothing handles a tap on the footer: its text asks for none
        assertFalse(text(list.getChildAt(list.getChildCount() - 1), R.id.bottom_text).contains("点击"));
    }
}
