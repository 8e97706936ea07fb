// Stand-in for the Umeng push SDK (closed; there is no push service here). Registration hands back a
// device id kept in the app's preferences; clickNotification() is how a pushed notification's tap
// reaches the app: it builds the UMessage and hands it to the registered click handler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setPushCheck(boolean check) {
    }

    public void setMessageChannel(String channel) {
    }

    public void setMuteDurationSeconds(int seconds) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public synchronized void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
        if (getRegistrationId().isEmpty()) {
            prefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        callback.onSuccess(getRegistrationId());
    }

    public String getRegistrationId() {
        return context.getSharedPreferences("push_agent", Context.MODE_PRIVATE).getString("device_token", "");
    }

    public void onAppStart() {
    }

    public void clickNotification(String title, String text, Map<String, String> extra) {
        UMessage message = new UMessage();
        message.title = title;
        message.text = text;
        message.extra = extra;
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, message);
        }
    }
}
