/*
 * Animates a row of inflated bar views as a voice-level meter whose bars pulse in vertical scale
 * with the input volume. updateAmplitude posts to the main looper, where updateAmplitudeImpl turns
 * the volume into a level and ticker pulses a few randomly chosen bars. Each bar keeps its running
 * animator under the R.id.anim tag, so a new pulse can cancel the previous one and hideAndReset
 * can end them all. ticker makes the view visible when it is GONE, and hideAndReset hides it
 * again.
 */
package com.evrovan.translator.speech.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.evrovan.translator.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class VoiceView extends LinearLayout {

    private static final boolean DEBUG = false;

    public static final String TAG = "voice";

    public static final int RANDOM_BAR_COUNT = 5;

    public static final int VOLUME_MAX = 100;
    public static final int VOLUME_MIN = 0;
    public static final int VOLUME_MIN_LEVEL = 1;
    public static final int VOLUME_MAX_LEVEL = 10;

    private Handler uiHandler;
    private Random random;
    private Set<View> randomSet;
    /**
     * Bars from the inflated layout, minus the padding-tagged spacers; ticker draws from this list
     * by index.
     */
    private List<View> childs;
    /**
     * Falloff multipliers applied to the picked bars in set iteration order; built on the first
     * tick.
     */
    private float[] factorArray;
    private float kMaxWaveHeight;
    private float kMinWaveHeight;
    /**
     * One tenth of kMaxWaveHeight, so level 10 maps exactly to the maximum height.
     */
    private float heightPerLevel;

    public static final String TAG_PADDING = "padding";

    public VoiceView(Context context) {
        super(context);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.speech_voice, this);
        // The layout's first child must be the container of the bars. At least one untagged child
        // is needed, since ticker calls nextInt with the list size.
        ViewGroup zones = (ViewGroup) this.getChildAt(0);
        final int zonesCount = zones.getChildCount();

        // 获取有效的子view
        List<View> childs = new ArrayList<View>();
        for (int i = 0; i < zonesCount; i++) {
            View bar = zones.getChildAt(i);
            if (!TAG_PADDING.equals(bar.getTag())) {
                childs.add(bar);
            }
        }

        // 初始化
        this.childs = childs;
        this.randomSet = new HashSet<View>();
        this.random = new Random();

        this.kMinWaveHeight = getResources().getDimension(R.dimen.speech_line_min_height);
        this.kMaxWaveHeight = 0.45f * getResources().getDimension(R.dimen.speech_bar_height);
        this.heightPerLevel = this.kMaxWaveHeight / VOLUME_MAX_LEVEL;
    }

    public void updateAmplitude(final double volume) {
        // A fresh main-looper Handler lets callers on any thread report a volume, while the views
        // are only touched on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                updateAmplitudeImpl(volume);
            }
        });
    }

    public void updateAmplitudeImpl(double volume) {
        if (volume < VOLUME_MIN) {
            volume = VOLUME_MIN;
        } else if (volume > VOLUME_MAX) {
            volume = VOLUME_MAX;
        }

        // Volume 0..100 is scaled by 15, truncated and clamped to 1..10: volume 50 gives 7, volume
        // 70 gives 10, and 0 is raised to 1.
        int level = (int) ((volume / VOLUME_MAX) * 15);

        if (level < VOLUME_MIN_LEVEL) {
            level = VOLUME_MIN_LEVEL;
        } else if (level > VOLUME_MAX_LEVEL) {
            level = VOLUME_MAX_LEVEL;
        }

        this.ticker(level);
    }

    float animationHeightForVolume(float volume) {
        return volume * this.heightPerLevel;
    }

    private void ticker(int level) {
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
        }

        float height = animationHeightForVolume(level);

        // Level 1 yields a tenth of the maximum, which is raised to kMinWaveHeight when it is
        // smaller.
        if (height < kMinWaveHeight) {
            height = kMinWaveHeight;
        }
        if (height > kMaxWaveHeight) {
            height = kMaxWaveHeight;
        }

        Set<View> randomSet = VoiceView.this.randomSet;
        List<View> childs = VoiceView.this.childs;
        int length = childs.size();

        // 随机选
        for (int i = 0; i < RANDOM_BAR_COUNT; i++) {
            randomSet.add(childs.get(random.nextInt(length)));
        }
        int index = 0;

        Iterator<View> iterator = randomSet.iterator();
        if (factorArray == null) {
            initFactorArray();
        }
        while (iterator.hasNext()) {
            View bar = iterator.next();

            Object tag = bar.getTag(R.id.anim);
            // Cancelling the old pulse keeps two animators from writing scaleY at the same time.
            if (tag != null && tag instanceof ObjectAnimator) {
                ObjectAnimator anim = (ObjectAnimator) tag;
                anim.cancel();
            }

            ObjectAnimator animator;
            float scale = bar.getScaleY();
            // Scale is measured in units of the minimum height: factor 0.6 with a height of twice
            // kMinWaveHeight peaks at 1.2.
            float target = height * factorArray[index] / kMinWaveHeight;
            animator =
                    ObjectAnimator.ofPropertyValuesHolder(bar,
                            PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, scale), Keyframe.ofFloat(0.15f, target), Keyframe.ofFloat(1f,
                                    1f)));
            animator.setDuration(500);
            animator.start();
            bar.setTag(R.id.anim, animator);

            // Emptying the shared set through the iterator readies it for the next tick.
            iterator.remove();
            index++;
        }
    }

    void initFactorArray() {
        // Picks the factors for RANDOM_BAR_COUNT; in every case the first bar in iteration order
        // gets the full height.
        switch (RANDOM_BAR_COUNT) {
            case 1:
                factorArray = new float[] {
                    1.0f
                };
                break;
            case 2:
                factorArray = new float[] {
                    1.0f, 0.6f
                };
                break;
            case 3:
                factorArray = new float[] {
                        1.0f, 0.6f, 0.3f
                };
                break;
            case 4:
                factorArray = new float[] {
                        1.0f, 0.8f, 0.6f, 0.4f
                };
                break;
            case 5:
                factorArray = new float[] {
                        1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.1f
                };
                break;
        }
    }

    // 隐藏并恢复初始状态
    public void hideAndReset() {
        if (this.getVisibility() == View.GONE) {
            return;
        }

        this.setVisibility(View.GONE);
        int count = this.childs.size();
        for (int i = 0; i < count; i++) {
            View bar = this.childs.get(i);

            Object tag = bar.getTag(R.id.anim);
            if (tag != null && tag instanceof ObjectAnimator) {
                ObjectAnimator anim = (ObjectAnimator) tag;
                // end() snaps each pulse to its last keyframe, scale 1, and clearing the tag
                // leaves ticker nothing to cancel.
                anim.end();
                bar.setTag(R.id.anim, null);
            }
        }
    }

}
