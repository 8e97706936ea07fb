/*
 * Walks the collection tab end to end: before login it shows a login button, logging in through
 * the login_weixin button on the stub server loads the one server-side item into the list, and
 * tapping its star removes it on the server while the local row is kept with status 0.
 * StubServer.collections maps an account key to that account's items, keyed by text.
 */
package com.evrovan.translator.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.widgets.dlg.CustomTrLoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentTest extends Screens {
    @Test
    public void collectionTabAsksToLogInThenListsOpensAndUncollects() throws Exception {
        ActivityController<EntryActivity> controller = entry();
        EntryActivity entry = controller.get();
        // The map is synchronized because requests change it while the test polls it with isEmpty.
        Map<String, JSONObject> server = Collections.synchronizedMap(new HashMap<String, JSONObject>());
        // The one server item: text 007 with status 1.
        server.put("007", new JSONObject().put("text", "007").put("dic", "零零七").put("status", 1));
        StubServer.collections.put("wechat@local", server);

        entry.findViewById(R.id.tab_collect).performClick();
        idle(200);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.collect_login).getVisibility());
        entry.findViewById(R.id.collect_login).performClick();
        Activity login = next(entry);
        login.findViewById(R.id.login_weixin).performClick();
        waitFor(login::isFinishing);
        // After login the home screen is paused and resumed; a loading dialog must then show, and
        // it must hide once the count reads (1).
        controller.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomTrLoadingDialog && loading.isShowing());
        waitFor(() -> "(1)".equals(text(entry, R.id.str_transhlate_num)));
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, entry.findViewById(R.id.collect_login).getVisibility());

        entry.findViewById(R.id.item_star).performClick();
        waitFor(server::isEmpty);
        // Locally the row is kept with status 0 rather than deleted.
        Cursor row = DbManager.getDefaultOperator().rawQuery("select text, status from translate_collect", null);
        assertTrue(row.moveToFirst());
        assertEquals("007 0", row.getString(0) + " " + row.getInt(1));
        row.close();
        // Opening the item passes both its text and its dictionary text in the from bundle.
        entry.findViewById(R.id.video_rec_item).performClick();
        Bundle opened = shadowOf(entry).getNextStartedActivity().getBundleExtra("from");
        assertEquals("007 零零七", opened.getString("translator_text") + " " + opened.getString("dic_text"));
    }
}
