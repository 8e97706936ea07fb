/*
 * Runs a two-person spoken dialogue translator screen. A speak button picks Chinese or English,
 * dictation fills a live transcript, and finishing sends that transcript for translation and
 * appends the returned record as a chat row. mType and AREA carry the chosen direction from the
 * button handlers into startListening, loadTranslatorData and toNewRows, while mWorkingStatus and
 * mBufferResult hold dictation state shared by the listener callbacks. Rows can be copied, edited
 * and retranslated in place, collected, deleted, cleared or played aloud through one shared
 * text-to-speech listener. While status is RECORDING, clearing, row popups and row playback are
 * refused. Pausing, an error, the back key and the title back tab all abandon a recording through
 * stopRecover(true).
 */
package com.evrovan.translator.translate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.iflytek.cloud.SpeechError;
import com.evrovan.speech.longasr.main.IDictationProcessListener;
import com.evrovan.speech.longasr.main.IDictationProcessManager;
import com.evrovan.speech.longasr.main.imple.DictationProcessManager;
import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.adapter.DialogueAdapter;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.model.ToggleState;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.speech.widget.VoiceView;
import com.evrovan.translator.translate.report.PanelReporter;
import com.evrovan.translator.utils.ClipboardUtils;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.ThrottleUtils;
import com.evrovan.translator.widgets.HornLoadingWrapperView;
import com.evrovan.translator.widgets.dlg.CustomAlertCallbackDialog;
import com.evrovan.translator.widgets.dlg.CustomEditDialog;
import com.evrovan.translator.widgets.dlg.CustomTrLoadingDialog;
import com.evrovan.translator.widgets.dlg.DialogCallback;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.core.ResponseCallback;
import com.wlx.common.util.CollectionUtils;
import com.wlx.common.util.NetworkUtils;
import com.wlx.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotations on checkoutPermission and audioDenied mark them as the granted and denied
 * handlers for RECORD_AUDIO, reached through DialoguePermissions from onResume and
 * onRequestPermissionsResult.
 */
