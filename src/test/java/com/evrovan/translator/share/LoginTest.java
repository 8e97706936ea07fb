package com.evrovan.translator.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {
    @Test
    public void qqWechatAndPhoneLoginShowNameAndAvatarAndLogoutClearsThem() throws Exception {
        Activity entry = entry().get();
        entry.findViewById(R.id.tab_mine).performClick();
        View name = entry.findViewById(R.id.tv_profile_name);
        ImageView avatar = entry.findViewById(R.id.im_profile_logo);
        int[] buttons = {R.id.login_qq, R.id.login_weixin, R.id.login_tel};
        String[] providers = {"qq", "wechat", "sogou"};
        for (int i = 0; i < 3; i++) {
            entry.findViewById(R.id.tv_to_login).performClick();
            Activity login = next(entry);
            login.findViewById(buttons[i]).performClick();
            waitFor(() -> avatar.getDrawable() != null && login.isFinishing());
            assertEquals(View.VISIBLE, name.getVisibility());
            assertEquals("local " + providers[i] + " user", text(entry, R.id.tv_profile_name));

            avatar.performClick();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry.getString(R.string.exit)).performClick();
            waitFor(() -> name.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, entry.findViewById(R.id.tv_to_login).getVisibility());
            assertNull(avatar.getDrawable());
            assertFalse(SogouLoginManager.getInstance().isWeixinLogin());
        }
    }
}
