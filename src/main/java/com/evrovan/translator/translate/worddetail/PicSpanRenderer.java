/*
 * Replaces "((value))" placeholders in a TextView's text with SVG pictures that Glide downloads.
 * The caller supplies picture items with setPicItems and turns rendering on with setEnabled.
 * setTextWithPics then either sets the plain text or passes a SpannableStringBuilder to
 * applyPicSpans. That method starts one asynchronous load for each item that has matches. When the
 * picture arrives, it is scaled to three line heights, laid as an image span over every match, and
 * the builder is set on the view again. The static svgRegistry is shared by all instances, so the
 * SVG decoder is not appended again while Glide keeps the same registry.
 */
package com.evrovan.translator.translate.worddetail;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrovan.translator.bean.KeyValue;
import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.ScaledImageSpan;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PicSpanRenderer {
    /**
     * The Glide registry that last received the SVG decoder. Comparing by identity lets a new
     * registry get its own decoder.
     */
    private static Registry svgRegistry;
    private boolean enabled;
    /**
     * Each key forms the picture URL after "http:". Each value is the text between "((" and "))"
     * in the placeholder.
     */
    private List<KeyValue> picItems = new ArrayList<>();

    public void setPicItems(List<KeyValue> items) {
        // Clearing first makes each call replace the items rather than add to them. A null list
        // makes addAll throw.
        picItems.clear();
        picItems.addAll(items);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * When disabled, placeholders stay as plain text and no loads start.
     */
    public void setTextWithPics(final TextView view, CharSequence text, Activity activity) {
        if (enabled) {
            SpannableStringBuilder b = new SpannableStringBuilder(text);
            applyPicSpans(view, b, activity);
        } else {
            view.setText(text);
        }
    }

    // all start positions of subString within value
    private List<Integer> indexesOf(String value, String subString) {
        int index = value.indexOf(subString);
        List<Integer> indexList = new ArrayList<>();

        while (index != -1) {
            indexList.add(index);
            // Searching again from index + 1 also finds overlapping matches: "aa" in "aaa" gives
            // [0, 1].
            index = value.indexOf(subString, index + 1);
        }
        return indexList;
    }

    private int lineHeight(TextView view) {
        Paint p = new Paint();
        p.setTextSize(view.getTextSize());

        Paint.FontMetrics fm = p.getFontMetrics();
        // For example, top -20.3 and descent 5.1 give ceil(25.4) = 26, plus 2 = 28. The Paint
        // carries only the view's text size, not its typeface.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    // replaces every "((value))" placeholder in the text with the picture loaded for it
    private void applyPicSpans(final TextView textView, final SpannableStringBuilder b, Activity activity) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // The view shows the raw text at once; each finished load later sets the same builder
        // again with its spans added.
        textView.setText(b);

        for (int i = 0; i < picItems.size(); i++) {
            final KeyValue item = picItems.get(i);

            final String k = "((" + item.getValue() + "))";

            // Positions are taken before any load. Spans do not change the characters, so the
            // positions stay valid when callbacks arrive.
            final List<Integer> indexList = indexesOf(b.toString(), k);
            if (indexList.size() > 0) {
                Activity a = activityRef.get();
                // If the activity is gone, the remaining items are skipped and the text is left
                // without pictures.
                if (a == null) {
                    textView.setText(b);
                    return;
                }

                Registry registry = Glide.get(a).getRegistry();
                if (registry != svgRegistry) {
                    // The pictures are SVGs: Glide decodes them only once this decoder is registered.
                    registry.append(InputStream.class, PictureDrawable.class, new SvgDecoder());
                    svgRegistry = registry;
                }
                Glide.with(a)
                        .as(PictureDrawable.class)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .load("http:" + item.getKey())
                        .into(new SimpleTarget<PictureDrawable>() {
                            @Override
                            public void onResourceReady(PictureDrawable pic, Transition<? super PictureDrawable> transition) {
                                // Line height 28 gives viewHeight 84. A 100x50 picture has ratio
                                // 0.5, so a placeholder containing "GACF1" gets width 168; any
                                // other placeholder gets an 84x84 square.
                                int lineHeight = lineHeight(textView);
                                int viewHeight = lineHeight * 3;

                                float ratio = (float) pic.getIntrinsicHeight() / pic.getIntrinsicWidth();
                                int width = k.contains("GACF1") ? (int) (viewHeight / ratio) : viewHeight;
                                int height = viewHeight;
                                Drawable drawable = BitmapUtils.resizeDrawable(pic, width, height);
                                // Bounds come from the resized drawable, so the span draws at the
                                // scaled size.
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                                int keyLen = k.length();
                                for (int i = 0; i < indexList.size(); i++) {
                                    int start = indexList.get(i);

                                    ScaledImageSpan span = new ScaledImageSpan(drawable, -100, 1.5f);
                                    int end = start + keyLen;
                                    // The span covers the whole placeholder, brackets included, so
                                    // none of its text shows beside the picture.
                                    b.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // Setting the builder again makes the view pick up the spans added
                                // in this callback.
                                textView.setText(b);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // A failed load leaves that item's placeholders as text; spans
                                // from other items stay.
                                textView.setText(b);
                            }
                        });
            } else {
                textView.setText(b);
            }
        }
    }
}
