/*
 * Hosts developer controls. It shows the push registration id for copying, stores an integer under
 * the NEED_DEBUG preference, starts three passport login flows, and lets the text-to-speech speed
 * be tuned and tried on English and Chinese samples. Opening the screen also sends one phonetic
 * translation request whose response is ignored, and speech is stopped when the screen is
 * destroyed.
 */
package com.evrovan.translator.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.passport.PassportLogin;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.translate.TextTranslatorActivity;
import com.evrovan.translator.utils.DensityUtils;
import com.umeng.message.PushAgent;
import com.wlx.common.net.http.core.HttpResponse;

import org.json.JSONObject;

public class DebugActivity extends BaseActivity {

    /**
     * Last speed chosen on the seek bar, kept as the string form that the speech engine's getSpeed
     * and setSpeed use.
     */
    String currentSpeed;

    TextView pushKey;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        pushKey = findViewById(R.id.push_key);
        String deviceToken = PushAgent.getInstance(this).getRegistrationId();
        // With no registration id yet, the layout's own text stays in place; a present id is made
        // selectable so it can be copied.
        if (!TextUtils.isEmpty(deviceToken)) {
            pushKey.setText(deviceToken);
            pushKey.setTextIsSelectable(true);
        }

        final EditText updateEdit = findViewById(R.id.update_ed);
        Button updateConfirm = findViewById(R.id.update_confirm);
        TextView versionTtc = findViewById(R.id.version_ttc);
        // Shows the version name reported by DensityUtils after a Chinese label.
        versionTtc.setText("当前版本号：" + DensityUtils.getVersionName());
        updateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field must hold an integer; empty or non-numeric text is not stored.
                int value;
                try {
                    value = Integer.parseInt(updateEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(DebugActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored in the shared Prefs under NEED_DEBUG; any integer that parses, negatives
                // included, is accepted.
                Prefs.getInstance().putInt("NEED_DEBUG", value);
                Toast.makeText(DebugActivity.this, "存储成功", Toast.LENGTH_SHORT).show();
            }
        });

        TextView wxLogin = findViewById(R.id.wx_login);
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three login buttons differ only in the type passed here (2, 3 or 1). Each
                // logs the failure message, or a fixed success line, under the aaaa tag.
                PassportLogin.login(DebugActivity.this, 2, new IResponseUIListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        Log.e("aaaa", msg.toString());
                    }
                    @Override
                    public void onSuccess(JSONObject object) {
                        // the login result carries session credentials, so only the outcome is logged
                        Log.e("aaaa", "qq=success");
                    }
                });
            }
        });
        TextView mbLogin = findViewById(R.id.mb_login);
        mbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the previous button, with login type 3.
                PassportLogin.login(DebugActivity.this, 3, new IResponseUIListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        Log.e("aaaa", msg.toString());
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // the login result carries session credentials, so only the outcome is logged
                        Log.e("aaaa", "qq=success");
                    }
                });
            }
        });
        TextView qqLogin = findViewById(R.id.qq_login);
        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow again, with login type 1.
                PassportLogin.login(DebugActivity.this, 1, new IResponseUIListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        Log.e("aaaa", msg.toString());
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // the login result carries session credentials, so only the outcome is logged
                        Log.e("aaaa", "qq=success");
                    }
                });
            }
        });

        showVoice();
        // Both callbacks are empty, so success and failure alike are ignored; the last argument is
        // TextTranslatorActivity's simple name rather than this class's.
        TranslateApi.translatePhonetic("check", "crossing", "auto", new ResponseHandler() {
            @Override
            public void onSuccess(HttpResponse result) {

            }

            @Override
            public void onError(HttpResponse result) {

            }
        }, TextTranslatorActivity.class.getSimpleName());

    }

    private void showVoice() {
        final TextView speed = findViewById(R.id.speed);
        SeekBar seekBar = findViewById(R.id.seekBar);

        // getSpeed must return a decimal integer string, because it seeds the seek bar through
        // Integer.parseInt; anything else throws NumberFormatException inside onCreate.
        currentSpeed = IflytekTts.getInstance().getSpeed();
        // Until the thumb moves, the label shows the bare number without the prefix that
        // onProgressChanged adds.
        speed.setText(currentSpeed);
        seekBar.setProgress(Integer.parseInt(currentSpeed));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // currentSpeed always holds the latest progress. The engine only receives it when
                // the drag ends.
                currentSpeed = String.valueOf(progress);
                speed.setText("当前语速：" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops any current playback when a drag begins.
                IflytekTts.getInstance().stop();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the value from the last onProgressChanged; dragging to 60, for example,
                // ends in setSpeed("60").
                IflytekTts.getInstance().setSpeed(currentSpeed);
            }
        });

        final TextView enText = findViewById(R.id.text_en);
        TextView playEn = findViewById(R.id.play_en);
        playEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so edits made after onCreate are spoken.
                IflytekTts.getInstance().speak(enText.getText().toString(), null);
            }
        });

        TextView playZh = findViewById(R.id.play_zh);
        final TextView zhText = findViewById(R.id.text_zh);
        playZh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IflytekTts.getInstance().speak(zhText.getText().toString(), null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared engine so speech started here ends with the screen.
        IflytekTts.getInstance().stop();
    }
}
