/*
 * Collects a feedback message and an optional contact string and submits them as JSON through
 * TranslateApi. Two text watchers swap a greyed button for the real commit button depending on
 * whether the trimmed message is empty. The commit listener checks the network first and then
 * calls sendFeedback. On success, sendFeedback clears the fields and closes the screen. The
 * request is tagged with the class's simple name, the same value getCancleTag returns.
 */
package com.evrovan.translator.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evrovan.translator.R;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.core.ResponseCallback;
import com.wlx.common.util.NetworkUtils;
import com.wlx.common.util.ToastUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    View backBtn;
    /**
     * grayBtn and commitBtn occupy the same role: exactly one is visible, as chosen by the
     * watchers.
     */
    View grayBtn;
    View commitBtn;
    EditText ideaET;
    EditText contactET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    /**
     * Left empty because each clickable view gets its own anonymous listener in initView.
     */
    @Override
    public void onClick(View v) {

    }

    private void initView() {
        backBtn = findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        grayBtn = findViewById(R.id.feedback_btn);
        commitBtn = findViewById(R.id.feedback_btn_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, only a toast is shown and nothing is sent, so the typed text stays in
                // place.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    sendFeedback();
                } else {
                    ToastUtils.showToast(getApplication(), R.string.no_network_alert);
                }
            }
        });

        ideaET = findViewById(R.id.feedback_idea_et);
        ideaET.addTextChangedListener(ideaWatcher);
        contactET = findViewById(R.id.feedback_contact_et);
        contactET.addTextChangedListener(contactWatcher);

        // Runs the keyboard request after a 100 ms delay through the view's message queue, rather
        // than during initView itself.
        contactET.postDelayed(new Runnable() {
            @Override
            public void run() {
                DensityUtils.showKeyboard(ideaET);
            }
        }, 100);
    }

    /**
     * Both fields are trimmed before being packed into JSON. Only onSuccess is overridden, so if
     * the request fails the screen stays open with its text unchanged.
     */
    private void sendFeedback() {
        TranslateApi.reportFeedback(CollectionJsonUtils.buildFeedbackJson(ideaET.getText().toString().trim(),
                contactET.getText().toString().trim()).toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                ToastUtils.showToast(getApplicationContext(), R.string.thanks_for_feedback);
                DensityUtils.hideKeyboard(ideaET);
                ideaET.setText("");
                contactET.setText("");
                finish();
            }

        }, FeedbackActivity.class.getSimpleName());

    }

    @Override
    protected String getCancleTag() {
        return FeedbackActivity.class.getSimpleName();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A message made only of spaces trims to empty and keeps the greyed button showing.
     */
    private TextWatcher ideaWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = ideaET.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                grayBtn.setVisibility(View.GONE);
                commitBtn.setVisibility(View.VISIBLE);
            } else {
                grayBtn.setVisibility(View.VISIBLE);
                commitBtn.setVisibility(View.GONE);
            }
        }

    };

    /**
     * This watcher also reads ideaET, not the contact field. Typing a contact alone never enables
     * submit; each edit just re-applies the message-based rule.
     */
    private TextWatcher contactWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = ideaET.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                grayBtn.setVisibility(View.GONE);
                commitBtn.setVisibility(View.VISIBLE);
            } else {
                grayBtn.setVisibility(View.VISIBLE);
                commitBtn.setVisibility(View.GONE);
            }
        }

    };
}
