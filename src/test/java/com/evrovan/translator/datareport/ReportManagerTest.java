/*
 * Checks that analytics events from the home screen and ShareDataReporter reach StubServer as
 * page-view uploads, and that an event is not uploaded again once sent. StubServer.pageViews keeps
 * each upload body, and the test looks for lines such as g=4&c=71 in it.
 */
package com.evrovan.translator.datareport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrovan.translator.Screens;
import com.evrovan.translator.share.ShareDataReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest extends Screens {
    @Test
    public void screensRecordEventsAndTheServiceUploadsKeptReportsOnce() throws Exception {
        entry();
        boolean counted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Any Analytics log that starts with the feed page-view tag shows that entry()
            // recorded the event.
            counted |= item.msg.startsWith("sogoutran_feed_PV #");
        }
        assertTrue(counted);
        new ShareDataReporter().reportShareShow();

        service();
        waitFor(() -> StubServer.pageViews.size() == 1);
        String first = StubServer.pageViews.get(0);
        assertTrue(first, first.contains("g=5&c=10\n") && first.contains("g=4&c=71\n"));

        new ShareDataReporter().reportShareFail();
        // Calls uploadOffline on every poll until a second body arrives; that body must hold only
        // the new event, not the c=71 or c=10 lines already sent.
        waitFor(() -> {
            ReportManager.getInstance().uploadOffline();
            return StubServer.pageViews.size() == 2;
        });
        String second = StubServer.pageViews.get(1);
        assertTrue(second, second.contains("g=4&c=73\n"));
        assertFalse(second, second.contains("c=71") || second.contains("c=10\n"));
    }
}
