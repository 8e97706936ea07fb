/*
 * Drives the popup that translates copied text: Screens helpers start the home activity and the
 * clipboard service, a copy starts CrossingDictActivity, and the tests check its translation,
 * sound, copy button, detail link and the ways it closes. popup() sets the clipboard field that
 * the copy check later reads, so it must run before that check.
 */
package com.evrovan.translator.crossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CrossingDictTest extends Screens {
    private ClipboardManager clipboard;

    /**
     * Starts home and the service, copies the text, then opens the started intent; that intent
     * must carry FLAG_ACTIVITY_NO_HISTORY, so the popup leaves no back-stack entry.
     */
    private Activity popup(String text) throws Exception {
        Activity entry = entry().get();
        service();
        clipboard = (ClipboardManager) entry.getSystemService(Context.CLIPBOARD_SERVICE);
        Intent started = copied(entry, text);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        return open(started);
    }

    @Test
    public void copiedTextIsTranslatedSpokenCopiedAndOpenedInTheTranslator() throws Exception {
        Activity popup = popup("apple");
        assertEquals("apple", text(popup, R.id.crossing_text));
        // The translation arrives asynchronously, so the test polls until the result view shows
        // it.
        waitFor(() -> text(popup, R.id.crossing_translate_text).equals("苹果"));
        AtomicInteger audio = new AtomicInteger();
        // Counts the audio buffers written to any AudioTrack, so a click on the sound button must
        // produce at least one.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> audio.incrementAndGet());
        popup.findViewById(R.id.crossing_img_sound).performClick();
        waitFor(() -> audio.get() > 0);
        popup.findViewById(R.id.crossing_copy).performClick();
        assertEquals("苹果", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(popup.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // the app's own copy opens no second popup
        idle(600);
        assertNull(shadowOf(popup.getApplication()).getNextStartedActivity());
        // The detail link passes the source text, not the translation, inside the from bundle, and
        // it finishes the popup.
        popup.findViewById(R.id.crossing_detail_content).performClick();
        assertEquals("apple", shadowOf(popup).getNextStartedActivity().getBundleExtra("from").getString("translator_text"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void tapOutsideClosesThePopupAndAnEmptyOneClosesAtOnce() throws Exception {
        Activity popup = popup("pear");
        // A down and then an up at (2, 2) near the window corner act as the tap outside the popup.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            popup.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
        }
        assertTrue(popup.isFinishing());
        // An intent with no text: the popup must already be finishing after it runs through its
        // whole lifecycle.
        Intent empty = new Intent(popup, CrossingDictActivity.class);
        assertTrue(Robolectric.buildActivity(CrossingDictActivity.class, empty).setup().pause().stop().destroy().get().isFinishing());
    }

    @Test
    public void aCopyAfterTheServiceIsDestroyedOpensNoPopup() throws Exception {
        Activity entry = entry().get();
        // After the service's onDestroy, a copy must start no activity, which copied() reports as
        // null.
        service().onDestroy();
        assertNull(copied(entry, "apple"));
    }
}
