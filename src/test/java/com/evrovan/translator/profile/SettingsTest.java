package com.evrovan.translator.profile;

import static com.evrovan.translator.Screens.idle;
import static com.evrovan.translator.Screens.next;
import static com.evrovan.translator.Screens.text;
import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.crossing.CrossingDictActivity;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.widgets.UpdateTextView;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
   @After
   public void forgetApp() throws Exception {
      Screens.forgetApp();
   }

   private static void copy(String text) throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
      idle(600);
   }

   private static Intent popup() {
      Intent started;
      while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
            && !started.getComponent().getClassName().equals(CrossingDictActivity.class.getName())) {
      }
      return started;
   }

   @Test
   public void ttsSpeedAutoPlayAndClipboardTranslationSettings() throws Exception {
      EntryActivity entry = Screens.entry().get();
      Screens.service();
      entry.findViewById(R.id.tab_mine).performClick();
      entry.findViewById(R.id.rl_fav).performClick();
      Activity settings = next(entry);
      assertEquals("慢速", text(settings, R.id.speed_tv));
      settings.findViewById(R.id.rl_setting_speed).performClick();
      Intent speedIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
      Activity speed = Screens.open(speedIntent);
      speed.findViewById(R.id.rl_setting_speed_high).performClick();
      assertEquals("30", IflytekTts.getInstance().getSpeed());
      assertEquals(View.VISIBLE, speed.findViewById(R.id.im_high).getVisibility());
      speed.findViewById(R.id.iv_btn_back).performClick();
      shadowOf(settings).receiveResult(speedIntent, Activity.RESULT_CANCELED, null);
      assertEquals("快速", text(settings, R.id.speed_tv));
      ((SwitchButton) settings.findViewById(R.id.switch_button)).toggle();
      waitFor(() -> Prefs.getInstance().getBoolean("isAuto", false));

      entry.findViewById(R.id.rl_crossing).performClick();
      Activity crossing = next(entry);
      ((SwitchButton) crossing.findViewById(R.id.switch_button_crossing)).toggle();
      waitFor(() -> !Prefs.getInstance().getBoolean("COPY_NEED_TRANSLATE", true));
      copy("apple");
      assertNull(popup());
      entry.findViewById(R.id.rl_crossing).performClick();
      crossing = next(entry);
      assertEquals(View.GONE, crossing.findViewById(R.id.crossing_only_en_ll).getVisibility());
      ((SwitchButton) crossing.findViewById(R.id.switch_button_crossing)).toggle();
      waitFor(() -> Prefs.getInstance().getBoolean("COPY_NEED_TRANSLATE", false));
      ((SwitchButton) crossing.findViewById(R.id.switch_button_not_chinese)).toggle();
      waitFor(() -> Prefs.getInstance().getBoolean("COPY_ONLY_ENLISH", false));
      assertEquals(View.VISIBLE, crossing.findViewById(R.id.crossing_only_en_ll).getVisibility());
      copy("苹果");
      assertNull(popup());
      copy("pear");
      assertEquals("pear", popup().getCharSequenceExtra(CrossingDictActivity.COPY_TEXT).toString());
   }

   @Test
   public void feedbackIsSentAndAboutShowsVersionUpdateAgreementAndPrivacy() throws Exception {
      EntryActivity entry = Screens.entry().get();
      Screens.service();
      entry.findViewById(R.id.tab_mine).performClick();
      entry.findViewById(R.id.rl_feedback).performClick();
      final Activity feedback = next(entry);
      assertEquals(View.GONE, feedback.findViewById(R.id.feedback_btn_commit).getVisibility());
      ((EditText) feedback.findViewById(R.id.feedback_idea_et)).setText("more words please");
      ((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("me@example.org");
      feedback.findViewById(R.id.feedback_btn_commit).performClick();
      waitFor(feedback::isFinishing);
      assertEquals("more words please", StubServer.feedbacks.get(0).getString("content"));
      assertEquals("me@example.org", StubServer.feedbacks.get(0).getString("contact"));
      assertEquals(feedback.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());

      entry.findViewById(R.id.rl_settings).performClick();
      Activity about = next(entry);
      assertEquals("1.0", text(about, R.id.version_tv));
      final UpdateTextView update = about.findViewById(R.id.tv_update);
      waitFor(() -> update.getCurrentStatus() == 2);
      update.performClick();
      assertEquals(3, update.getCurrentStatus());
      about.findViewById(R.id.version_rl).performClick();
      assertEquals("版本号1.0", text(next(about), R.id.verison_tv));
      about.findViewById(R.id.rl_setting_user_agreement).performClick();
      assertTrue(text(next(about), R.id.important_text).contains("4."));
      about.findViewById(R.id.rl_setting_private_protocol).performClick();
      ViewGroup web = next(about).findViewById(R.id.webview_wrapper);
      assertEquals("http://privacy.example/private.html", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
   }
}
