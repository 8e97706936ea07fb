/*
 * Sets up the Umeng push agent and decides where a tapped notification leads. initPush applies
 * channel and notification settings and installs the click handler before starting registration on
 * a separate thread. On a tap, the handler builds an intent to EntryActivity, or to the package's
 * launch intent when the install check fails. It copies the message's feed extras onto the intent
 * through putFeedExtras and starts it as a new task. startPushSession reaches the same agent
 * through PushAgent.getInstance and only signals app start.
 */
package com.evrovan.translator.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.utils.ChannelUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushHelper {

    public static void initPush(Context context) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDebugMode(false);
        pushAgent.setPushCheck(false);

        //控制台channel标签
        pushAgent.setMessageChannel(ChannelUtils.getChannel(context));
        // 设置静音时间段
        pushAgent.setMuteDurationSeconds(5);
        //最多显示5条通知
        pushAgent.setDisplayNotificationNumber(5);
        //声音提醒
        pushAgent.setNotificationPlaySound(1);
        //闪烁
        pushAgent.setNotificationPlayLights(1);
        //震动
        pushAgent.setNotificationPlayVibrate(2);

        //消息处理
        setNotificationHandler(pushAgent);

        //在子线程中注册推送服务
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device token is not stored anywhere, and only the first failure argument is
                // logged.
                pushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.e("pushKey fail", s);
                    }
                });
            }
        }).start();
    }

    private static void setNotificationHandler(PushAgent pushAgent) {
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // The check is for this app's own package name. The true branch targets
                // EntryActivity directly, and the false branch asks the package manager for the
                // launcher intent.
                boolean isInstalled = DensityUtils.isAppInstalled(SogouApplication.getInstance(), "com.evrovan.translator");
                if (isInstalled) {
                    Intent intent = new Intent(context, EntryActivity.class);
                    // NEW_TASK is required here because the context handed to the click handler
                    // need not be an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Without extras the intent is started bare, so the target activity receives
                    // none of the feed keys.
                    if (uMessage.extra != null) {
                        Map<String, String> extras = uMessage.extra;
                        // String concatenation turns a missing key into the text "null", not a
                        // null extra (but a missing link stays null, so no page "null" is loaded).
                        putFeedExtras(intent, "" + extras.get("feed_id"), extras.get("feed_link"), "" + extras.get("cover_img"), uMessage.title, uMessage.text);
                    }
                    context.startActivity(intent);
                } else {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.evrovan.translator");
                    // setFlags replaces any flags the launch intent came with, leaving exactly
                    // these two.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    if (uMessage.extra != null) {
                        Map<String, String> extras = uMessage.extra;
                        putFeedExtras(intent, "" + extras.get("feed_id"), extras.get("feed_link"), "" + extras.get("cover_img"), uMessage.title, uMessage.text);
                    }
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Every extra is stored as a String, and a null argument is stored as "null" (a null link stays
     * null). The title and subtitle go under noti_title and noti_sub_title.
     */
    public static void putFeedExtras(Intent intent, String feedId, String feedLink, String coverImg, String notiTitle, String notiSubTitle) {
        // Repeating the "" + step is harmless: a value already converted in the click handler
        // stays the same string.
        intent.putExtra("feed_id", "" + feedId);
        intent.putExtra("cover_img", "" + coverImg);
        intent.putExtra("feed_link", feedLink);
        intent.putExtra("noti_title", "" + notiTitle);
        intent.putExtra("noti_sub_title", "" + notiSubTitle);
    }

    public static void startPushSession(Context context) {
        // Only forwards to the agent's onAppStart; no settings are applied here.
        PushAgent.getInstance(context).onAppStart();
    }

}
