/*
 * Robolectric tests for the article page opened from the feed on FeedStart's home screen. The
 * first test opens article 2 and shares it: to WeChat before and after the app exists, to QQ
 * through the page's JavaScript bridge, and then, after a new intent loads article 3, to Moments.
 * ShareObjectFactory's static lastShared and lastChannel are the state these checks read, so
 * lastShared is reset before each share. The second test opens a page with no link, gives it one
 * by new intent, and checks that NewsDataReporter logs reading time in whole seconds.
 */
package com.evrovan.translator.web;

import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.home.FeedStart;
import com.evrovan.translator.web.news.NewsDataReporter;
import com.evrovan.translator.web.news.NewsDetailActivity;
import com.passport.ShareObjectFactory;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J5: the article page from the feed loads the article and shares it. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends Screens {

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
    }

    private static Intent tap(Activity home, int row) {
        // getChildAt counts laid-out children, so row is a position on screen, not an adapter
        // position.
        RecyclerView list = FeedStart.list(home);
        list.getChildAt(row).performClick();
        // The intent is returned without starting it, and it is null if the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private static BaseShareObject share(Activity page, int channel) throws Exception {
        // Reset first, so the wait succeeds only on this share.
        ShareObjectFactory.lastShared = null;
        page.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        waitFor(() -> ShareObjectFactory.lastShared != null && "分享成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return ShareObjectFactory.lastShared;
    }

    @Test
    public void articlePageSharesTheArticleItShows() throws Exception {
        Activity home = FeedStart.home();
        // Both intents are taken up front; the second opens the page now, and the third is handed
        // to the same page later through newIntent.
        Intent second = tap(home, 2), third = tap(home, 3);
        ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class, second).setup();
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(R.id.webview_wrapper)).getChildAt(0);
        assertEquals("http://news.translator.example/article/2.html", shadowOf(web).getLastLoadedUrl());

        page.get().findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_share_wx).performClick();
        // With no WeChat package installed, the share gives the no_wx_alert toast and closes the
        // dialog.
        assertEquals(page.get().getString(R.string.no_wx_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // WeChat and QQ on the device
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            // A PackageInfo with only a package name is enough for the shadow package manager to
            // list it as installed.
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }

        BaseShareObject wx = share(page.get(), R.id.ll_share_wx);
        assertEquals("http://news.translator.example/article/2.html", wx.url);
        assertEquals(second.getStringExtra("noti_title"), wx.title);
        // WeChat session shares report channel 1, QQ shares channel 2, and Moments shares channel
        // 3.
        assertEquals(1, ShareObjectFactory.lastChannel);
        assertTrue(wx.thumb.length > 0);

        // Reset by hand, because this share goes through the bridge and not through the share
        // helper.
        ShareObjectFactory.lastShared = null;
        Object bridge = shadowOf(web).getJavascriptInterface("JSInvoker");
        java.lang.reflect.Method qq = bridge.getClass().getMethod("shareQQSession");
        // getMethod finds only public methods; setAccessible lets invoke go through even when the
        // bridge's class is not public.
        qq.setAccessible(true);
        qq.invoke(bridge);
        waitFor(() -> ShareObjectFactory.lastShared != null);
        assertEquals(2, ShareObjectFactory.lastChannel);
        assertEquals("http://img.translator.example/cover/2.png", ShareObjectFactory.lastShared.imageUrl);

        page.newIntent(third);
        // The new intent reloads the same WebView with article 3.
        assertEquals("http://news.translator.example/article/3.html", shadowOf(web).getLastLoadedUrl());
        BaseShareObject moments = share(page.get(), R.id.ll_share_friends);
        assertEquals(3, ShareObjectFactory.lastChannel);
        assertEquals("http://news.translator.example/article/3.html", moments.url);
        // The thumbnail follows the article, so article 3's thumbnail differs from article 2's.
        assertFalse(Arrays.equals(wx.thumb, moments.thumb));
    }

    @Test
    public void pageWithoutLinkWaitsForOneAndReadingTimeIsInSeconds() throws Exception {
        // Built without an intent, so no article is loaded until the feed_link extra arrives.
        ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class).setup();
        page.newIntent(new Intent().putExtra("feed_link", "http://news.translator.example/article/1.html"));
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(R.id.webview_wrapper)).getChildAt(0);
        assertEquals("http://news.translator.example/article/1.html", shadowOf(web).getLastLoadedUrl());

        // The start time is 125000 ms ago, so the reported value is 125 seconds; the check would
        // fail only if a further second passed before the report.
        new NewsDataReporter().reportDuration(System.currentTimeMillis() - 125000, "feed1", "t");
        String last = ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg;
        assertTrue(last, last.startsWith("sogoutran_content_duration") && last.endsWith("value=125"));
    }
}
