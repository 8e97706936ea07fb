package com.evrovan.translator.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's access to the default EventBus. post and postEvent are one operation; a subscriber
 * already registered stays registered once.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postEvent(Object event) {
        post(event);
    }
}
