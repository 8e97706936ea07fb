/*
 * Shows a small transparent bubble with a thumbnail of an image file next to an anchor view. It
 * closes after 8 seconds, on the back key, or when dismiss is called. The PopupWindow and its view
 * are built on the first show and reused until dismiss clears the popup field. A main-looper
 * handler runs dismissTask, and each show cancels the pending task and posts a new one, so
 * repeated shows push the timeout back.
 */
package com.evrovan.translator.feature.screenshot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.ImageLoader;
import com.evrovan.translator.utils.DensityUtils;

public class PhotoPopupHelper {
    /**
     * 图片气泡
     */
    private PopupWindow popup;
    private Handler handler;
    /**
     * Timed close switches to the PhotoPopDismiss animation before closing, so only this path gets
     * that exit animation. The style is not kept, because dismiss drops the popup.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (popup != null) {
                popup.setAnimationStyle(R.style.PhotoPopDismiss);
            }
            dismiss();
        }
    };
    View popupView = null;

    public boolean showPhotoPopup(boolean isHigher, int x, int y, Context context, View anchor, String path, View.OnClickListener clickListener) {
        // With no path nothing is built, shown or timed, and false tells the caller no popup
        // appeared.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The path, click listener and key listener are applied only here, so a call while a popup
        // already exists keeps its earlier image and listener.
        if (popup == null) {
            popup = new PopupWindow(context);
            popup.setAnimationStyle(-1);
            popupView = LayoutInflater.from(context).inflate(R.layout.photo_pop, null /* root */);
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean processed = true;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            break;
                        default:
                            processed = false;
                            break;
                    }
                    return processed;
                }
            });
            ImageView imageView = popupView.findViewById(R.id.photo_pop_img);
            ImageLoader.getInstance().loadUri(context, imageView, Uri.parse("file://" + path));
            if (clickListener != null) {
                popupView.setOnClickListener(clickListener);
            }
            popup.setContentView(popupView);
            popup.setWidth(DensityUtils.dp2px(SogouApplication.getInstance(), 104));
            popup.setHeight(DensityUtils.dp2px(SogouApplication.getInstance(), 119));
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
        }
        // Only the background depends on isHigher: photo_pop_bottom when true, photo_pop_top
        // otherwise. Both branches place the popup with the same anchor offset.
        if (!popup.isShowing()) {
            if (isHigher) {
                popupView.setBackgroundResource(R.drawable.photo_pop_bottom);
                popup.showAsDropDown(anchor,x,y);
            } else {
                popupView.setBackgroundResource(R.drawable.photo_pop_top);
                popup.showAsDropDown(anchor, x, y);
            }
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing first keeps at most one pending timeout; otherwise an older 8 s task could
        // close a popup shown again later.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, 8000);
        return true;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
        // Clearing the field makes the next showPhotoPopup inflate the view and load the image
        // again.
        popup = null;
    }
}
