/*
 * Walks from the profile tab into the settings, crossing and about screens and checks that each
 * control stores its preference or has its visible effect. The Screens helpers start the home
 * screen and the service, follow the activity each click starts, and poll conditions. Feedback
 * goes to the local StubServer and is read back from the list it records. The about screen's
 * update control, version page, agreement and privacy page are checked in order.
 */
package com.evrovan.translator.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {
    /**
     * The fallback !on makes a missing key read as the unwanted value, so the wait ends only once
     * the key has really been written with on.
     */
    private static void toggle(Activity activity, int id, final String pref, final boolean on) throws Exception {
        ((SwitchButton) activity.findViewById(id)).toggle();
        waitFor(() -> Prefs.getInstance().getBoolean(pref, !on) == on);
    }

    @Test
    public void ttsSpeedAutoPlayAndClipboardTranslationSettings() throws Exception {
        EntryActivity entry = entry().get();
        service();
        entry.findViewById(R.id.tab_mine).performClick();
        entry.findViewById(R.id.rl_fav).performClick();
        Activity settings = next(entry);
        settings.findViewById(R.id.rl_setting_speed).performClick();
        // The speed screen is started for a result; the test builds that screen itself from the
        // captured intent.
        Intent speedIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Choosing the high setting changes the TTS speed to "30" at once, before any result goes
        // back.
        open(speedIntent).findViewById(R.id.rl_setting_speed_high).performClick();
        assertEquals("30", IflytekTts.getInstance().getSpeed());
        // The label must read 快速 even though the result is cancelled and carries no data.
        shadowOf(settings).receiveResult(speedIntent, Activity.RESULT_CANCELED, null);
        assertEquals("快速", text(settings, R.id.speed_tv));
        toggle(settings, R.id.switch_button, "isAuto", true);

        entry.findViewById(R.id.rl_crossing).performClick();
        toggle(next(entry), R.id.switch_button_crossing, "COPY_NEED_TRANSLATE", false);
        // A null from copied means that copying the text opened nothing.
        assertNull(copied(entry, "apple"));
        entry.findViewById(R.id.rl_crossing).performClick();
        Activity crossing = next(entry);
        // The only-English row stays hidden while clipboard translation is off and shows once it
        // is on.
        assertEquals(View.GONE, crossing.findViewById(R.id.crossing_only_en_ll).getVisibility());
        toggle(crossing, R.id.switch_button_crossing, "COPY_NEED_TRANSLATE", true);
        toggle(crossing, R.id.switch_button_not_chinese, "COPY_ONLY_ENLISH", true);
        assertEquals(View.VISIBLE, crossing.findViewById(R.id.crossing_only_en_ll).getVisibility());
        // With only-English on, Chinese text opens nothing while "pear" opens the crossing screen
        // carrying it in COPY_TEXT.
        assertNull(copied(entry, "苹果"));
        assertEquals("pear", copied(entry, "pear").getCharSequenceExtra(CrossingDictActivity.COPY_TEXT).toString());
    }

    @Test
    public void feedbackIsSentAndAboutShowsVersionUpdateAgreementAndPrivacy() throws Exception {
        EntryActivity entry = entry().get();
        service();
        entry.findViewById(R.id.tab_mine).performClick();
        entry.findViewById(R.id.rl_feedback).performClick();
        Activity feedback = next(entry);
        ((EditText) feedback.findViewById(R.id.feedback_idea_et)).setText("more words please");
        ((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("me@example.org");
        feedback.findViewById(R.id.feedback_btn_commit).performClick();
        // The screen finishes after the server replies, so the recorded feedback and the thanks
        // toast can be checked next.
        waitFor(feedback::isFinishing);
        assertEquals("more words please", StubServer.feedbacks.get(0).getString("content"));
        assertEquals(feedback.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.rl_settings).performClick();
        Activity about = next(entry);
        assertEquals("1.0", text(about, R.id.version_tv));
        UpdateTextView update = about.findViewById(R.id.tv_update);
        // The update control is clicked only once it reaches status 2, and it shows 3 straight
        // after the click.
        waitFor(() -> update.getCurrentStatus() == 2);
        update.performClick();
        assertEquals(3, update.getCurrentStatus());
        about.findViewById(R.id.version_rl).performClick();
        assertEquals("版本号1.0", text(next(about), R.id.verison_tv));
        about.findViewById(R.id.rl_setting_user_agreement).performClick();
        // The agreement text is checked only for containing "4.".
        assertTrue(text(next(about), R.id.important_text).contains("4."));
        about.findViewById(R.id.rl_setting_private_protocol).performClick();
        ViewGroup web = next(about).findViewById(R.id.webview_wrapper);
        // The privacy WebView is the wrapper's first child, so it is read through getChildAt(0).
        assertEquals("http://privacy.example/private.html", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
    }
}
