/*
 * Lets the user pick one of three speech speeds, shown as a check mark on the chosen row. The
 * selection is stored as the int preference "tts_Speed" (5, 10 or 30) and pushed at once to the
 * TTS singleton as a string. On open, initView reads the stored value to place the check.
 */
package com.evrovan.translator.profile;

import android.os.Bundle;
import android.view.View;

import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.Prefs;

public class SpeedSettingActivity extends BaseActivity implements View.OnClickListener {

    View speedSettingHigh;
    View speedSettingMedium;
    View speedSettingLow;

    View imgChooseHigh;
    View imgChooseMedium;
    View imgChooseLow;
    View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_speed);
        initView();
    }

    private void initView() {
        speedSettingHigh = findViewById(R.id.rl_setting_speed_high);

        imgChooseHigh = findViewById(R.id.im_high);
        imgChooseMedium = findViewById(R.id.im_mid);
        imgChooseLow = findViewById(R.id.im_low);

        speedSettingHigh.setOnClickListener(this);

        speedSettingMedium = findViewById(R.id.rl_setting_speed_mid);
        speedSettingMedium.setOnClickListener(this);

        speedSettingLow = findViewById(R.id.rl_setting_speed_low);
        speedSettingLow.setOnClickListener(this);
        backBtn = findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The int is read into a float and compared with 30 and 10. Any other value, including the
        // default 5, shows the low row as selected.
        float speed = Prefs.getInstance().getInt("tts_Speed",5);
        if(speed == 30) {
            showH();
        }else if(speed == 10) {
            showM();
        }else {
            showL();
        }

    }

    @Override
    public void onClick(View v) {
        // Each row updates the check marks, saves the int and sends the same number as text to the
        // TTS engine. The values here must stay in step with the checks in initView and
        // TranslatorSettingActivity.showText.
        switch (v.getId()) {

            case R.id.rl_setting_speed_low:
                showL();
                Prefs.getInstance().putInt("tts_Speed", 5);
                IflytekTts.getInstance().setSpeed("5");
                break;
            case R.id.rl_setting_speed_mid:
                showM();
                Prefs.getInstance().putInt("tts_Speed", 10);
                IflytekTts.getInstance().setSpeed("10");
                break;

            case R.id.rl_setting_speed_high:
                showH();
                Prefs.getInstance().putInt("tts_Speed", 30);
                IflytekTts.getInstance().setSpeed("30");
                break;
        }

    }

    /**
     * showL, showM and showH each leave exactly one check mark visible.
     */
    private void showL() {
        imgChooseHigh.setVisibility(View.GONE);
        imgChooseMedium.setVisibility(View.GONE);
        imgChooseLow.setVisibility(View.VISIBLE);
    }

    private void showM() {
        imgChooseHigh.setVisibility(View.GONE);
        imgChooseMedium.setVisibility(View.VISIBLE);
        imgChooseLow.setVisibility(View.GONE);
    }

    private void showH() {
        imgChooseHigh.setVisibility(View.VISIBLE);
        imgChooseMedium.setVisibility(View.GONE);
        imgChooseLow.setVisibility(View.GONE);
    }
}
