package com.evrovan.translator.share;

import static com.evrovan.translator.Screens.next;
import static com.evrovan.translator.Screens.text;
import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.home.EntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
   @After
   public void forgetApp() throws Exception {
      Screens.forgetApp();
   }

   @Test
   public void qqWechatAndPhoneLoginShowNameAndAvatarAndLogoutClearsThem() throws Exception {
      final EntryActivity entry = Screens.entry().get();
      for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
         PackageInfo info = new PackageInfo();
         info.packageName = app;
         shadowOf(entry.getPackageManager()).installPackage(info);
      }
      entry.findViewById(R.id.tab_mine).performClick();
      Screens.idle(200);
      final View name = entry.findViewById(R.id.tv_profile_name);
      final ImageView avatar = entry.findViewById(R.id.im_profile_logo);
      int[] buttons = {R.id.login_qq, R.id.login_weixin, R.id.login_tel};
      String[] names = {"local qq user", "local wechat user", "local sogou user"};
      for (int i = 0; i < 3; i++) {
         entry.findViewById(R.id.tv_to_login).performClick();
         Activity login = next(entry);
         login.findViewById(buttons[i]).performClick();
         waitFor(() -> avatar.getDrawable() != null && login.isFinishing());
         assertEquals(View.VISIBLE, name.getVisibility());
         assertEquals(names[i], text(entry, R.id.tv_profile_name));
         assertEquals(View.GONE, entry.findViewById(R.id.tv_to_login).getVisibility());

         avatar.performClick();
         Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry.getString(R.string.exit)).performClick();
         waitFor(() -> name.getVisibility() == View.GONE);
         assertEquals(View.VISIBLE, entry.findViewById(R.id.tv_to_login).getVisibility());
         assertNull(avatar.getDrawable());
         assertFalse(SogouLoginManager.getInstance().isWeixinLogin());
         assertFalse(CookieManager.getInstance().getCookie(".translator.example").contains("sgid=" + names[i].split(" ")[1]));
      }
   }
}
