package com.evrovan.translator.home;

import static com.evrovan.translator.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Test helper: the app's start (splash, then the home screen) with the stand-in server, up to the feed. */
public class FeedStart {
    public static Activity home() throws Exception {
        System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return show(shadowOf(splash).getNextStartedActivity());
    }

    /** The home screen the intent opens, once its feed list shows. */
    public static Activity show(Intent intent) throws Exception {
        Activity home = Screens.open(intent);
        waitFor(() -> list(home).getAdapter() != null && list(home).getChildCount() > 1);
        return home;
    }

    public static RecyclerView list(Activity home) {
        return home.findViewById(R.id.recycleView);
    }
}
