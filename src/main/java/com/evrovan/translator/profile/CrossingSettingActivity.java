/*
 * Lets the user toggle the cross-app translation switch and its only-English option, both first
 * loaded from Prefs. Each toggle is announced as a StatusHolder on the event bus, with count
 * marking which switch changed and active carrying the new state. Each toggle is also reported to
 * analytics and the event log. Nothing in this file writes those preference keys back, so
 * persistence depends on whoever handles the posted StatusHolder.
 */
package com.evrovan.translator.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.model.StatusHolder;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.EventLogger;
import com.suke.widget.SwitchButton;

public class CrossingSettingActivity extends BaseActivity implements View.OnClickListener {

    SwitchButton mCrossingButton;
    SwitchButton mNotChineseButton;
    View mBackView;
    View mOnlyEnView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_crossing);
        mBackView = findViewById(R.id.iv_btn_back);
        mBackView.setOnClickListener(this);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.crossing_dict);

        mCrossingButton = findViewById(R.id.switch_button_crossing);
        mNotChineseButton = findViewById(R.id.switch_button_not_chinese);

        // When absent, cross-app translation defaults to on and only-English to off.
        boolean isCrossing = Prefs.getInstance().getBoolean("COPY_NEED_TRANSLATE", true);
        boolean onlyEn = Prefs.getInstance().getBoolean("COPY_ONLY_ENLISH", false);

        mCrossingButton.setChecked(isCrossing);
        mNotChineseButton.setChecked(onlyEn);

        mOnlyEnView= findViewById(R.id.crossing_only_en_ll);
        // The only-English row is shown only while the cross-app switch is on. The crossing
        // listener keeps this in step on each toggle.
        mOnlyEnView.setVisibility(isCrossing ? View.VISIBLE : View.GONE);

        mCrossingButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // count 1 marks the cross-app switch.
                StatusHolder holder = new StatusHolder();
                holder.count = 1;
                holder.active = isChecked;
                if (isChecked) {
                    mOnlyEnView.setVisibility(View.VISIBLE);
                } else {
                    mOnlyEnView.setVisibility(View.GONE);
                }
                EventBusHelper.post(holder);
                reportCrossingIsOpen(isChecked);
            }
        });

        mNotChineseButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                StatusHolder holder = new StatusHolder();
                // count 2 marks the only-English switch, which lets receivers tell the two toggles
                // apart.
                holder.count = 2;
                holder.active = isChecked;
                EventBusHelper.post(holder);
                reportOnlyEnIsOpen(isChecked);
            }

        });

    }

    /**
     * Each direction reports exactly one analytics counter and one log event. The open and close
     * names must stay paired with isChecked.
     */
    private void reportCrossingIsOpen(boolean isChecked) {
        if (isChecked) {
            Analytics.count("sogoutran_crossing_open_count");
            EventLogger.logEvent("MobStatistics","开启跨软件+1");
        }else {
            Analytics.count("sogoutran_crossing_close_count");
            EventLogger.logEvent("MobStatistics","关闭跨软件+1");
        }
    }

    /**
     * Same pattern as reportCrossingIsOpen, using the only-English counter names.
     */
    private void reportOnlyEnIsOpen(boolean isChecked) {
        if (isChecked) {
            Analytics.count("sogoutran_crossing_only_english_open_count");
            EventLogger.logEvent("MobStatistics","只能翻译英文开启+1");
        }else {
            Analytics.count("sogoutran_crossing_only_english_close_count");
            EventLogger.logEvent("MobStatistics","只能翻译英文关闭+1");
        }
    }

}
