/*
 * Main translation settings screen, with an auto switch stored as the "isAuto" preference and a
 * row showing the current speech speed label. Tapping the row opens SpeedSettingActivity for a
 * result. When it returns, the label is re-read from preferences, since that screen writes
 * "tts_Speed" directly.
 */
package com.evrovan.translator.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.Prefs;
import com.suke.widget.SwitchButton;

public class TranslatorSettingActivity extends BaseActivity implements View.OnClickListener {

    View speedSetting;
    TextView speedTv;
    SwitchButton switchButton;
    View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        speedSetting = findViewById(R.id.rl_setting_speed);
        speedTv = findViewById(R.id.speed_tv);
        speedSetting.setOnClickListener(this);
        backBtn = findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        switchButton = findViewById(R.id.switch_button);
        // The switch defaults to off, and every toggle writes the new state straight to
        // preferences.
        switchButton.setChecked(Prefs.getInstance().getBoolean("isAuto", false));
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Prefs.getInstance().putBoolean("isAuto", isChecked);
            }
        });

        showText();
    }

    /**
     * Maps the stored speed to a label: 30 gives the fast label and 5 the slow one. Any other
     * value, such as 10, gives the medium label.
     */
    private void showText() {
        float speed = Prefs.getInstance().getInt("tts_Speed", 5);
        if (speed == 30) {
            speedTv.setText("快速");
        } else if (speed == 5) {
            speedTv.setText("慢速");
        } else {
            speedTv.setText("中速");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the speed row is registered with this listener, so every click here opens the speed
        // screen.
        startActivityForResult(new Intent(this, SpeedSettingActivity.class), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is refreshed whatever the request or result code, because the speed screen
        // saves its choice itself.
        showText();
    }
}
