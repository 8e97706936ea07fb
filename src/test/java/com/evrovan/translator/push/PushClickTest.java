/*
 * Simulates tapping a push notification while the home screen runs. The push agent's click starts
 * an intent on the application; the test hands that intent to home as a new intent, and home then
 * starts the news detail screen, whose WebView must load the pushed feed_link. A second click with
 * the link removed must start an intent without one.
 */
package com.evrovan.translator.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evrovan.translator.AppStartTest;
import com.evrovan.translator.R;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.web.news.NewsDetailActivity;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J6: a tapped push notification opens the running app on the pushed article. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @After
    public void after() throws Exception {
        AppStartTest.forgetApp();
    }

    @Test
    public void clickOpensArticle() {
        Application app = RuntimeEnvironment.getApplication();
        // Home is set up first, so the click reaches a screen that is already running.
        ActivityController<EntryActivity> home = Robolectric.buildActivity(EntryActivity.class).setup();
        Map<String, String> extra = new HashMap<>();
        extra.put("feed_id", "3");
        extra.put("feed_link", "http://api.translator.example/article/3.html");
        PushAgent.getInstance(app).clickNotification("标题", "副标题", extra);
        // Hands the application-level start intent to home's onNewIntent, as the system would for
        // a running activity.
        home.newIntent(shadowOf(app).getNextStartedActivity());
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.webview_wrapper)).getChildAt(0);
        assertEquals("http://api.translator.example/article/3.html", shadowOf(web).getLastLoadedUrl());

        extra.remove("feed_link");
        PushAgent.getInstance(app).clickNotification("标题", "副标题", extra);
        // The same map is reused with feed_link removed, so only feed_id remains and no link may
        // carry over.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("feed_link"));
    }
}
