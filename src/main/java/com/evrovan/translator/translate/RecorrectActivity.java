/*
 * Lets the user submit a corrected translation. The original text and the from and to languages
 * arrive as intent extras, and sendCorrection sends them together with the corrected text typed
 * into the edit field. On success it thanks the user, records the event in NoticeReporter and
 * closes the screen. A text watcher swaps the cancel and confirm buttons as the field fills or
 * empties, and the keyboard opens shortly after the screen appears.
 */
package com.evrovan.translator.translate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.translate.report.NoticeReporter;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.wlx.common.util.NetworkUtils;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.util.ToastUtils;

public class RecorrectActivity extends BaseActivity implements View.OnClickListener {

  public static final String TRANSLATE_STRING = "recorrect_string";
  public static final String TRANSLATE_FROM = "recorrect_from";
  public static final String TRANSLATE_TO = "recorrect_to";
  /**
   * Replaced in onCreate by the intent extras, which are null when an extra is missing.
   */
  private String mTranslateString = "";
  private String mFrom = "";
  private String mTo = "";

  private ImageView mBack;
  private TextView mCancelView;
  private TextView mConfirmView;
  private EditText mEditText;
  private NoticeReporter mReporter;

  @Override
  public void onClick(View v) {
    int vid = v.getId();
    // The back arrow and the cancel button both close the screen without sending.
    if (vid == R.id.back || vid == R.id.feedback_btn) {
      finishAct();
    } else if (R.id.feedback_btn_commit == vid) {
      submit();
    }
  }

  private void finishAct() {
    // The keyboard is hidden before finish on every exit path: back, cancel and a successful
    // submit.
    DensityUtils.hideKeyboard(mEditText);
    finish();
  }

  private void sendCorrection() {
    // Sends the original text, the trimmed correction and the from and to codes, with an empty
    // fifth field; the tag matches getCancleTag.
    TranslateApi.reportCorrect(
        CollectionJsonUtils.buildCorrectionJson(mTranslateString, mEditText.getText().toString().trim(), mFrom,
            mTo, "").toString(), new ResponseHandler<String>() {
          @Override
          public void onSuccess(HttpResponse<String> result) {
            ToastUtils.showToast(getApplicationContext(), R.string.thanks_for_feedback);
            mReporter.reportCorrectionSent();
            finishAct();
          }

          @Override
          public void onError(HttpResponse<String> result) {
            // On failure the reporter is touched only while the network is up; either way the
            // user is told and the form stays.
            if (NetworkUtils.isNetworkAvailable(RecorrectActivity.this)) {
              mReporter.reportCorrectionFailed();

            }
            ToastUtils.showToast(getApplicationContext(), R.string.error_net);
          }
        }, RecorrectActivity.class.getSimpleName());
  }

  @Override
  protected String getCancleTag() {
    return RecorrectActivity.class.getSimpleName();
  }

  private void submit() {
    // Trims before the check, so input of only spaces shows the empty-input toast even though the
    // watcher had already revealed the confirm button.
    if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
      sendCorrection();

    } else {
      Toast.makeText(this, R.string.input_cant_empty, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recorrect);
    mReporter = new NoticeReporter();
    mTranslateString = getIntent().getStringExtra(TRANSLATE_STRING);
    mFrom = getIntent().getStringExtra(TRANSLATE_FROM);
    mTo = getIntent().getStringExtra(TRANSLATE_TO);

    mBack = (ImageView) findViewById(R.id.back);
    mBack.setOnClickListener(this);

    mCancelView = (TextView) findViewById(R.id.feedback_btn);
    mConfirmView = (TextView) findViewById(R.id.feedback_btn_commit);
    mConfirmView.setOnClickListener(this);
    mCancelView.setOnClickListener(this);
    mEditText = (EditText) findViewById(R.id.feedback_idea_et);
    // The keyboard shows a send key, but the listener below only hides the keyboard; sending still
    // needs the confirm button.
    mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the default editor action run as well.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
          DensityUtils.hideKeyboard(mEditText);
        }
        return false;
      }
    });
    mEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Tests the untrimmed text, so a single space already switches to the confirm button.
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
          setCommitVisible();
        } else {
          setCommitGone();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The keyboard is requested 500 ms after creation, through the edit field's own message queue.
    mEditText.postDelayed(new Runnable() {
      @Override
      public void run() {
        DensityUtils.showKeyboard(mEditText);
      }
    },500);
  }

  /**
   * Each of these two helpers shows one of cancel and confirm and hides the other.
   */
  private void setCommitVisible() {
    mCancelView.setVisibility(View.GONE);
    mConfirmView.setVisibility(View.VISIBLE);
  }

  private void setCommitGone() {
    mConfirmView.setVisibility(View.GONE);
    mCancelView.setVisibility(View.VISIBLE);
  }
}
