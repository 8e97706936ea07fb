/*
 * Checks login on the profile tab: each of the three login buttons yields a shown name and avatar,
 * and the exit dialog clears them again. Another test drops the login manager's singleton between
 * login and logout and checks that logout still removes the login cookie. The last one destroys a
 * login screen and checks that garbage collection can reclaim it.
 */
package com.evrovan.translator.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {
    @Test
    public void qqWechatAndPhoneLoginShowNameAndAvatarAndLogoutClearsThem() throws Exception {
        Activity entry = entry().get();
        entry.findViewById(R.id.tab_mine).performClick();
        View name = entry.findViewById(R.id.tv_profile_name);
        ImageView avatar = entry.findViewById(R.id.im_profile_logo);
        // Buttons and providers are paired by index; each login must show the name "local
        // <provider> user".
        int[] buttons = {R.id.login_qq, R.id.login_weixin, R.id.login_tel};
        String[] providers = {"qq", "wechat", "sogou"};
        for (int i = 0; i < 3; i++) {
            entry.findViewById(R.id.tv_to_login).performClick();
            Activity login = next(entry);
            login.findViewById(buttons[i]).performClick();
            // Waits for both the avatar drawable and the finishing login screen, since either may
            // come first.
            waitFor(() -> avatar.getDrawable() != null && login.isFinishing());
            assertEquals(View.VISIBLE, name.getVisibility());
            assertEquals("local " + providers[i] + " user", text(entry, R.id.tv_profile_name));

            avatar.performClick();
            // The exit button is found by its label in the latest dialog's view tree.
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry.getString(R.string.exit)).performClick();
            waitFor(() -> name.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, entry.findViewById(R.id.tv_to_login).getVisibility());
            assertNull(avatar.getDrawable());
            // Each round ends logged out, so the next round's login starts from the same state.
            assertFalse(SogouLoginManager.getInstance().isWeixinLogin());
        }
    }

    @Test
    public void logoutAfterARestartClearsTheLoginCookies() throws Exception {
        Activity entry = entry().get();
        entry.findViewById(R.id.tab_mine).performClick();
        entry.findViewById(R.id.tv_to_login).performClick();
        Activity login = next(entry);
        login.findViewById(R.id.login_qq).performClick();
        waitFor(login::isFinishing);
        assertTrue(CookieManager.getInstance().getCookie("http://translator.example").contains("sgid=qq@local"));
        // Clearing the static instance makes the manager rebuild itself, so logout must clear the
        // cookie without in-memory login state.
        ReflectionHelpers.setStaticField(SogouLoginManager.class, "instance", null); // the process restarts
        entry.findViewById(R.id.im_profile_logo).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry.getString(R.string.exit)).performClick();
        // String.valueOf turns a null cookie string into "null", so contains gives false and does
        // not throw.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("http://translator.example")).contains("sgid=qq@local"));
    }

    @Test
    public void aClosedLoginScreenIsNotHeld() throws Exception {
        ActivityController<SogouLoginEntryActivity> screen = Robolectric.buildActivity(SogouLoginEntryActivity.class).setup();
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        // Runs the full teardown, then clears the local reference so the weak reference is the
        // test's only hold on the screen.
        screen.pause().stop().destroy();
        screen = null;
        // Up to 20 rounds of System.gc() with idle(50) between them; the screen must be reclaimed
        // within those rounds.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            idle(50);
        }
        assertNull(closed.get());
    }
}
