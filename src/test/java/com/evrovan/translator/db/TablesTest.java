/*
 * Exercises the tables behind the news cache, word history and collections, using a fresh
 * DbManager for each test. openFreshDatabase clears DbManager's static instance by reflection,
 * gets a new one for the application, then empties history and collections, so no test sees
 * another test's rows. Each test writes through the table classes and reads back either through
 * them or with raw row counts from DbManager.getDefaultOperator().
 */
package com.evrovan.translator.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.bean.WordHistory;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.db.table.NewsListTable;
import com.evrovan.translator.db.table.WordHistoryTable;
import com.evrovan.translator.utils.CollectionJsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TablesTest {

    @Before
    public void openFreshDatabase() throws Exception {
        // The instance field is private, so reflection sets it to null; getInstance then builds a
        // new manager.
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DbManager.getInstance(RuntimeEnvironment.getApplication());
        WordHistoryTable.clearHistory();
        CollectDao.getInstance().release();
    }

    /**
     * Builds count items numbered from 'from', with each field carrying its number; for example
     * news(201, 2) gives feed201 and feed202.
     */
    private static List<NewsItem> news(int from, int count) {
        List<NewsItem> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add(new NewsItem(i, "title" + i, "cover" + i, i, "feed" + i, "link" + i, "news", "col"));
        }
        return list;
    }

    @Test
    public void newsCacheKeepsNewestFiftyAndTrimsOldRows() {
        // An empty list saves nothing and returns false.
        assertFalse(NewsListTable.saveNewsList(new ArrayList<NewsItem>()));
        // Of 201 items saved, queryNewsList returns 50 with the newest first, so item 200 heads
        // the list.
        assertTrue(NewsListTable.saveNewsList(news(0, 201)));
        List<NewsItem> cached = NewsListTable.queryNewsList();
        assertEquals(50, cached.size());
        NewsItem newest = cached.get(0);
        assertEquals("feed200", newest.getFeedId());
        assertEquals("link200", newest.getLink());
        assertEquals("cover200", newest.getCoverImg());
        assertEquals(200, newest.getReadNum());
        assertEquals("col", newest.getCategory());

        // After two more items the table holds 53 rows, more than the 50 the query returns, and
        // feed202 is now first.
        assertTrue(NewsListTable.saveNewsList(news(201, 2)));
        assertEquals(53, DbManager.getDefaultOperator().count("news_list"));
        assertEquals("feed202", NewsListTable.queryNewsList().get(0).getFeedId());
    }

    @Test
    public void wordHistorySkipsDuplicatesAndClears() {
        WordHistory word = new WordHistory();
        word.setText("apple");
        word.setFrom("en");
        word.setTo("zh-CHS");
        assertTrue(WordHistoryTable.saveWord(RuntimeEnvironment.getApplication(), word));
        // Saving the same word twice returns true both times but stores only one row, as the count
        // of two below shows.
        assertTrue(WordHistoryTable.saveWord(RuntimeEnvironment.getApplication(), word));
        WordHistory other = new WordHistory();
        other.setText("pear");
        assertTrue(WordHistoryTable.saveWord(RuntimeEnvironment.getApplication(), other));

        List<WordHistory> history = WordHistoryTable.queryHistory();
        // The latest save, pear, comes first, and getTitle on the apple entry returns its text.
        assertEquals(2, history.size());
        assertEquals("pear", history.get(0).getText());
        assertEquals("apple", history.get(1).getTitle());
        assertEquals("zh-CHS", history.get(1).getTo());

        assertTrue(WordHistoryTable.clearHistory());
        // Once the history is cleared, the query returns null rather than an empty list.
        assertNull(WordHistoryTable.queryHistory());
        assertTrue(WordHistoryTable.saveWord(RuntimeEnvironment.getApplication(), word));
        assertEquals(1, WordHistoryTable.queryHistory().size());
    }

    @Test
    public void collectionsSavedFromServerReplyAndUncollected() throws Exception {
        SortableRecord apple = new SortableRecord();
        apple.setText("apple");
        apple.setDic("苹果");
        apple.setCollected(true);
        apple.setTimestamp(2000);
        // pear starts as a copy of apple with status 1, then gets its own text and a later
        // collection time.
        SortableRecord pear = CollectionJsonUtils.copyWithStatus(1, apple);
        pear.setText("pear");
        pear.setCollectionTime(3000);
        // apple appears twice in the reply; parsing into a TreeSet keeps it once, and the set puts
        // pear first.
        String reply = CollectionJsonUtils.toCollectionJson(Arrays.asList(apple, pear, apple));
        TreeSet<SortableRecord> items = CollectionJsonUtils.parseCollectionJson(reply);
        assertEquals(2, items.size());
        assertEquals("pear", items.first().getText());
        assertEquals("苹果", items.last().getDic());

        CollectDao dao = CollectDao.getInstance();
        dao.saveItems(items, true);
        // Saving apple again as a one-item list still leaves two rows, so the same text is not
        // stored twice.
        dao.saveItems(CollectionJsonUtils.createSingleList(1, CollectionJsonUtils.copyWithStatus(1, apple)), true);
        assertEquals(2, DbManager.getDefaultOperator().count("translate_collect"));
        assertTrue(dao.isCollected("apple"));
        assertFalse(dao.isCollected("plum"));

        // Status 0 uncollects apple and returns true, while a record with no text returns false.
        assertTrue(dao.setCollected(CollectionJsonUtils.copyWithStatus(0, apple)));
        assertFalse(dao.setCollected(CollectionJsonUtils.copyWithStatus(1, new SortableRecord())));
        // release removes every row, so even pear is no longer collected.
        dao.release();
        assertFalse(dao.isCollected("pear"));
        assertEquals(0, DbManager.getDefaultOperator().count("translate_collect"));
    }
}
