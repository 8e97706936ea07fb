/*
 * Checks that OutTouchViewGroup calls its out-click listener only for a tap outside its child. A
 * 100 by 100 child sits at the top-left of a 300 by 300 group, so a tap at (50, 50) lands on the
 * child and gives no out-click, while one at (200, 200) misses it and gives exactly one.
 */
package com.evrovan.translator.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutTouchViewGroupTest {
    @Test
    public void onlyATapOutsideThePanelIsAnOutClick() {
        Application app = RuntimeEnvironment.getApplication();
        OutTouchViewGroup root = new OutTouchViewGroup(app);
        root.addView(new View(app), new FrameLayout.LayoutParams(100, 100));
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        final int[] outClicks = {0};
        root.setOutClickListener(view -> outClicks[0]++);

        tap(root, 50, 50);
        assertEquals(0, outClicks[0]);
        tap(root, 200, 200);
        assertEquals(1, outClicks[0]);
    }

    private static void tap(View view, float x, float y) {
        // A tap is DOWN then UP at the same point, each event recycled after it has been
        // dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