@RuntimePermissions
public class DialogueTranslatorActivity extends BaseActivity
  implements View.OnClickListener, IDictationProcessListener, DialogueAdapter.DialogueListener
{
  /**
   * Final dictation results joined so far for the current recording. It is null until initStatus
   * runs, and initStatus replaces it with an empty builder at each recording.
   */
  StringBuilder mBufferResult;
  private ResponseCallback<SortableRecord> mCallback;
  /**
   * Handles retranslation of an edited row; the row index comes from mPos, so mPos must be set
   * before the request is sent.
   */
  private ResponseCallback<SortableRecord> mChangeCallback;
  private DialogueAdapter mDataAdapter;
  private IDictationProcessManager mDictationMngr;
  private TextView mDoneTextView;
  private LinearLayout mImgCh;
  private LinearLayout mImgEn;
  /**
   * Time of the last silence callback that was acted on. It starts at 0, so the first callback
   * always passes the 5000 ms gate in onSilent.
   */
  private long mLastSilentToast;
  private LRecyclerViewAdapter mLRecyclerViewAdapter;
  private LinearLayoutManager mLinearLayoutManager;
  private CustomTrLoadingDialog mLoadingDialog;
  private View mNoResultView;
  private LRecyclerView mRecyclerView;
  private RelativeLayout mTabBack;
  private RelativeLayout mTabDel;
  private TextView mTabDelTV;
  private View mVoiceBar;
  private View mVoiceRelativeLayout;
  private ImageView mVoiceImg;
  private TextView mVoiceResultTv;
  private VoiceView mVoiceView;
  /**
   * Null until the first initStatus. After that it moves IDLE to RECORDING in startListening and
   * to STOPPED in stopListening.
   */
  WorkingStatus mWorkingStatus;
  /**
   * Set to 0 by the Chinese button and 2 by the English button, and passed to the dictation
   * builder's setArea when listening starts.
   */
  int AREA;
  private PanelReporter mReporter;
  private long mStartDuration;
  private LinearLayout mBottomBtnLL;
  /**
   * Direction of the current utterance: 0 until a speak button is tapped, then 1 for Chinese or 2
   * for English. It becomes the new row's side and chooses the source language.
   */
  private int mType = 0;
  /**
   * Index of the row being edited. showEditDialog writes it and mChangeCallback reads it when the
   * reply arrives.
   */
  private int mPos = 0;
  
  public DialogueTranslatorActivity() {
    mStartDuration = 0L;
    AREA = 0;
  }
  
  /**
   * Start of the current translation request. onSuccess subtracts it from the clock to report
   * latency.
   */
  private long mTranStartTime = 0L;
  
  /**
   * One listener instance serves all row playback, so a new play request can stop the previous
   * row's horn animation.
   */
  private DialogueTranslatorActivity.PlaybackListener mWrapperListener = new DialogueTranslatorActivity.PlaybackListener();
  
  /**
   * stopListening needs a non-null mDictationMngr, so it runs before the field is cleared. Calling
   * cleanUp a second time does nothing.
   */
  private void cleanUp() {
    if (mDictationMngr != null) {
      mDictationMngr.unRegisterDictationProcessListener(this);
      stopListening();
      mDictationMngr = null;
    }
  }
  
  private void copyClipboard(String text) {
    // A disabled ToggleState keeps the clipboard watcher from opening its popup for this copy.
    ToggleState ts = new ToggleState();
    ts.enabled = false;
    EventBusHelper.post(ts);
    ClipboardUtils.copyText(this, text);
    Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
  }
  
  private void dismissDia() {
    if ((mLoadingDialog != null) && (mLoadingDialog.isShowing()))
      mLoadingDialog.dismiss(); 
  }
  
  private void gotoLogin() {
    SogouLoginEntryActivity.gotoSogouLoginEntryFromBottom(this, 1);
  }
  
  /**
   * Wraps one translated record in a list for addItems and stamps it with the current direction.
   * With mType 2 the row gets side 2 and the from and to codes that LanguageCodes gives for 2.
   */
  private List<SortableRecord> toNewRows(SortableRecord record) {
    List<SortableRecord> rows = new ArrayList<>();
    rows.add(record);
    record.side = mType;
    record.from = LanguageCodes.getFromLanguage(mType);
    record.to = LanguageCodes.getToLanguage(mType);
    record.avatarUrl = SogouLoginManager.getInstance().getAvatarUrl();
    return rows;
  }

  /**
   * The body is empty: the annotation only makes the generated check request microphone access.
   * Recording itself starts from the speak buttons.
   */
  @NeedsPermission({"android.permission.RECORD_AUDIO"})
  void checkoutPermission() {}

  @OnPermissionDenied({"android.permission.RECORD_AUDIO"})
  void audioDenied() { Toast.makeText(this, R.string.permission_audio_unsure, Toast.LENGTH_LONG).show(); }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs on every resume, so a denied permission is asked for again each time the screen
    // returns.
    DialoguePermissions.checkoutPermissionWithPermissionCheck(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    DialoguePermissions.handlePermissionResult(this, requestCode, grantResults);
  }

  /**
   * Abandons any recording first, hiding the voice bar and stopping dictation without a
   * translation. The throttle drops repeated taps.
   */
  private void goBack() {
    if (ThrottleUtils.allowAction()) {
      stopRecover(true);
      // finish() runs 500 ms later on the main thread's Handler; the delay gives stopListening
      // time before the activity goes away.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 500L);
    }
  }
  
  /**
   * Builds both translation callbacks. onCreate calls it before any request can be sent, since
   * both loaders pass these fields straight to TranslateApi.
   */
  private void initCallback() {
    this.mCallback = new ResponseHandler<SortableRecord>() {
      @Override
      public void onError(HttpResponse<SortableRecord> response) {
        // The dismissal event is reported only when the network is up. Both branches then hide the
        // loading dialog and show the error toast.
        if (NetworkUtils.isNetworkAvailable(DialogueTranslatorActivity.this))
          DialogueTranslatorActivity.this.mReporter.reportPanelItemDismissed(); 
        DialogueTranslatorActivity.this.dismissDia();
        Toast.makeText(DialogueTranslatorActivity.this, R.string.translate_error, Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public void onSuccess(HttpResponse<SortableRecord> response) {
        SortableRecord record = response.getData();
        if ((record != null) && (!TextUtils.isEmpty(record.result))) {
          // A row is added only for a non-empty result. The delete tab is re-enabled and the list
          // scrolls to the new last position.
          DialogueTranslatorActivity.this.mDataAdapter.addItems(DialogueTranslatorActivity.this.toNewRows(response.getData()));
          DialogueTranslatorActivity.this.mTabDel.setClickable(true);
          DialogueTranslatorActivity.this.mTabDelTV.setTextColor(DialogueTranslatorActivity.this.getResources().getColor(R.color.title_bar_text_color));
          DialogueTranslatorActivity.this.mRecyclerView.scrollToPosition(DialogueTranslatorActivity.this.mDataAdapter.getItemCount());
          // With the "isAuto" preference on, the new translation is spoken at once, without a horn
          // animation because speech passes no listener.
          if (Prefs.getInstance().getBoolean("isAuto", false))
            DialogueTranslatorActivity.this.speech(record.result); 
        } 
        // Latency in milliseconds is reported even when the result was empty and no row was added.
        DialogueTranslatorActivity.this.mReporter.reportPanelItemShared("" + (System.currentTimeMillis() - DialogueTranslatorActivity.this.mTranStartTime));
        DialogueTranslatorActivity.this.dismissDia();
      }
    };
    this.mChangeCallback = new ResponseCallback<SortableRecord>() {
      @Override
      public void onResponse(HttpResponse<SortableRecord> response) {
        SortableRecord record = response.getData();
        if ((record != null) && (!TextUtils.isEmpty(record.result))) {
          // The edited text gets a new record back from the server. Copying direction, side,
          // timestamp and avatar from the record it replaces keeps the bubble on the same side and
          // in the same place.
          record.from = DialogueTranslatorActivity.this.mDataAdapter.getItems().get(mPos).from;
          record.to = DialogueTranslatorActivity.this.mDataAdapter.getItems().get(mPos).to;
          record.side = DialogueTranslatorActivity.this.mDataAdapter.getItems().get(mPos).side;
          record.collectionTime = DialogueTranslatorActivity.this.mDataAdapter.getItems().get(mPos).collectionTime;
          record.avatarUrl = DialogueTranslatorActivity.this.mDataAdapter.getItems().get(mPos).avatarUrl;
          // Replaces the row in place. Example: with 3 rows and mPos 2, removal leaves 2, 2 >= 2,
          // so the record is appended. With mPos 0 it is inserted back at index 0.
          DialogueTranslatorActivity.this.mDataAdapter.getItems().remove(mPos);
          DialogueTranslatorActivity.this.mDataAdapter.notifyItemRemoved(mPos);
          // After removal, an index equal to the count means the edited row was last; add(mPos, …)
          // still accepts that index, but this branch appends and refreshes everything.
          if (mPos >= DialogueTranslatorActivity.this.mDataAdapter.getItemCount()) {
            DialogueTranslatorActivity.this.mDataAdapter.getItems().add(record);
            DialogueTranslatorActivity.this.mDataAdapter.notifyDataSetChanged();
          } else {
            DialogueTranslatorActivity.this.mDataAdapter.getItems().add(mPos, record);
            DialogueTranslatorActivity.this.mDataAdapter.notifyItemInserted(mPos);
          } 
          if ((Prefs.getInstance().getBoolean("isAuto", false)) && (!TextUtils.isEmpty(record.result)))
            DialogueTranslatorActivity.this.speech(record.result); 
        } else if (!response.isSuccess()) {
          Toast.makeText(DialogueTranslatorActivity.this, R.string.translate_error, Toast.LENGTH_SHORT).show();
        } 
        DialogueTranslatorActivity.this.dismissDia();
      }
    };
  }

  private void initView() {
    this.mImgCh = (LinearLayout)findViewById(R.id.speek_ch);
    this.mImgCh.setOnClickListener(this);
    this.mImgEn = (LinearLayout)findViewById(R.id.speek_en);
    this.mImgEn.setOnClickListener(this);
  }

  /**
   * The mic image gets its own listener here, so its taps go through stopRecover(false) and not
   * through onClick's status switch, unless setListeners is called.
   */
  private void initVoiceView() {
    this.mVoiceBar = findViewById(R.id.voiceBar);
    this.mVoiceView = (VoiceView)findViewById(R.id.wave_speech);
    // An empty listener makes the wave view consume taps so they do nothing.
    this.mVoiceView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {}
    });
    this.mVoiceImg = (ImageView)findViewById(R.id.iv_speech_search_mik);
    this.mVoiceImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Ignore taps while only the prompt text is shown
        if (("请说中文".equals(mVoiceResultTv.getText().toString().trim())) || ("Please speak English".equals(mVoiceResultTv.getText().toString().trim())))
          return; 
        // Finishing sends the transcript for translation; the throttle stops a double tap from
        // sending it twice.
        if (ThrottleUtils.allowAction())
          stopRecover(false); 
      }
    });
    this.mVoiceResultTv = (TextView)findViewById(R.id.voice_result_tv);
  }
  
  /**
   * Retranslates edited text with the source language of the row being replaced; the reply goes to
   * mChangeCallback.
   */
  private void loadChangeTranslatorData(String text, String from) {
    TranslateApi.translateText(text, "dialogue", from, this.mChangeCallback, DialogueTranslatorActivity.class.getSimpleName());
  }
  
  /**
   * type is the direction (1 Chinese, 2 English, as set by the speak buttons). It chooses
   * which panel event is reported and the source language. The start time is kept so onSuccess can
   * report request latency in milliseconds.
   */
  private void loadTranslatorData(String text, int type) {
    if (type == 1) {
      this.mReporter.reportPanelItemClicked(text);
    } else {
      this.mReporter.reportPanelItemSelected(text);
    } 
    this.mTranStartTime = System.currentTimeMillis();
    TranslateApi.translateText(text, "dialogue", LanguageCodes.getFromLanguage(type), this.mCallback, DialogueTranslatorActivity.class.getSimpleName());
  }

  @Override
  public void onBackPressed()
  {
    // Only a throttled press releases the dictation manager, but the activity closes either way.
    if (ThrottleUtils.allowAction())
      cleanUp(); 
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is handled here by goBack, which delays finish(), so onBackPressed is not reached
    // through this path.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBack(); 
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  private void showLoading() {
    // Guards against showing a dialog on a finishing activity, which Android rejects with a window
    // error.
    if (!isFinishing())
      this.mLoadingDialog.show(); 
  }
  
  private void showLoginDialog() {
    CustomAlertCallbackDialog.showDialogWithoutTitle(this, getString(R.string.login_first), new DialogCallback() {
      @Override
      public void onCancel() {}
      
      @Override
      public void onConfirm(String input) {
        gotoLogin();
      }
      
      @Override
      public void onDismiss() {}
    });
  }
  
  /**
   * Builds a fresh popup on every long press. Its actions act on the row at position, checking the
   * index at the time of each tap.
   */
  private void showPop(final int position, View anchor, final SortableRecord record) {
    final PopupWindow popup = new PopupWindow(this);
    popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    View popView = LayoutInflater.from(this).inflate(R.layout.dialog_change_pop, null);
    View editView = popView.findViewById(R.id.title_edit);
    View collectView = popView.findViewById(R.id.title_collect);
    View deleteView = popView.findViewById(R.id.title_del);
    popView.findViewById(R.id.title_copy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popup.dismiss();
        // Copies the translation, not the source text, of the row at position.
        copyClipboard(mDataAdapter.getItems().get(position).result);
      }
    });
    editView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Editing opens a dialog prefilled with the row's source text; the popup is dismissed
        // inside showEditDialog.
        showEditDialog(view, position, popup, record);
      }
    });
    collectView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Collecting requires a login; otherwise a dialog offers to open the login screen and the
        // popup stays open.
        if (SogouLoginManager.getInstance().isWeixinLogin()) {
          popup.dismiss();
          loadFavorOrUnFavor(position, 1);
        } else {
          showLoginDialog();
        } 
      }
    });
    deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popup.dismiss();
        // The bound check skips the delete if the list shrank since the popup opened.
        if (mDataAdapter.getItemCount() > position) {
          mDataAdapter.getItems().remove(position);
          mDataAdapter.notifyDataSetChanged();
          // Deleting the last row shows the empty view and greys out and disables the clear tab.
          if (CollectionUtils.isEmpty(mDataAdapter.getItems())) {
            mNoResultView.setVisibility(View.VISIBLE);
            mTabDel.setClickable(false);
            mTabDelTV.setTextColor(getResources().getColor(R.color.background_dddddd));
          } 
        } 
      }
    });
    popup.setContentView(popView);
    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popup.setOutsideTouchable(true);
    popup.setFocusable(true);
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    // NO_GRAVITY makes x and y absolute screen coordinates. The popup is centred on the tapped row,
    // then moved by fixed offsets of 150 px left and 60 px up.
    popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popup.getWidth() / 2 - 150 - popView.getWidth() / 2, location[1] - popup.getHeight() + popView.getHeight() - 60);
  }

  /**
   * initStatus must come first: it resets the buffer and sets IDLE, which startListening requires
   * before it builds a manager.
   */
  private void showVoice(boolean imClickEvent)
  {
    this.mVoiceBar.setVisibility(View.VISIBLE);
    this.mVoiceResultTv.setText("");
    initStatus();
    startListening();
  }
  
  /**
   * Confirming hides every row, including the two sample rows, shows the empty view and disables
   * the clear tab until a new translation arrives.
   */
  private void showClearDialog(View view) {
    if (!isFinishing())
      CustomAlertCallbackDialog.showDialogWithoutTitle(this, getResources().getString(R.string.comfirm_clear), new DialogCallback() {
            @Override
            public void onCancel() {}
            
            @Override
            public void onConfirm(String input) {
              mNoResultView.setVisibility(View.VISIBLE);
              mTabDel.setClickable(false);
              mTabDelTV.setTextColor(getResources().getColor(R.color.background_dddddd));
              mDataAdapter.clearItems();
            }
            
            @Override
            public void onDismiss() {}
          }); 
  }

  /**
   * Swaps the bottom speak buttons for the recording panel; stopRecord does the reverse.
   */
  private void startRecord() {
    this.mVoiceRelativeLayout.setVisibility(View.VISIBLE);
    this.mBottomBtnLL.setVisibility(View.GONE);
    showVoice(true);
  }

  /**
   * True abandons: hide the voice UI and stop listening without a request. False
   * means the user finished speaking: show loading and translate the displayed text in the current
   * direction.
   */
  private void stopRecover(boolean abandon)
  {
    if (!abandon)
      showLoading(); 
    this.mVoiceBar.setVisibility(View.GONE);
    stopRecord();
    if (!abandon)
        loadTranslatorData(this.mVoiceResultTv.getText().toString().trim(), this.mType);
    stopListening();
  }

  private void stopRecord() {
    this.mVoiceRelativeLayout.setVisibility(View.GONE);
    this.mBottomBtnLL.setVisibility(View.VISIBLE);
  }

  @Override
  public void onBegin()
  {
    // Resets the wave to zero amplitude when dictation begins.
    mVoiceView.updateAmplitude(0.0D);
  }
  
  public void onClick(int position) {}
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.iv_speech_search_mik:
        // Any status except RECORDING starts a new session; RECORDING stops it.
        switch (this.mWorkingStatus)
        {
        case IDLE:
            startListening();
            break;
            
        case RECORDING:
            stopListening();
            break;
            
        case PAUSED:
            startListening();
            break;
            
        case STOPPED:
          startListening();
        
        }
    
        break;
    case R.id.speek_ch:
        this.mDoneTextView.setText(R.string.complete_ch);
        this.mReporter.reportPanelTap();
        // Any speech playing is stopped before recording, so the microphone does not pick up the
        // speaker.
        if (ThrottleUtils.allowAction()) {
            IflytekTts.getInstance().stop();
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // AREA and mType must be set before startRecord, because startListening reads AREA
                // when it builds the manager.
                this.AREA = 0;
                this.mType = 1;
                startRecord();
                // The prompt is set after startRecord, which empties the text, so the prompt shows
                // until the first result replaces it.
                this.mVoiceResultTv.setText(R.string.speak_chinese);
                this.mNoResultView.setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.no_network_alert));
            }
        }
        break;
    case R.id.speek_en:
        this.mDoneTextView.setText(R.string.complete_en);
        this.mReporter.reportSpeakEnglishClick();
        if (ThrottleUtils.allowAction()) {
            IflytekTts.getInstance().stop();
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // The English button differs from the Chinese one only in AREA 2, mType 2, the
                // prompt, the label and the reported event.
                this.AREA = 2;
                this.mType = 2;
                startRecord();
                this.mVoiceResultTv.setText(R.string.speak_english);
                this.mNoResultView.setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.no_network_alert));
            }
        }
        
    default :
        break;
    }
  }

  /**
   * Seeds the list with two sample rows, wires views, builds the callbacks and the loading dialog,
   * and keeps the screen on during the session.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialogue_translate);
    List<SortableRecord> sampleRows = new ArrayList<>();
    SortableRecord zhSample = new SortableRecord();
    SortableRecord enSample = new SortableRecord();
    // The open time lets onDestroy report how long the screen stayed open, in milliseconds.
    this.mStartDuration = System.currentTimeMillis();
    this.mReporter = new PanelReporter();
    this.mReporter.reportOpen();
    zhSample.text = getResources().getString(R.string.start_record);
    zhSample.result = getResources().getString(R.string.start_record_en);
    // Side 1 is the Chinese speaker and side 2 the English one, the same values mType takes.
    zhSample.side = 1;
    zhSample.from = "zh-CHS";
    zhSample.to = "en";
    zhSample.avatarUrl = SogouLoginManager.getInstance().getAvatarUrl();
    enSample.text = getResources().getString(R.string.commnuicate_en);
    enSample.result = getResources().getString(R.string.commnuicate);
    enSample.side = 2;
    enSample.from = "en";
    enSample.to = "zh-CHS";
    enSample.avatarUrl = SogouLoginManager.getInstance().getAvatarUrl();
    sampleRows.add(zhSample);
    sampleRows.add(enSample);
    this.mTabBack = ((RelativeLayout)findViewById(R.id.tab_back));
    this.mTabBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });
    this.mTabDel = ((RelativeLayout)findViewById(R.id.tab_del));
    this.mTabDelTV = ((TextView)findViewById(R.id.str_del));
    this.mDoneTextView = ((TextView)findViewById(R.id.voiceTv));
    this.mTabDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing is refused when there are no rows or while recording.
        if ((!CollectionUtils.isNotEmpty(mDataAdapter.getItems())) || (mWorkingStatus == WorkingStatus.RECORDING))
          return; 
        showClearDialog(view);
      }
    });
    this.mNoResultView = findViewById(R.id.no_result_404);
    this.mRecyclerView = ((LRecyclerView)findViewById(R.id.lr_dialogue_item));
    // The activity is both context and DialogueListener, receiving onPlay and onLongClick from the
    // rows.
    mDataAdapter = new DialogueAdapter(this, this);
    this.mDataAdapter.setItems(sampleRows);
    this.mVoiceRelativeLayout = findViewById(R.id.rl_voice_view);
    this.mBottomBtnLL = ((LinearLayout)findViewById(R.id.ll_bottom_bar));
    this.mLRecyclerViewAdapter = new LRecyclerViewAdapter(this.mDataAdapter);
    this.mRecyclerView.setAdapter(this.mLRecyclerViewAdapter);
    this.mRecyclerView.setPullRefreshEnabled(false);
    this.mLinearLayoutManager = new LinearLayoutManager(this);
    this.mRecyclerView.setLayoutManager(this.mLinearLayoutManager);
    initView();
    initVoiceView();
    // initCallback must run before any speak button can trigger loadTranslatorData.
    initCallback();
    // Sets the voice on the shared TTS instance used by speech and onPlay.
    IflytekTts.getInstance().setVoiceName("henry");
    this.mLoadingDialog = new CustomTrLoadingDialog(this);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
  
  @Override
  public void onEnd(int errorCode, Exception ex, long sessionId) {}
  
  @Override
  public void onEndWithoutResult() {
    // A session that ends with no result releases the manager; its status is left as it was.
    this.mDictationMngr.release();
  }

  @Override
  public void onError(String errorMessage, int errorCode, int consumeTime, final Exception ex, final boolean release)
  {
     // Posting to the mic view's queue makes the UI changes run on the main thread. The manager is
     // released only when the callback asks for it.
     this.mVoiceImg.post(new Runnable() {
       @Override
       public void run() {
         stopRecover(true);
         if (release)
           mDictationMngr.release(); 
       }
     });
  }

  @Override
  protected void onPause()
  {
    // Pauses playback and abandons any recording, so nothing is translated when the screen is left
    // mid-sentence.
    IflytekTts.getInstance().pause();
    stopRecover(true);
    super.onPause();
  }

  @Override
  public void onPlay(int position, HornLoadingWrapperView horn) {
    // Playback is refused while recording and needs the network; a row with an empty result is
    // silently skipped.
    if (ThrottleUtils.allowAction()) {
      if (mWorkingStatus != WorkingStatus.RECORDING)
        if (NetworkUtils.isNetworkAvailable(this)) {
          // The tapped row's horn becomes the playing view, which stops the previously playing
          // row's animation.
          mWrapperListener.setPlayingView(horn);
          SortableRecord record = mDataAdapter.getItems().get(position);
          if ((record != null) && (!TextUtils.isEmpty(record.result)))
            IflytekTts.getInstance().speak(record.result, mWrapperListener); 
        } else {
          Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
        } 
    }
  }

  @Override
  public void onRawAudio(short[] samples, long timestamp) {}

  @Override
  public void onResult(final String result, long begin, long end, final boolean isFinal)
  {
    // Example: final results "hello", then "world", leave the buffer "hello, world". A final
    // result also releases the manager.
    this.mVoiceImg.post(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(result)) {
          String tmpResult = result;
          if (mBufferResult.length() > 0)
            mBufferResult.append(", "); 
          mBufferResult.append(tmpResult);
          mVoiceResultTv.setText(mBufferResult.toString());
          if (isFinal)
            mDictationMngr.release(); 
        } 
      }
    });
  }

  @Override
  public void onPartialResult(final String partialResult, long timestamp, int index)
  {
    // Partial text is shown after the confirmed buffer without being stored. With buffer "hello"
    // and partial "wor", the view shows "hellowor", and the next final result replaces it.
    this.mVoiceImg.post(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(partialResult))
          mVoiceResultTv.setText(mBufferResult.toString() + partialResult); 
      }
    });
  }

  @Override
  public void onSilent(boolean isTimeOut)
  {
    // Silence callbacks within 5000 ms of the last handled one are ignored. A timeout outside that
    // window releases the manager.
    if (System.currentTimeMillis() - this.mLastSilentToast > 5000L) {
      if (isTimeOut)
        this.mDictationMngr.release(); 
      this.mLastSilentToast = System.currentTimeMillis();
    } 
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  public void onUnCollect(int position) {}

  @Override
  public void onVolume(double volume)
  {
    this.mVoiceView.updateAmplitude(volume);
  }

  /**
   * The same tag is passed to every TranslateApi call in this class, tying those requests to this
   * screen.
   */
  @Override
  protected String getCancleTag()
  {
    return DialogueTranslatorActivity.class.getSimpleName();
  }

  @Override
  public void onLongClick(int position, View view, SortableRecord bean) {
    // Long presses during recording are ignored so the list cannot change while dictation is
    // running.
    if (this.mWorkingStatus != WorkingStatus.RECORDING) {
      showPop(position, view, bean);
    }
  }

  /**
   * The dialog is prefilled with the row's current source text. On confirm the index is saved to
   * mPos before the retranslation request.
   */
  private void showEditDialog(View view, final int position, PopupWindow popup, SortableRecord record) {
    popup.dismiss();
    if (!isFinishing())
      CustomEditDialog.showDialogWithoutTitle(this, this.mDataAdapter.getItems().get(position).text, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override
            public void onCancel() {}
            
            @Override
            public void onConfirm(String input) {
              mPos = position;
              loadChangeTranslatorData(input, mDataAdapter.getItems().get(position).from);
            }
            
            @Override
            public void onDismiss() {}
          }); 
  }
  
  /**
   * Both the source and the translation must be at most 2000 characters. A row whose text is 2001
   * characters shows the collect_valid toast and sends nothing.
   */
  private void loadFavorOrUnFavor(final int position, final int status) {
    SortableRecord record = this.mDataAdapter.getItems().get(position);
    if ((record.text.length() > 2000) || (record.result.length() > 2000)) {
      Toast.makeText(this, R.string.collect_valid, Toast.LENGTH_SHORT).show();
    } else {
      // The record is copied with the given status into a one-item collection JSON and sent. The
      // response only chooses the toast.
      TranslateApi.reportCollection(CollectionJsonUtils.toCollectionJson(CollectionJsonUtils.createSingleList(1, CollectionJsonUtils.copyWithStatus(status, record))), new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
              // Success is said only when the server took the record; a failure shows the network error.
              ToastUtils.showToast(DialogueTranslatorActivity.this.getApplicationContext(), response.isSuccess() ? "收藏成功" : getString(R.string.error_net));
            }
          }, DialogueTranslatorActivity.class.getSimpleName());
    } 
  }
  
  /**
   * Speaks with no callback, so no horn animation runs; the network check runs first.
   */
  private void speech(String text) {
    if (NetworkUtils.isNetworkAvailable(this)) {
        IflytekTts.getInstance().speak(text, null);
    } else {
      Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Prepares a new recording: status IDLE and an empty transcript buffer.
   */
  public void initStatus()
  {
    this.mWorkingStatus = WorkingStatus.IDLE;
    this.mBufferResult = new StringBuilder();
  }
  
  /**
   * Starts only from IDLE, PAUSED or STOPPED, so a second call while RECORDING does nothing.
   * Exceptions from building or starting the manager are caught here.
   */
  public void startListening() {
    try {
        if (this.mWorkingStatus == WorkingStatus.IDLE || 
            this.mWorkingStatus == WorkingStatus.PAUSED || 
            this.mWorkingStatus == WorkingStatus.STOPPED) {
            
          // A new manager is built on each start with the current clock value and AREA; the old
          // one is not reused.
          this.mDictationMngr = DictationProcessManager.newBuilder(System.currentTimeMillis(), 
                getApplicationContext(), "123")
              .setArea(this.AREA)
              .setApiVersion(6040)
              .build();
          
          this.mDictationMngr.registerDictationProcessListener(this);
          // Status becomes RECORDING before start(), so listener callbacks fired during start
          // already see it.
          this.mWorkingStatus = WorkingStatus.RECORDING;
          this.mDictationMngr.start();
          this.mTabDel.setClickable(false);
          this.mTabDelTV.setTextColor(getResources().getColor(R.color.background_dddddd));
        }
    }
    catch (Exception e) {}
  }

  /**
   * Only acts while RECORDING. It pauses the manager and re-enables the clear tab.
   */
  public void pauseListening()
  {
    if (this.mWorkingStatus == WorkingStatus.RECORDING) {
      this.mWorkingStatus = WorkingStatus.PAUSED;
      this.mDictationMngr.pause();
      this.mTabDel.setClickable(true);
      this.mTabDelTV.setTextColor(getResources().getColor(R.color.title_bar_text_color));
    }
  }

  /**
   * Sets STOPPED whenever a manager exists, whatever the previous status.
   */
  public void stopListening()
  {
    if (this.mDictationMngr != null) {
      this.mWorkingStatus = WorkingStatus.STOPPED;
      this.mDictationMngr.stop();
      this.mTabDel.setClickable(true);
      this.mTabDelTV.setTextColor(getResources().getColor(R.color.title_bar_text_color));
    }
  }

  /**
   * Routes mic taps to onClick's status switch, replacing the listener set in initVoiceView.
   */
  public void setListeners()
  {
    this.mVoiceImg.setOnClickListener(this);
  }

  @Override
  protected void onDestroy()
  {
    cleanUp();
    // Reports the total time the screen was open, in milliseconds since onCreate.
    this.mReporter.reportPanelOpenWithText("" + (System.currentTimeMillis() - this.mStartDuration));
    IflytekTts.getInstance().stop();
    super.onDestroy();
  }
  
  /**
   * Drives one row's horn animation from TTS events. It starts on speak begin and stops on
   * completion, whether or not an error occurred.
   */
  private class PlaybackListener implements IflytekTts.SynthesizerCallback {
    private HornLoadingWrapperView playingView;
    
    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {}
    
    @Override
    public void onCompleted(SpeechError error) {
      if (playingView != null)
        playingView.stopPlay(); 
    }
    
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
    
    @Override
    public void onSpeakBegin() {
      if (playingView != null)
        playingView.startPlay(); 
    }
    
    @Override
    public void onSpeakPaused() {}
    
    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {}
    
    @Override
    public void onSpeakResumed() {}
    
    /**
     * Stops the old view's animation before switching, so only one horn animates at a time.
     */
    public void setPlayingView(HornLoadingWrapperView view) {
      if (playingView != null)
        playingView.stopPlay(); 
      playingView = view;
    }
  }
  
  /**
   * Dictation state that guards startListening, pauseListening, row popups, playback and clearing.
   */
  enum WorkingStatus {
    IDLE, RECORDING, PAUSED, STOPPED;
  }
}
