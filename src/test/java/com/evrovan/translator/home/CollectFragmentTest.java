package com.evrovan.translator.home;

import static com.evrovan.translator.Screens.next;
import static com.evrovan.translator.Screens.text;
import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.widgets.dlg.CustomTrLoadingDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentTest {
   @After
   public void forgetApp() throws Exception {
      Screens.forgetApp();
   }

   @Test
   public void collectionTabAsksToLogInThenListsOpensAndUncollects() throws Exception {
      ActivityController<EntryActivity> controller = Screens.entry();
      EntryActivity entry = controller.get();
      Map<String, JSONObject> server = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
      server.put("007", new JSONObject().put("text", "007").put("dic", "零零七").put("status", 1).put("collectionTime", 5));
      StubServer.collections.put("wechat@local", server);

      entry.findViewById(R.id.tab_collect).performClick();
      Screens.idle(200);
      assertEquals(View.VISIBLE, entry.findViewById(R.id.collect_login).getVisibility());
      entry.findViewById(R.id.collect_login).performClick();
      Activity login = next(entry);
      PackageInfo wechat = new PackageInfo();
      wechat.packageName = "com.tencent.mm";
      shadowOf(entry.getPackageManager()).installPackage(wechat);
      login.findViewById(R.id.login_weixin).performClick();
      waitFor(login::isFinishing);

      controller.pause().resume();
      Dialog loading = ShadowDialog.getLatestDialog();
      assertTrue(loading instanceof CustomTrLoadingDialog && loading.isShowing());
      waitFor(() -> "(1)".equals(text(entry, R.id.str_transhlate_num)));
      assertFalse(loading.isShowing());
      assertEquals(View.GONE, entry.findViewById(R.id.collect_login).getVisibility());
      assertEquals("零零七", text(entry, R.id.item_value));

      View star = entry.findViewById(R.id.item_star);
      star.performClick();
      assertFalse(star.isSelected());
      waitFor(server::isEmpty);
      Cursor row = DbManager.getDefaultOperator().rawQuery("select text, status from translate_collect", null);
      assertTrue(row.moveToFirst());
      assertEquals("007", row.getString(0));
      assertEquals(0, row.getInt(1));
      row.close();
      assertFalse(CollectDao.getInstance().isCollected("007"));

      entry.findViewById(R.id.video_rec_item).performClick();
      Intent translator = shadowOf(entry).getNextStartedActivity();
      assertEquals("007", translator.getBundleExtra("from").getString("translator_text"));
      assertEquals("零零七", translator.getBundleExtra("from").getString("dic_text"));
   }
}
