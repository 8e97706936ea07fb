/*
 * Runs a text translation screen that takes input typed into an edit box, dictated by voice, or
 * handed over already translated in the launch bundle. Every change to the edit box goes through
 * one TextWatcher, which asks for suggestions and a translation. The translation callback then
 * fills the result view, the history table, the language direction and the pronunciation rows,
 * while a separate dictionary lookup builds the tabbed word-detail pages. Several flags
 * (isShowSuggest, isNeedHistory, isShowSuccessUI, mInputFinish, isFirstCameraTranslate) are set
 * just before a programmatic setText so the watcher and the callbacks treat that change
 * differently from typing. Playback uses a text-to-speech singleton for the source and result text
 * and a bound service for pronunciation audio, and stopAllPlay runs before each start so only one
 * plays. onCreate must read entryMode before initView, and must attach the watcher and build the
 * translation callback before the entry-mode switch can set text.
 */
package com.evrovan.translator.translate;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.iflytek.cloud.SpeechError;
import com.evrovan.speech.longasr.main.IDictationProcessListener;
import com.evrovan.speech.longasr.main.IDictationProcessManager;
import com.evrovan.speech.longasr.main.imple.DictationProcessManager;
import com.evrovan.speech.longasr.util.LogUtil;
import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.AudioPlayer.AudioPlayerListener;
import com.evrovan.translator.R;
import com.evrovan.translator.adapter.SuggestionAdapter;
import com.evrovan.translator.adapter.WordHistoryAdapter;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.IndexedValue;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.Attachment;
import com.evrovan.translator.bean.AudioBean;
import com.evrovan.translator.bean.FlagSettings;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.bean.StatsBean;
import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.bean.TranslateOutput;
import com.evrovan.translator.bean.SentenceBundle;
import com.evrovan.translator.bean.WordHistory;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.db.table.WordHistoryTable;
import com.evrovan.translator.model.ToggleState;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.translator.share.ShareShower;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.speech.widget.VoiceView;
import com.evrovan.translator.translate.report.InputModeReporter;
import com.evrovan.translator.translate.report.UsageCounters;
import com.evrovan.translator.translate.worddetail.PicSpanRenderer;
import com.evrovan.translator.translate.worddetail.WordDetailPageAdapter;
import com.evrovan.translator.utils.TabLayoutPadding;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.ClipboardUtils;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.evrovan.translator.utils.EventLogger;
import com.evrovan.translator.utils.SogouLogger;
import com.evrovan.translator.utils.StringCheckUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.ThrottleUtils;
import com.evrovan.translator.widgets.DirectListView;
import com.evrovan.translator.widgets.HornLoadingWrapperView;
import com.evrovan.translator.widgets.MenuEditText;
import com.evrovan.translator.widgets.SogouImageButton;
import com.evrovan.translator.widgets.UnsavedEditText;
import com.evrovan.translator.widgets.ViewPageForScrollView;
import com.evrovan.translator.widgets.dlg.CustomAlertCallbackDialog;
import com.evrovan.translator.widgets.dlg.CustomAlertDialog;
import com.evrovan.translator.widgets.dlg.CustomTrLoadingDialog;
import com.evrovan.translator.widgets.dlg.DialogCallback;
import com.wlx.common.async.AsyncRunner;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.core.ResponseCallback;
import com.wlx.common.util.CollectionUtils;
import com.wlx.common.util.NetworkUtils;
import com.wlx.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the pronunciation rows, the feedback button, the fold
 * controls and the microphone id, and as the listener for dictation callbacks from the speech
 * manager.
 */
public class TextTranslatorActivity extends BaseActivity implements View.OnClickListener, IDictationProcessListener {
    /**
     * Keys read from the Bundle stored under the intent extra "from", not from the intent extras
     * themselves; inside that Bundle the FROM key holds the entry mode.
     */
    public static final String TRANSLATOR_TEXT = "translator_text";
    public static final String DIC_TEXT = "dic_text";
    public static final String SETTYPE = "set_type";
    public static final String FROM = "from";
    public static final String TRANS_FROM_LANGUAGE = "trans_from_language";
    public static final String TRANS_TO_LANGUAGE = "trans_to_language";
    public static final String IS_COLLECT = "is_collect";
    /**
     * Values stored in mPlayType: 1 and 2 are text-to-speech on the top (source) and bottom
     * (result) horns, and 3 and 4 are audio files for the first (UK) and second (US) pronunciation
     * rows.
     */
    private static final int PLAY_MP3_SECOND = 4;
    private static final int PLAY_MP3_FIRST = 3;
    private static final int PLAY_XF_BOTTOM = 2;
    private static final int PLAY_XF_TOP = 1;
    /**
     * Folded height of the usual-phrase list, converted from 210 dp once at class load; a list
     * measured taller than this gets the expand and fold controls.
     */
    private static int FOLDER_HEIGHT = DensityUtils.dpToPx(SogouApplication.getInstance(), 210.0F);
    /**
     * When false, the next text change skips the suggestion request; afterTextChanged sets it back
     * to true after each non-empty change, so one false suppresses exactly one change.
     */
    private boolean isShowSuggest = true;
    /**
     * Read by the translation success callback to decide whether the result bar and sound rows are
     * shown; showRightUI resets it to false.
     */
    private boolean isShowSuccessUI = false;
    /**
     * When true, the next successful translation is saved to the history table and becomes
     * mWordHistory, and then the flag is cleared.
     */
    private boolean isNeedHistory = false;
    /**
     * 1 means Chinese to English and 2 English to Chinese; showCh2En and showEn2Ch are the only
     * places that keep it in step with AREA.
     */
    private int direction = 1;
    /**
     * Entry modes handled here: 1 typed entry with history, 3 and 5 pre-translated text, 4 voice
     * dictation; a missing value defaults to 1.
     */
    private int entryMode = 1;
    private String originalText = "";
    /**
     * Also used as the fallback result text when a translation response cannot be parsed.
     */
    private String translatedText = "";
    /**
     * Body of the last successful translation response; it supplies phonetics for showSogouSound
     * and audio URLs for the pronunciation clicks.
     */
    private TranslateOutput mSpeakBean;
    private View mVoiceImRl;
    private HornLoadingWrapperView mUkSound;
    private TextView mUkPhoneticText;
    private HornLoadingWrapperView mUsSound;
    private TextView mUsPhoneticText;
    private LinearLayout mSogouSoundLL;
    /**
     * Set in showVoiceLoading; onSpeakBegin reports the delay from this moment until speech
     * actually starts.
     */
    private long mVoiceStartTime;
    /**
     * Tells onSpeakBegin whether the source text (top horn) or the result (bottom horn) is
     * speaking, so the matching counters are reported.
     */
    private boolean mTopVoiceClicked = true;
    /**
     * Reset by every loadTranslatorData call, so the elapsed times reported after a response are
     * measured from the latest request.
     */
    private long mStartTime = 0;
    /**
     * Set once at creation; onDestroy reports the time from here as the screen's lifetime for the
     * current entry mode.
     */
    private long mStartTransTime = 0;
    private long mSentenceCounter;

    private DirectListView mUsualListView;
    private UsualPhraseAdapter mUsualAdapter;

    private View mDictShadow;
    /**
     * Full measured height of the usual-phrase list, captured in showUsualView and applied by
     * expandView.
     */
    int mMaxHeight = 0;

    private NestedScrollView mScrollView;



    /**
     * Reads the launch bundle, builds views and adapters, sets the language direction, attaches
     * listeners, and then sets up the screen for the entry mode. The order matters: views exist
     * before showCh2En touches them, and the watcher and translation callback exist before cases 3
     * and 5 set text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_translate);
        EventBusHelper.register(this);
        mTranslateReporter = new InputModeReporter();
        mReporter = new UsageCounters();
        mStartTime = System.currentTimeMillis();
        mStartTransTime = System.currentTimeMillis();
        mLoadingDialog = new CustomTrLoadingDialog(this);
        // A missing bundle becomes an empty one, so all reads below fall back to their defaults:
        // entry mode 1, empty texts and direction 1.
        Bundle bundle = getIntent().getBundleExtra("from");
        bundle = bundle == null ? new Bundle() : bundle;
        // entryMode is read before initView, which checks it for voice mode (4) to pad the
        // bottom bar.
        entryMode = bundle.getInt(FROM, 1);
        initView();
        initVoiceView();
        initTab();
        // Empty or missing texts leave the field defaults of "" in place.
        if (!TextUtils.isEmpty(bundle.getString(TRANSLATOR_TEXT))) {
            originalText = bundle.getString(TRANSLATOR_TEXT);
        }
        if (!TextUtils.isEmpty(bundle.getString(DIC_TEXT))) {
            translatedText = bundle.getString(DIC_TEXT);
        }
        // containsKey guards the read so direction keeps its default of 1 when the key is absent,
        // rather than getting getInt's default of 0.
        if (bundle.containsKey(SETTYPE)) {
            direction = bundle.getInt(SETTYPE);
        }
        String fromLanguage = bundle.getString(TRANS_FROM_LANGUAGE);
        String toLanguage = bundle.getString(TRANS_TO_LANGUAGE);

        // If either language is missing, both are taken from direction so the pair stays
        // consistent.
        if(fromLanguage == null || toLanguage == null){
            fromLanguage = LanguageCodes.getFromLanguage(direction);
            toLanguage = LanguageCodes.getToLanguage(direction);
        }

        // getBoolean returns false when the key is absent.
        boolean isCollect = bundle.getBoolean(IS_COLLECT);
        // showCh2En and showEn2Ch also rewrite direction and AREA, so any type other than 1 ends
        // up as 2.
        if (direction == 1) {
            showCh2En();
        } else {
            showEn2Ch();
        }
        // initData creates the adapters that mWatcher uses (the empty-text branch clears
        // mSugDataAdapter), so it runs before initListener attaches the watcher.
        initData();
        initListener();
        // Builds mTranslateBeanCallback; the setText in cases 3 and 5 below can already reach
        // loadTranslatorData through the watcher, which passes this callback.
        initTranCallBack();
        // Case 1 shows the editable box and history, case 4 opens the idle voice screen with the
        // swap button, and cases 3 and 5 show received text. Any other mode leaves the layout's
        // default visibility.
        switch (entryMode) {
            case 1:
                mEditText.setVisibility(View.VISIBLE);
                mInputETTV.setVisibility(View.GONE);
                mHistoryRV.setVisibility(View.VISIBLE);
                llChange.setVisibility(View.GONE);
                break;
            case 3:
                // Must be set before onFromCameraCollect, because showReceivedText's setText fires the
                // watcher synchronously and the flag must already suppress that first request.
                // Case 5 leaves it false, so its text is requested again.
                isFirstCameraTranslate = true;
                onFromCameraCollect(fromLanguage, toLanguage, isCollect);
                break;
            case 4:
                showNormalVoice();
                llChange.setVisibility(View.VISIBLE);
                break;
            case 5:
                onFromCameraCollect(fromLanguage, toLanguage, isCollect);
                break;
            default:
                break;
        }

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The service plays pronunciation audio. mTransBinder stays null until onServiceConnected,
        // so mp3Play does nothing before then, and mServiceBound lets onDestroy unbind only after
        // a successful bind.
        final Intent i = new Intent(this, TranslateService.class);
        mServiceBound = bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shows text that arrives already translated. showReceivedText fills the edit box first, then a record
     * is built for the collect button, and the detail lookup then fixes its collected flag.
     */
    private void onFromCameraCollect(String fromLanguage, String toLanguage, boolean isCollect) {
        // The read-only text view and the result view get the received pair directly, with no
        // request.
        mInputETTV.setText(originalText);
        mResultTv.setText(translatedText);
        mHistoryRV.setVisibility(View.GONE);
        clearLL.setVisibility(View.GONE);
        mSuggestRV.setVisibility(View.GONE);
        // showReceivedText clears isShowSuggest and isNeedHistory before its setText, so the
        // watcher fetches no suggestions and the response is not saved as new history.
        showReceivedText(originalText);
        // Built after the texts are in place, so the record holds the received pair for the
        // collect button.
        initWordHistory(isCollect, fromLanguage, toLanguage);
        onShowTranslateDetail(originalText);
        // Hidden again here because showReceivedText does not touch the swap button.
        llChange.setVisibility(View.GONE);
    }

    ImageView mArrowView;
    TextView mFolderTextView;
    View mFolderView;

    /**
     * Lets the usual-phrase list grow to its measured height, removes the shadow overlay, and
     * turns the arrow to point up; onClick calls this or foldView depending on mIsExpand.
     */
    private void expandView() {
        mIsExpand = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUsualListView.getLayoutParams();
        layoutParams.height = mMaxHeight;
        mUsualListView.requestLayout();
        // The label becomes the collapse text while expanded.
        mFolderTextView.setText("收起");
        mShadowView.setVisibility(View.GONE);
        mArrowView.setRotation(180.0F);
    }

    /**
     * Clamps the list to FOLDER_HEIGHT and shows the shadow over the cut-off part, with the arrow
     * back at 0 degrees.
     */
    private void foldView() {
        mIsExpand = false;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUsualListView.getLayoutParams();
        layoutParams.height = FOLDER_HEIGHT;
        mUsualListView.requestLayout();
        mFolderTextView.setText("展开");
        mShadowView.setVisibility(View.VISIBLE);
        mArrowView.setRotation(0.0F);
    }
    /**
     * True while the usual-phrase list is expanded; read by onClick to pick fold or expand.
     */
    private boolean mIsExpand;

    /**
     * Binds the two pronunciation rows. Both the horn and the phonetic text of a row route to
     * onClick, which plays the first (UK) or second (US) audio.
     */
    private void initSogouSound() {
        mSogouSoundLL = (LinearLayout) findViewById(R.id.sound_top_father);
        mUkSound = (HornLoadingWrapperView) findViewById(R.id.sound_top_own1);
        mUsSound = (HornLoadingWrapperView) findViewById(R.id.sound_top_own2);
        mUkPhoneticText = (TextView) findViewById(R.id.sound_top_pronunciation1);
        mUsPhoneticText = (TextView) findViewById(R.id.sound_top_pronunciation2);
        mUkSound.setOnClickListener(this);
        mUkPhoneticText.setOnClickListener(this);
        mUsSound.setOnClickListener(this);
        mUsPhoneticText.setOnClickListener(this);
    }

    /**
     * Swaps the text-to-speech horn above the source for the phonetic rows, or the reverse. Each
     * row is shown only when its phonetic string is non-empty; for example a UK phonetic "x"
     * becomes the label 英/x/. With no mSpeakBean the rows keep their previous visibility.
     */
    private void showSogouSound(boolean isShow) {
        if (isShow) {
            mSogouSoundLL.setVisibility(View.VISIBLE);
            mTopVoiceView.setVisibility(View.GONE);
            if (mSpeakBean != null) {
                if (!TextUtils.isEmpty(mSpeakBean.getUkPhonetic())) {
                    mUkPhoneticText.setText("英/" + mSpeakBean.getUkPhonetic() + "/");
                    mUkPhoneticText.setVisibility(View.VISIBLE);
                    mUkSound.setVisibility(View.VISIBLE);
                } else {
                    mUkPhoneticText.setVisibility(View.GONE);
                    mUkSound.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mSpeakBean.getUsPhonetic())) {
                    mUsPhoneticText.setText("美/" + mSpeakBean.getUsPhonetic() + "/");
                    mUsPhoneticText.setVisibility(View.VISIBLE);
                    mUsSound.setVisibility(View.VISIBLE);
                } else {
                    mUsPhoneticText.setVisibility(View.GONE);
                    mUsSound.setVisibility(View.GONE);
                }
            }
        } else {
            mSogouSoundLL.setVisibility(View.GONE);
            mTopVoiceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                toggleCollectStatus(mWordHistory);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getCancleTag() {
        // Same simple class name that every TranslateApi call here passes as its tag.
        return TextTranslatorActivity.class.getSimpleName();
    }

    private WordHistory mWordHistory;

    /**
     * An empty language falls back to the pair derived from direction.
     */
    private void initWordHistory(boolean isCollected, String fromLanguage, String toLanguage) {
        // A fresh record, replacing any earlier mWordHistory, so the collect button acts on the
        // received text.
        mWordHistory = new WordHistory();
        mWordHistory.setCollected(isCollected);
        mWordHistory.setText(originalText);
        mWordHistory.setResult(translatedText);
        String from = TextUtils.isEmpty(fromLanguage) ? LanguageCodes.getFromLanguage(direction) : fromLanguage;
        String to = TextUtils.isEmpty(toLanguage) ? LanguageCodes.getToLanguage(direction) : toLanguage;
        mWordHistory.setFrom(from);
        mWordHistory.setTo(to);
    }

    /**
     * The flag controls only the tab strip and its line; the pager and its background are always
     * shown.
     */
    private void showDict(boolean isShow) {
        if (isShow) {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLine.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
            mTabLine.setVisibility(View.GONE);
        }
        mViewPager.setVisibility(View.VISIBLE);
        mTabUpBgView.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the usual-phrase list, which showUsualView alone shows again.
     */
    private void hideDict() {
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mUsualListView.setVisibility(View.GONE);
        mTabLine.setVisibility(View.GONE);
        mTabUpBgView.setVisibility(View.GONE);
    }

    /**
     * Looks up the tab strip and pager that updatePage later connects to each other.
     */
    private void initTab() {
        mTabLayout = (TabLayout) findViewById(R.id.translate_tab);
        mViewPager = (ViewPageForScrollView) findViewById(R.id.translate_view_pager);
    }

    /**
     * Looks up every view and attaches the simple click and touch handlers. It depends on
     * entryMode already being read, because voice mode changes the bottom bar padding.
     */
    private void initView() {
        mTabUpBgView = findViewById(R.id.tab_up_bg);
        mTabLine = findViewById(R.id.tab_line);
        mVoiceShadowView = findViewById(R.id.voice_view_shadow);
        mDictShadow = findViewById(R.id.dict_voice_view_shadow);
        mCollectImg = (ImageView) findViewById(R.id.text_collection);
        mBack = findViewById(R.id.tab_back);
        mRecorrectBtn = (ImageView) findViewById(R.id.feedback);
        mRecorrectBtn.setOnClickListener(this);
        mUsualListView = (DirectListView) findViewById(R.id.list_usual);
        //整个详情部分
        mScrollView = (NestedScrollView) findViewById(R.id.all_scroll);
        // Touching the detail area hides the keyboard; returning false leaves the touch to the
        // scroll view so scrolling still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });

        noResult = findViewById(R.id.no_result_404);
        // Returning false leaves the long click unconsumed.
        noResult.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        retryBtn = (TextView) findViewById(R.id.no_result_404_btn);
        mTopVoiceView = (HornLoadingWrapperView) findViewById(R.id.sound_top_xf);
        soundRl = findViewById(R.id.sound_rl);
        toastTv = (TextView) findViewById(R.id.toast_text);
        mSetFullScreen = (ImageView) findViewById(R.id.set_full_screen);
        mCopyBtn = (ImageView) findViewById(R.id.copy_btn);
        mBottomVoiceView = (HornLoadingWrapperView) findViewById(R.id.voice_btn);
        mLlBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);

        // Voice mode adds 30 dp of bottom padding to the bottom bar.
        if (entryMode == 4) {
            mLlBottomBar.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 30.0F));
        }

        mDelButton = (SogouImageButton) findViewById(R.id.btn_del);
        mHistoryRV = (LRecyclerView) findViewById(R.id.rv_history);
        clearLL = findViewById(R.id.clear_ll);
        clearTv = findViewById(R.id.clear_tv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog(v);
            }
        });
        mSuggestRV = (LRecyclerView) findViewById(R.id.rv_suggest);
        mHistoryRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });
        mSuggestRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });

        initSogouSound();

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.divider_height_0_5)
                .setColorResource(R.color.background_dddddd)
                .build();
        mSuggestRV.addItemDecoration(divider);
        mHistoryRV.addItemDecoration(divider);
        // setNoMore(false) leaves the list out of the end-of-list state; setLoadMoreEnabled(false)
        // is applied in initData.
        mHistoryRV.setNoMore(false);
        titleKey = (TextView) findViewById(R.id.str_ch);
        titleValue = (TextView) findViewById(R.id.str_en);
        mInputETTV = (TextView) findViewById(R.id.home_second_edit_tv);
        // The read-only text view is made focusable and takes the initial focus.
        mInputETTV.setFocusable(true);
        mInputETTV.setFocusableInTouchMode(true);
        mInputETTV.requestFocus();
        // Tapping the sound area returns to editing: playback stops, the result area hides, and
        // focus, cursor and keyboard move to the end of the edit box. Voice mode keeps its
        // microphone button visible.
        soundRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllPlay();
                hideBottomBar();
                hideDict();
                if (entryMode != 4) {
                    mVoiceIm.setVisibility(View.GONE);
                    mVoiceImRl.setVisibility(View.GONE);
                }
                soundRl.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    mDelButton.setVisibility(View.GONE);
                }
                mEditText.requestFocus();
                mEditText.setSelection(mEditText.getText().length());
                showInput();
            }
        });
        // Tapping the read-only text swaps it for the editable box. showInputEt copies the text
        // across, and that copy fires the watcher; if the text equals lastInput, the watcher only
        // dismisses the loading dialog.
        mInputETTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IflytekTts.getInstance().stop();
                showInputEt();
                showInput();
                voiceImg.setVisibility(View.GONE);
                clearLL.setVisibility(View.GONE);
                mEditText.setSelection(mEditText.getText().length());
            }
        });
        mResultTv = (TextView) findViewById(R.id.tv_result);
        mResultTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });
        // A long press on the result copies it and returns true so no other long-press handling
        // runs.
        mResultTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyClipboard();
                return true;
            }
        });

        mEditText = (UnsavedEditText) findViewById(R.id.home_second_edit);
        llChange = findViewById(R.id.title_translate_change);
        mVoiceIm = (ImageView) findViewById(R.id.voice_im);
        // Acts on mWordHistory, the record most recently set by a received text or a saved
        // translation.
        mCollectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollectStatus(mWordHistory);
            }
        });

        mShadowView = findViewById(R.id.usual_shadow);
        mShadowView.setOnClickListener(this);

        mArrowView = (ImageView) findViewById(R.id.folder_arrow);
        mFolderTextView = (TextView) findViewById(R.id.folder_text_show);
        mFolderView = findViewById(R.id.folder_wrapper);
        mFolderView.setOnClickListener(this);

    }

    /**
     * Hides the read-only view and shows the edit box, copying the trimmed read-only text only
     * when it is non-empty. The delete button reflects the edit box's text before the copy, and
     * the copy itself fires mWatcher.
     */
    private void showInputEt() {
        mInputETTV.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            mDelButton.setVisibility(View.VISIBLE);
        }
        mEditText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mInputETTV.getText().toString().trim())) {
            mEditText.setText(mInputETTV.getText().toString().trim());
        }
    }
    /**
     * A null or empty list hides the usual-phrase list. Otherwise the one adapter is created on
     * first use and refilled, and a task posted 50 ms later reads the measured height. For
     * example, with FOLDER_HEIGHT at 630 px (210 dp at density 3), a list measured at 900 px gets
     * the fold controls and is folded, while a 500 px list has them hidden.
     */
    public void showUsualView(@Nullable List<SentenceBundle> bundleList, PicSpanRenderer picRenderer) {
        if (bundleList == null || bundleList.size() <= 0) {
            mUsualListView.setVisibility(View.GONE);
            return;
        } else {
            mUsualListView.setVisibility(View.VISIBLE);
        }
        if (mUsualAdapter == null) {
            mUsualAdapter = new UsualPhraseAdapter(this);
            mUsualListView.setAdapter(mUsualAdapter);
        }
        mUsualAdapter.setPicRenderer(picRenderer);
        mUsualAdapter.setItems(bundleList);
        mUsualListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMaxHeight = mUsualListView.getMeasuredHeight();
                if (mMaxHeight > FOLDER_HEIGHT) {
                    showExpandView();
                    foldView();
                } else {
                    hideExpandView();
                }
            }
        }, 50);
    }

    private TextView titleValue;
    private TextView titleKey;
    private UnsavedEditText mEditText;
    private WordHistoryAdapter mHistoryDataAdapter;
    private LRecyclerView mHistoryRV;
    private SuggestionAdapter mSugDataAdapter;
    private LRecyclerView mSuggestRV;
    private TextView toastTv;
    private View noResult;
    private View soundRl;
    private TextView mResultTv;
    private TextView mInputETTV;
    private HornLoadingWrapperView mBottomVoiceView;
    private HornLoadingWrapperView mTopVoiceView;
    private View llChange;
    private ImageView mVoiceIm;
    private ImageView mSetFullScreen;
    private View clearLL;
    private View clearTv;
    private ImageView mCopyBtn;
    private LinearLayout mLlBottomBar;
    private ImageView mDelButton;

    private LinearLayoutManager mSugLinearLayoutManager;
    private LinearLayoutManager mHistoryLinearLayoutManager;

    private LRecyclerViewAdapter mLSugRecyclerViewAdapter;
    private LRecyclerViewAdapter mLHistoryRLAdapter;
    private ImageView mCollectImg;
    private View mShadowView;

    /**
     * Wraps both data adapters for the recycler views and turns off pull-to-refresh and load-more
     * on both. History is loaded on the calling thread, and only for typed entry.
     */
    private void initData() {
        mHistoryDataAdapter = new WordHistoryAdapter(this, mHistoryListener);
        mSugDataAdapter = new SuggestionAdapter(this, mSugListener);
        mLSugRecyclerViewAdapter = new LRecyclerViewAdapter(mSugDataAdapter);
        mLHistoryRLAdapter = new LRecyclerViewAdapter(mHistoryDataAdapter);
        mHistoryRV.setAdapter(mLHistoryRLAdapter);
        // Only typed entry fills the history list at start; other modes leave it empty until
        // loaddataFromDb or the watcher fills it.
        if (entryMode == 1) {
            ArrayList<WordHistory> mList = WordHistoryTable.queryHistory();
            if (CollectionUtils.isNotEmpty(mList)) {
                mHistoryRV.setVisibility(View.VISIBLE);
                if (CollectionUtils.isNotEmpty(mList)) {
                    clearLL.setVisibility(View.VISIBLE);
                }
                mHistoryDataAdapter.setItems(mList);
            } else {
                mHistoryRV.setVisibility(View.GONE);
                clearLL.setVisibility(View.GONE);
            }
        }
        mHistoryRV.setPullRefreshEnabled(false);
        mSuggestRV.setAdapter(mLSugRecyclerViewAdapter);
        mSuggestRV.setPullRefreshEnabled(false);
        mSugLinearLayoutManager = new LinearLayoutManager(this);
        mHistoryLinearLayoutManager = new LinearLayoutManager(this);
        mSuggestRV.setLayoutManager(mSugLinearLayoutManager);
        mHistoryRV.setLayoutManager(mHistoryLinearLayoutManager);
        mHistoryRV.setLoadMoreEnabled(false);
        mSuggestRV.setLoadMoreEnabled(false);
        // Typed entry focuses the edit box and shows the keyboard 500 ms later through a Handler
        // on this thread.
        if (entryMode == 1) {
            mEditText.requestFocus();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showInput();
                }
            }, 500);
        }
    }

    /**
     * ignoreCopy posts its event before the clipboard is written, and the trimmed result text is
     * what gets copied.
     */
    private void copyClipboard() {
        ignoreCopy();
        ClipboardUtils.copyText(this, mResultTv.getText().toString().trim());
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null record does nothing. Without login, a dialog offers login, and the result returns
     * through onActivityResult code 1. Collecting is refused when the text or result is over 2000
     * characters; a 2001-character result only shows a toast and leaves the state as it was.
     * Uncollecting has no length limit. On success the icon, the server report and the local
     * collect table are all updated.
     */
    private void toggleCollectStatus(WordHistory wordHistory) {
        if (wordHistory == null) {
            return;
        }
        if (SogouLoginManager.getInstance().isWeixinLogin()) {
            boolean toBeCollect = !mWordHistory.isCollected();
            if (toBeCollect && (wordHistory.result.length() > 2000 || wordHistory.text.length() > 2000)) {
                Toast.makeText(this, R.string.collect_valid, Toast.LENGTH_SHORT).show();
            } else {
                mWordHistory.setCollected(toBeCollect);
                mCollectImg.setImageResource(toBeCollect ? R.drawable.text_collection_ic_02 : R.drawable.text_collection_ic_01);
                reportCollectChange(mWordHistory);
                CollectDao.getInstance().setCollected(new SortableRecord(wordHistory));
            }
        } else {
            CustomAlertDialog.showDialogWithoutTitle(this, getString(R.string.login_first), mCollectLoginCallback);
        }
    }

    /**
     * Sets the voice name on the shared speech singleton; it must run before speak, because
     * XFspeech does not choose a voice.
     */
    private void speakEn() {
        IflytekTts.getInstance().setVoiceName("henry");
    }

    /**
     * Counterpart of speakEn; the top horn uses this voice when direction is 1 (Chinese source).
     */
    private void speakZh() {
        IflytekTts.getInstance().setVoiceName("xiaoyan");
    }

    /**
     * Posts a ToggleState with enabled false on the event bus whenever this screen copies, cuts or
     * pastes.
     */
    private void ignoreCopy() {
        ToggleState ts = new ToggleState();
        ts.enabled = false;
        EventBusHelper.post(ts);
    }

    private ImageView mRecorrectBtn;
    private ViewPager mViewPager;
    private View mBack;
    private View mTabLine;
    private View mTabUpBgView;

    private TabLayout mTabLayout;
    private View mVoiceShadowView;

    /**
     * Attaches every button handler, the editor action, the 5000-character filter and mWatcher.
     * Handlers that start playback call stopAllPlay first, so only one source plays.
     */
    private void initListener() {
        mCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyClipboard();
                mReporter.countCopy();
                mTranslateReporter.reportImageStop();
            }
        });
        // The bottom horn speaks the result, so it uses the target-language voice: English when
        // direction is 1, Chinese otherwise.
        mBottomVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllPlay();
                if (direction == 1) {
                    speakEn();
                } else {
                    speakZh();
                }
                mTopVoiceClicked = false;
                XFspeech(mResultTv.getText().toString(), PLAY_XF_BOTTOM);
            }
        });
        // Throttled. Clearing the box fires the watcher's empty branch, which hides results and
        // may show history, before showVoice starts a new dictation session.
        mVoiceIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ThrottleUtils.allowAction()) {
                    return;
                }
                IflytekTts.getInstance().stop();
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mEditText.setText("");
                    showVoice(true);
                } else {
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.no_network_alert));
                }
            }
        });
        // The top horn speaks the trimmed source text with the source-language voice.
        mTopVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllPlay();
                if (direction == 1) {
                    speakZh();
                } else {
                    speakEn();
                }
                mTopVoiceClicked = true;
                XFspeech(mEditText.getText().toString().trim(), PLAY_XF_TOP);
            }
        });
        mSetFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllPlay();
                mReporter.countFullscreen();
                mTranslateReporter.reportImageClear();
                gotoFull();
            }
        });

        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllPlay();
                new ShareShower().showShareDialog(TextTranslatorActivity.this, mEditText.getText().toString().trim(), mResultTv.getText().toString().trim(), new IResponseUIListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Toast.makeText(TextTranslatorActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
            }
        });

        // Clears source and result. Voice mode then stops dictation and hides the whole result
        // area. Other modes reload history in the background, and that reload shows the keyboard
        // when history exists.
        mDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IflytekTts.getInstance().stop();
                mEditText.setText("");
                mResultTv.setText("");
                stopAllPlay();
                mInputETTV.setVisibility(View.GONE);
                mSuggestRV.setVisibility(View.GONE);
                if (entryMode == 4) {
                    mHistoryRV.setVisibility(View.GONE);
                    clearLL.setVisibility(View.GONE);
                    stopRecover(true);
                    hideBottomBar();
                    hideDict();
                } else {
                    loaddataFromDb();
                }
                hideErrView();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReporter.countReturn();
                goBack();
            }
        });
        // Retries with the current direction, not 0, after setting the flags so the response shows
        // the full result UI and is saved to history. With an empty box it only shows the delete
        // button.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllPlay();
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    isShowSuccessUI = true;
                    isShowSuggest = false;
                    isNeedHistory = true;
                    hideInput();
                    if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                        showLoading();
                        loadTranslatorData(mEditText.getText().toString().trim(), direction);
                        mHistoryRV.setVisibility(View.GONE);
                        clearLL.setVisibility(View.GONE);
                        mSuggestRV.setVisibility(View.GONE);
                        noResult.setVisibility(View.GONE);
                    } else {
                        mDelButton.setVisibility(View.VISIBLE);
                    }
                    if (entryMode == 4) {
                        mVoiceIm.setVisibility(View.VISIBLE);
                        mVoiceImRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.no_network_alert));
                }
            }
        });
        // The direction is flipped before loadTranslatorData reads it. In voice mode,
        // active dictation is stopped first.
        llChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllPlay();
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    isShowSuccessUI = true;
                    if (direction == 1) {
                        showEn2Ch();
                    } else {
                        showCh2En();
                    }
                    if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                        showLoading();
                        loadTranslatorData(mEditText.getText().toString().trim(), direction);
                        onShowTranslateDetail(mEditText.getText().toString().trim());
                        mHistoryRV.setVisibility(View.GONE);
                        clearLL.setVisibility(View.GONE);
                        mSuggestRV.setVisibility(View.GONE);
                    } else {
                        mDelButton.setVisibility(View.GONE);
                    }
                    if (entryMode == 4) {
                        mVoiceIm.setVisibility(View.VISIBLE);
                        mVoiceImRl.setVisibility(View.VISIBLE);
                        if (mWorkingStatus != WorkingStatus.STOPPED) {
                            stopRecover(true);
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.no_network_alert));
                }
            }
        });
        // Cut, copy and paste in the edit box each post the same ignoreCopy event.
        mEditText.setMenuClickListener(new MenuEditText.MenuClickListener() {
            @Override
            public void onCut() {
                ignoreCopy();
            }

            @Override
            public void onCopy() {
                ignoreCopy();
            }

            @Override
            public void onPaste() {
                ignoreCopy();
            }
        });
        // Fires on the IME send action or on the Enter key. A null event (soft keyboard action)
        // counts as ACTION_UP, and an Enter ACTION_DOWN is consumed without translating, so one
        // key press starts one request.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            isShowSuccessUI = true;
                            inputFinish();
                            break;
                        default:
                            break;
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // The box holds at most 5000 characters, so the watcher's >= 5000 check fires only at
        // exactly 5000.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        mEditText.addTextChangedListener(mWatcher);
        // Tapping the box enters editing: playback stops and result panels hide. On an empty box
        // the delete button hides and the cursor goes to the end.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAllPlay();
                hideBottomBar();
                hideDict();
                if (entryMode != 4) {
                    mVoiceIm.setVisibility(View.GONE);
                    mVoiceImRl.setVisibility(View.GONE);
                }
                soundRl.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    mDelButton.setVisibility(View.GONE);
                    mEditText.setSelection(mEditText.getText().length());
                }
            }
        });
    }

    /**
     * Shows the result action bar with its shadow.
     */
    private void showBottomBar() {
        mLlBottomBar.setVisibility(View.VISIBLE);
        mVoiceShadowView.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the usual-phrase expand controls, so they never show without the bar.
     */
    private void hideBottomBar() {
        mLlBottomBar.setVisibility(View.GONE);
        mVoiceShadowView.setVisibility(View.GONE);
        hideExpandView();
    }

    private void hideExpandView() {
        mShadowView.setVisibility(View.GONE);
        mFolderView.setVisibility(View.GONE);
    }

    private void showExpandView() {
        mShadowView.setVisibility(View.VISIBLE);
        mFolderView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the launch bundle from the new intent. A non-empty text is set into the edit box,
     * which fires mWatcher, and the dictionary is reloaded for originalText. The pair is then
     * saved as a new history row.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = getIntent().getBundleExtra("from");
        bundle = bundle == null ? new Bundle() : bundle;
        entryMode = bundle.getInt(FROM, 1);
        if (!TextUtils.isEmpty(bundle.getString(TRANSLATOR_TEXT))) {
            originalText = bundle.getString(TRANSLATOR_TEXT);
            mEditText.setText(originalText);
        }
        if (!TextUtils.isEmpty(bundle.getString(DIC_TEXT))) {
            translatedText = bundle.getString(DIC_TEXT);
            mResultTv.setText(translatedText);
        }
        if (bundle.containsKey(SETTYPE)) {
            direction = bundle.getInt(SETTYPE);
        }
        loadDictDetailData(originalText);
        saveNewWordHistory(originalText, translatedText);
    }

    /**
     * The source language is "zh" when the text contains any Chinese character and "en" otherwise.
     * The target language is left unset, and the record is saved as not collected.
     */
    private void saveNewWordHistory(String originalText, String translatedText) {
        WordHistory wordHistory = new WordHistory();
        wordHistory.setText(originalText);
        if (StringCheckUtils.containsChinese(originalText)) {
            wordHistory.setFrom("zh");
        } else {
            wordHistory.setFrom("en");
        }
        wordHistory.setText(originalText);
        wordHistory.setResult(translatedText);
        wordHistory.setCollected(false);
        saveToDB(wordHistory);
    }

    /**
     * The "" prefix makes the extra a String.
     */
    private void gotoFull() {
        Intent intent = new Intent(TextTranslatorActivity.this, FullActivity.class);
        intent.putExtra(FullActivity.FULL_RESULT, "" + mResultTv.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Throttled, so repeated taps finish only once; voice mode stops dictation before finishing.
     */
    private void goBack() {
        if (ThrottleUtils.allowAction()) {
            hideInput();
            if (entryMode == 4) {
                stopRecover(true);
            }
            finish();
        }
    }

    private ResponseCallback<TranslateOutput> mTranslateBeanCallback;

    /**
     * Response fields in use: meta.getTranslation() is the result text, meta.getTo() the target
     * language, meta.getFrom() the source language. The query is read from the edit box when the
     * response arrives, not taken from the request.
     */
    private void initTranCallBack() {
        mTranslateBeanCallback = new ResponseHandler<TranslateOutput>() {
            @Override
            public void onSuccess(HttpResponse<TranslateOutput> response) {
                try {
                    // Any failure below, including a null body or meta, jumps to the catch, which
                    // restores translatedText and shows the error view.
                    mSpeakBean = response.getBody();
                    TranslateMeta meta = mSpeakBean.getMeta();
                    String result = meta.getTranslation();
                    String to = meta.getTo();
                    String query = mEditText.getText().toString().trim();
                    String from = meta.getFrom();
                    // A record is saved only when the user asked for this translation; its
                    // collected flag comes from the collect table, and it becomes the record the
                    // collect button acts on.
                    if (isNeedHistory) {
                        WordHistory wordHistory = new WordHistory();
                        wordHistory.setText(query);
                        wordHistory.setFrom(from);
                        wordHistory.setResult(result);
                        wordHistory.setTo(to);
                        wordHistory.setCollected(CollectDao.getInstance().isCollected(query));
                        saveToDB(wordHistory);
                        isNeedHistory = false;
                        mWordHistory = wordHistory;
                    }
                    dismissDia();
                    mResultTv.setText(result);
                    // Shown only for requests that asked for the full UI; showRightUI clears the
                    // flag. The phonetic rows replace the source horn when either UK or US audio
                    // exists.
                    if (isShowSuccessUI) {
                        showRightUI();
                        if (!mSpeakBean.hasUkAudio() && !mSpeakBean.hasUsAudio()) {
                            showSogouSound(false);
                        } else {
                            showSogouSound(true);
                        }
                    }
                    // Direction follows the response: a target containing "en" means Chinese to
                    // English (direction 1). Otherwise it becomes 2, and onReport runs only after
                    // an explicit submit.
                    if (to.contains("en")) {
                        showCh2En();
                    } else {
                        if (mInputFinish) {
                            onReport(result, query);
                        }
                        showEn2Ch();
                    }
                    // Cleared after every success, so the next change typed without a submit is
                    // not reported.
                    mInputFinish = false;
                } catch (Exception e) {
                    mResultTv.setText(translatedText);
                    e.printStackTrace();
                    showErr();
                    dismissDia();
                }
            }

            @Override
            public void onError(HttpResponse<TranslateOutput> response) {
                dismissDia();
                showErr();
                String oString = mEditText.getText().toString();
                if (NetworkUtils.isNetworkAvailable(TextTranslatorActivity.this)) {
                    if (mInputFinish && !StringCheckUtils.containsChinese(oString)) {
                        if (StringCheckUtils.isAlphabetic(oString)) {
                            mTranslateReporter.reportAlphabeticTextError();
                        } else {
                            mTranslateReporter.reportOtherTextError();
                        }
                    }
                }
            }
        };
    }

    /**
     * Shows the result state: clears the error view (which also hides the keyboard), shows the
     * sound area and the bottom bar.
     */
    private void showRightUI() {
        isShowSuccessUI = false;
        hideErrView();
        soundRl.setVisibility(View.VISIBLE);
        showBottomBar();
    }

    private void showErr() {
        noResult.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the error also drops the keyboard and edit focus.
     */
    private void hideErrView() {
        noResult.setVisibility(View.GONE);
        hideInput();
        mEditText.clearFocus();
    }

    /**
     * Sets the labels, direction 1, AREA 0 and the microphone prompt together; AREA is what the
     * dictation builder receives as its area.
     */
    private void showCh2En() {
        titleKey.setText(getText(R.string.title_ch));
        titleValue.setText(getText(R.string.title_en));
        direction = 1;
        AREA = AREA_CHINESE;
        toastTv.setText(R.string.click_to_say_ch);
    }

    /**
     * Sets the English-to-Chinese labels, direction 2, AREA 2 and the English prompt.
     */
    private void showEn2Ch() {
        titleKey.setText(getText(R.string.title_en));
        titleValue.setText(getText(R.string.title_ch));
        direction = 2;
        AREA = AREA_ENGLISH;
        toastTv.setText(R.string.click_to_say_en);
    }

    private void loaddataFromDb() {
        // Queries history on a background task and applies it in onPostExecute; setItems is called
        // even for an empty list so old rows go away.
        AsyncRunner.run(new AsyncRunner.Task() {
            @Override
            public Object doInBackground() {
                return WordHistoryTable.queryHistory();
            }

            @Override
            public void onPostExecute(Object data) {
                showHistory((ArrayList<WordHistory>) data);
            }

            protected void showHistory(ArrayList<WordHistory> list) {
                if (CollectionUtils.isNotEmpty(list)) {
                    mHistoryRV.setVisibility(View.VISIBLE);
                    clearLL.setVisibility(View.VISIBLE);
                    // When history exists the keyboard is shown, because the user is back at an
                    // empty input.
                    showInput();
                } else {
                    mHistoryRV.setVisibility(View.GONE);
                    clearLL.setVisibility(View.GONE);
                }
                mHistoryDataAdapter.setItems(list);
            }
        });
    }

    private boolean saveToDB(WordHistory wordHistory) {
        // Returns the table's result; no caller here reads it.
        return WordHistoryTable.saveWord(this, wordHistory);
    }

    /**
     * The flag picks the source language. Callers pass 0 or direction. The class name is the
     * request tag, matching getCancleTag.
     */
    private void loadTranslatorData(String text, int flag) {
        // Reset per request; reports after the response measure from here.
        mStartTime = System.currentTimeMillis();
        // The input channel is "voice" in voice mode and "text" otherwise; the response arrives in
        // mTranslateBeanCallback.
        TranslateApi.translatePhonetic(text, entryMode == 4 ? "voice" : "text", LanguageCodes.getFromLanguage(flag), mTranslateBeanCallback, TextTranslatorActivity.class.getSimpleName());
    }

    /**
     * Starts the dictionary lookup and sets the collect icon from the collect table. When a
     * current record exists, its flag is overwritten with that lookup.
     */
    public void onShowTranslateDetail(String query) {
        loadDictDetailData(query);
        boolean isCollected = CollectDao.getInstance().isCollected(query);
        if (mWordHistory != null) {
            mWordHistory.setCollected(isCollected);
        }
        mCollectImg.setImageResource(isCollected ? R.drawable.text_collection_ic_02 : R.drawable.text_collection_ic_01);
    }

    /**
     * Only queries without Chinese characters get a dictionary lookup. The body is a JSON object
     * whose "content" array, when present, gives one tab per element from its "word" field; for
     * example two elements named a and b become tabs a and b, backed by the whole body. A missing
     * array builds no tabs, hides the dictionary and counts a sentence search. Exceptions are
     * printed and dropped.
     */
    private void loadDictDetailData(String query) {
        if (!StringCheckUtils.containsChinese(query)) {
            TranslateApi.queryDictionary(query, new ResponseCallback<String>() {
                @Override
                public void onResponse(HttpResponse<String> response) {
                    try {
                        if (response.getBody() != null) {
                            String body = response.getBody();
                            JSONObject result = new JSONObject(body);
                            JSONArray contentArr = result.optJSONArray("content");

                            List<String> tabs = new ArrayList<>();
                            if (contentArr != null) {
                                for (int i = 0; i < contentArr.length(); i++) {
                                    tabs.add(contentArr.optJSONObject(i).optString("word"));
                                }
                                updatePage(tabs, response.getBody());
                                mTranslateReporter.reportSearchClear();
                                EventLogger.logEvent("MobStatistics", "翻译单词+1");
                            } else {
                                updatePage(tabs, "");
                                mReporter.countSentenceSearch();
                                if (entryMode == 1) {
                                    mTranslateReporter.reportVoiceSelect(mEditText.getText().toString());
                                    mTranslateReporter.reportTextResult("" + (System.currentTimeMillis() - mStartTime));
                                }
                                EventLogger.logEvent("MobStatistics", "翻译句子+1");
                            }
                            // Every parsed response counts an English-to-Chinese translation, for
                            // both word and sentence results.
                            mReporter.countEnToZhTranslate();
                            if (entryMode == 1) {
                                mTranslateReporter.reportVoiceStart();
                            }
                            EventLogger.logEvent("MobStatistics", "英译中+1");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, TextTranslatorActivity.class.getSimpleName());
        }
    }

    private List<String> mTabList = new ArrayList<>();
    private WordDetailPageAdapter mPageAdapter;

    /**
     * Replaces the word-detail pager. In voice mode the dictionary shadow and the voice shadow
     * swap depending on whether tabs exist.
     */
    private void updatePage(List<String> tabs, String dicText) {
        if (entryMode == 4) {
            if (tabs.size() > 0) {
                mDictShadow.setVisibility(View.VISIBLE);
                mVoiceShadowView.setVisibility(View.GONE);
            } else {
                mDictShadow.setVisibility(View.GONE);
                mVoiceShadowView.setVisibility(View.VISIBLE);
            }
        }
        mTabList = tabs;
        // Old pages are removed before a new adapter is built on the returned text.
        mViewPager.removeAllViews();
        if (mTabList != null) {
            // Collapse flags return to their defaults so new pages start in the standard state.
            mState.resetDefaults();
            mPageAdapter = new WordDetailPageAdapter(getSupportFragmentManager(), dicText);
            mViewPager.setAdapter(mPageAdapter);
            // The tabs are linked to the pager before padding is applied, so the padding reaches
            // the tab views built by the link.
            mTabLayout.setupWithViewPager(mViewPager);
            TabLayoutPadding.applyTabPadding(mTabLayout);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // An empty tab list hides the whole dictionary area, including the usual-phrase list.
        if (mTabList == null || mTabList.size() == 0) {
            hideDict();
        } else {
            showDict(true);
        }
    }

    /**
     * The body is read as a JSON array whose element 1 is the suggestion array. Each entry's text
     * becomes an Attachment's text. isShowSuggest is checked again when the response arrives, so
     * suggestions arriving after a programmatic text change are dropped.
     */
    private void loadSuggestionData(String text, int flag) {
        TranslateApi.querySuggestions(text, new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                try {
                    // Needs a non-empty body and suggestions still allowed; otherwise the list is
                    // hidden.
                    if (response.getBody() != null && response.getBody().length() != 0 && isShowSuggest) {
                        JSONArray js = new JSONArray(response.getBody());

                        // Element 1 is taken as the suggestion array, and each entry's string form
                        // becomes one Attachment.
                        JSONArray array = js.optJSONArray(1);
                        List<Attachment> sugList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Attachment attachment = new Attachment();
                            attachment.text = (array.opt(i)).toString();
                            sugList.add(attachment);
                        }
                        // Suggestions show only outside voice mode, when some were returned,
                        // suggestions are still allowed and the box is still non-empty; in every
                        // other case the adapter is cleared and hidden.
                        if (entryMode != 4 && CollectionUtils.isNotEmpty(sugList) && isShowSuggest && !TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                            mSuggestRV.setVisibility(View.VISIBLE);
                            mSugDataAdapter.setItems(sugList);
                        } else {
                            mSugDataAdapter.clearItems();
                            mSuggestRV.setVisibility(View.GONE);
                        }
                        if (entryMode == 4) {
                            mVoiceImRl.setVisibility(View.VISIBLE);
                            mVoiceIm.setVisibility(View.VISIBLE);
                        }
                        // Reset so the next typed change fetches suggestions again; the catch does
                        // the same after a parse failure.
                        isShowSuggest = true;

                    } else {
                        SogouLogger.warn("handy", "body is null");
                        mSuggestRV.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowSuggest = true;
                    mSuggestRV.setVisibility(View.GONE);
                }
            }
        });
    }

    private TranslateService.TranslateBinder mTransBinder;
    private boolean mServiceBound;
    /**
     * Holds the binder for pronunciation audio. On disconnect, audio stops and mServiceBound
     * becomes false; the binder reference itself is kept.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mTransBinder != null) {
                mTransBinder.stopAudio();
            }
            mServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTransBinder = (TranslateService.TranslateBinder) service;
            // The listener is attached on connect, so prepare, error and completion events reach
            // mPlayListener.
            mTransBinder.setPlayerListener(mPlayListener);
            mServiceBound = true;
        }
    };
    /**
     * Suggestion clicks go to sugItemOnclick; the top action does nothing.
     */
    private final SuggestionAdapter.SuggestionListener mSugListener = new SuggestionAdapter.SuggestionListener() {
        @Override
        public void onTop(int position) {
        }

        @Override
        public void onItemClick(int position) {
            sugItemOnclick(position);
        }
    };

    /**
     * Last play type started by XFspeech or mp3Play; showPlay, onAudioPrepared and onCompleted
     * read it to pick which horn to animate or which counter to report.
     */
    int mPlayType;

    /**
     * Once audio is prepared, the horn matching mPlayType switches from loading to playing; an
     * error or completion stops every source and resets every horn.
     */
    private final AudioPlayerListener mPlayListener = new AudioPlayerListener() {
        @Override
        public void onPrepareStart(AudioBean audio) {

        }

        @Override
        public void onAudioPrepared(AudioBean audio) {
            if (mPlayType == PLAY_MP3_SECOND) {
                mUsSound.startPlay();
            } else if (mPlayType == PLAY_MP3_FIRST) {
                mUkSound.startPlay();
            }
        }

        @Override
        public void onAudioError(AudioBean audio) {
            stopAllPlay();
        }

        @Override
        public void onAudioComplete(AudioBean audio) {
            stopAllPlay();
        }

        @Override
        public void onAudioBuffering(AudioBean audio) {

        }
    };
    /**
     * Speech callbacks: onSpeakBegin starts the horn animation and reports the delay since
     * showVoiceLoading, split by which horn was pressed. onCompleted reports only a non-null error
     * and always stops all playback.
     */
    private final IflytekTts.SynthesizerCallback mTalkingListener = new IflytekTts.SynthesizerCallback() {
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onSpeakBegin() {
            showPlay();
            long time = System.currentTimeMillis() - mVoiceStartTime;
            if (mTopVoiceClicked) {
                mTranslateReporter.reportTextStart();
                mTranslateReporter.reportTextSelect(time + "");
                mReporter.countOriginalAudioPlay();
            } else {
                mTranslateReporter.reportTextClear();
                mTranslateReporter.reportImageInput(time + "");
                mReporter.countTranslatedAudioPlay();
            }
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                if (mPlayType == PLAY_XF_TOP) {
                    mTranslateReporter.reportTextStop();
                } else {
                    mTranslateReporter.reportImageStart();
                }
            }
            stopAllPlay();
        }
    };

    /**
     * Exactly one horn animates: the top one for PLAY_XF_TOP, and the bottom one for any other
     * type.
     */
    private void showPlay() {
        if (mPlayType == PLAY_XF_TOP) {
            mBottomVoiceView.stopPlay();
            mTopVoiceView.startPlay();
        } else {
            mTopVoiceView.stopPlay();
            mBottomVoiceView.startPlay();
        }
    }

    private void stopXFplay() {
        IflytekTts.getInstance().stop();
        mTopVoiceView.stopPlay();
        mBottomVoiceView.stopPlay();
    }

    private void stopMp3Play() {
        if (mTransBinder != null) {
            mTransBinder.stopAudio();
        }
        mUkSound.stopPlay();
        mUsSound.stopPlay();
    }

    /**
     * Stops speech and audio and resets all four horns; each start of playback runs it first.
     */
    private void stopAllPlay() {
        stopXFplay();
        stopMp3Play();
    }

    /**
     * Stops any playback, records the start time for onSpeakBegin, and shows the loading state on
     * the bottom horn for PLAY_XF_BOTTOM and on the top horn otherwise.
     */
    private void showVoiceLoading(int type) {
        stopAllPlay();
        mVoiceStartTime = System.currentTimeMillis();
        if (type == PLAY_XF_BOTTOM) {
            mBottomVoiceView.startLoading();
        } else {
            mTopVoiceView.startLoading();
        }
    }

    /**
     * Without network, only a toast. Empty text does nothing and leaves mPlayType unchanged.
     * Otherwise the type is recorded before speak so the callbacks can tell which horn started.
     */
    private void XFspeech(final String msg, int flag) {
        if (!NetworkUtils.isNetworkAvailable(TextTranslatorActivity.this)) {
            Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(msg)) {
            mPlayType = flag;
            showVoiceLoading(flag);
            IflytekTts.getInstance().speak(msg, mTalkingListener);
        }
    }

    /**
     * Stops playback first, even when it then plays nothing. It plays only with network, a
     * non-empty URL and a connected binder; the matching row shows loading until onAudioPrepared.
     */
    private void mp3Play(String url, int flag) {
        stopAllPlay();
        if (!NetworkUtils.isNetworkAvailable(TextTranslatorActivity.this)) {
            Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(url) && mTransBinder != null) {
            mPlayType = flag;
            AudioBean audio = new AudioBean();
            audio.setPath(url);
            mTransBinder.playAudio(audio);
            if (flag == PLAY_MP3_SECOND) {
                mUsSound.startLoading();
            } else if (mPlayType == PLAY_MP3_FIRST) {
                mUkSound.startLoading();
            }
        }
    }

    /**
     * Focuses the edit box and forces the soft keyboard open.
     */
    private void showInput() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard using the edit box's window token.
     */
    private void hideInput() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Set by an explicit submit, a suggestion click or a history click. It makes the next success
     * or error callback send its reports, and success clears it.
     */
    private boolean mInputFinish;

    /**
     * Blank input is ignored. Flag 0 is passed for the source language, not direction.
     */
    private void inputFinish() {
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            if (NetworkUtils.isNetworkAvailable(TextTranslatorActivity.this)) {
                mInputFinish = true;
                showLoading();
                hideInput();
                // The explicit request passes 0 for the source flag, the same as the watcher, and
                // the dictionary lookup and collect icon are refreshed for the same text.
                loadTranslatorData(mEditText.getText().toString().trim(), 0);
                onShowTranslateDetail(mEditText.getText().toString().trim());
                mSuggestRV.setVisibility(View.GONE);
                mHistoryRV.setVisibility(View.GONE);
                clearLL.setVisibility(View.GONE);
                if (entryMode == 4) {
                    mVoiceImRl.setVisibility(View.VISIBLE);
                    mVoiceIm.setVisibility(View.VISIBLE);
                }
                // These flags make the next change skip suggestions and let the response be saved
                // to history.
                isShowSuggest = false;
                isNeedHistory = true;
            } else {
                ToastUtils.show(TextTranslatorActivity.this, getString(R.string.no_network_alert));
            }
        }
    }

    /**
     * Called from the success callback only when the target is not English. Text that is not
     * purely alphabetic counts as a sentence. In typed entry, alphabetic text with no space counts
     * as a word and with a space as a sentence; for example "hello" is a word and "hello world" a
     * sentence. A Chinese-to-English count follows in every case.
     */
    private void onReport(String result, String str) {
        if (!StringCheckUtils.isAlphabetic(str)) {
            mReporter.countSentenceSearch();
            if (entryMode == 1) {
                mTranslateReporter.reportVoiceSelect(str);
                mTranslateReporter.reportTextResult("" + (System.currentTimeMillis() - mStartTime));
            } else if (entryMode == 4) {
                if (direction == 1) {
                    mTranslateReporter.reportSearchSelect(str);
                } else {
                    mTranslateReporter.reportSearchResult(str);
                }
            }
            EventLogger.logEvent("aaaq", "翻译句子+1");
        } else {
            if (entryMode == 1) {
                if (!str.contains(" ")) {
                    mReporter.countWordSearch();
                    mTranslateReporter.reportVoiceResult(str);
                    mTranslateReporter.reportTextInput("" + (System.currentTimeMillis() - mStartTime));
                    EventLogger.logEvent("aaaq", "翻译单词+1");
                } else {
                    mTranslateReporter.reportVoiceSelect(str);
                    mTranslateReporter.reportTextResult("" + (System.currentTimeMillis() - mStartTime));
                    EventLogger.logEvent("aaaq", "翻译句子+1------");
                }
            }
        }

        mReporter.countZhToEnTranslate();
        if (entryMode == 1) {
            mTranslateReporter.reportVoiceStop();
        }
        EventLogger.logEvent("MobStatistics", "中译英+1");
    }

    /**
     * Sets the chosen text without a direct request: the watcher sees isShowSuggest still true,
     * fetches suggestions and, unless the text equals lastInput, requests the translation.
     * isShowSuggest is then set false, so the suggestion response that returns afterwards is
     * dropped. The history and full-UI flags are set for the response.
     */
    private void sugItemOnclick(int position) {
        if (NetworkUtils.isNetworkAvailable(TextTranslatorActivity.this)) {
            showLoading();
            mInputFinish = true;
            isShowSuccessUI = true;
            mEditText.setText(mSugDataAdapter.getItems().get(position).text);
            hideInput();
            Editable etext = mEditText.getText();
            Selection.setSelection(etext, mEditText.length());
            isShowSuggest = false;
            isNeedHistory = true;
            mHistoryRV.setVisibility(View.GONE);
            mInputFinish = true;
            clearLL.setVisibility(View.GONE);
            onShowTranslateDetail(etext.toString());
        } else {
            ToastUtils.show(TextTranslatorActivity.this, getString(R.string.no_network_alert));
        }
    }

    /**
     * Flags are cleared before setText so the watcher skips suggestions and the response is not
     * saved. The watcher hides the bottom bar and sound area during setText, so they are shown
     * again after it.
     */
    private void showReceivedText(String text) {
        mEditText.setVisibility(View.VISIBLE);
        isShowSuggest = false;
        isNeedHistory = false;
        mEditText.setText(text);
        mHistoryRV.setVisibility(View.GONE);
        clearLL.setVisibility(View.GONE);
        mSuggestRV.setVisibility(View.GONE);
        showBottomBar();
        if (entryMode == 4) {
            mVoiceImRl.setVisibility(View.VISIBLE);
            mVoiceIm.setVisibility(View.VISIBLE);
        }
        soundRl.setVisibility(View.VISIBLE);
    }

    private WordHistoryAdapter.WordHistoryListener mHistoryListener = new WordHistoryAdapter.WordHistoryListener() {
        @Override
        public void onDelete(int position) {
            // Deletes by the row's source from the table, then removes the row. When the removed
            // row was not the last, the rows after it are rebound so their positions stay right;
            // for example, deleting position 2 of 5 leaves 4 rows and rebinds positions 2 and 3.
            WordHistoryTable.deleteWord(mHistoryDataAdapter.getItems().get(position).getSource());
            mHistoryDataAdapter.getItems().remove(position);
            mHistoryDataAdapter.notifyItemRemoved(position);
            if (position != mHistoryDataAdapter.getItems().size()) {
                mHistoryDataAdapter.notifyItemRangeChanged(position, mHistoryDataAdapter.getItems().size() - position);
            }
            // The clear-all bar hides once the last row is gone.
            if (CollectionUtils.isEmpty(mHistoryDataAdapter.getItems())) {
                clearLL.setVisibility(View.GONE);
            }
        }

        // setText also triggers mWatcher, which may request the same text as the explicit
        // loadTranslatorData below. The flags are set before the response, so the result is saved
        // to history and the full UI is shown.
        @Override
        public void onItemClick(WordHistory wordHistory) {
            if (NetworkUtils.isNetworkAvailable(TextTranslatorActivity.this)) {
                mInputFinish = true;
                showLoading();
                isShowSuccessUI = true;
                mEditText.setText(wordHistory.getText());
                hideInput();
                Selection.setSelection(mEditText.getText(), mEditText.length());
                isShowSuggest = false;
                isNeedHistory = true;
                mHistoryRV.setVisibility(View.GONE);
                clearLL.setVisibility(View.GONE);
                onShowTranslateDetail(wordHistory.getText());
                loadTranslatorData(mEditText.getText().toString(), 0);
            } else {
                ToastUtils.show(TextTranslatorActivity.this, getString(R.string.no_network_alert));
            }
        }
    };

    /**
     * Confirm opens login with request code 1, which onActivityResult uses to retry the collect
     * toggle.
     */
    private DialogCallback mCollectLoginCallback = new DialogCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm(String input) {
            SogouLoginEntryActivity.gotoSogouLoginEntryFromBottom(TextTranslatorActivity.this, 1);
        }

        @Override
        public void onDismiss() {

        }
    };
    /**
     * Last string the watcher handled. The comparison uses the untrimmed text, so a change that
     * leaves the text equal to it sends no new request outside voice mode.
     */
    String lastInput = null;
    // camera results arrive already translated, so the first text change skips the request
    private boolean isFirstCameraTranslate = false;
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Does nothing at all without network. Otherwise every change hides the error, result bar,
        // dictionary and sound area; non-empty text then leads to suggestions and a translation
        // request, and empty text to restoring history. Exceptions are printed and dropped.
        @Override
        public void afterTextChanged(Editable s) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(getApplicationContext());
            try {
                if (isNetWork) {
                    String str = mEditText.getText().toString();
                    // Only a local copy is cut to 5000 characters, after a toast; the box itself
                    // is left as it is.
                    if (str.length() >= 5000) {
                        ToastUtils.show(getApplicationContext(), R.string.beyond_5000_text);
                        str = str.substring(0, 5000);
                    }
                    noResult.setVisibility(View.GONE);
                    if (entryMode != 4) {
                        mVoiceImRl.setVisibility(View.GONE);
                        mVoiceIm.setVisibility(View.GONE);
                    }
                    hideBottomBar();
                    hideDict();
                    soundRl.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(str.trim())) {
                        if (entryMode != 4) {
                            mDelButton.setVisibility(View.VISIBLE);
                        }
                        mResultTv.setVisibility(View.VISIBLE);
                        mHistoryRV.setVisibility(View.GONE);
                        clearLL.setVisibility(View.GONE);
                        if (isShowSuggest) {
                            // Suggestions are requested only for trimmed text under 100
                            // characters.
                            if (str.trim().length() < 100) {
                                loadSuggestionData(str.trim(), 0);
                            }
                        } else {
                            mSuggestRV.setVisibility(View.GONE);
                        }
                        isShowSuggest = true;
                        // The same text as last time outside voice mode only closes the loading
                        // dialog; voice mode always requests again.
                        if (str.equals(lastInput) && entryMode != 4) {
                            dismissDia();
                        } else {
                            // The camera flag swallows exactly one request, but lastInput is still
                            // updated, so a later change to the same text does not request either.
                            if (isFirstCameraTranslate) {
                                isFirstCameraTranslate = false;
                            } else {
                                loadTranslatorData(str.trim(), 0);
                            }
                            lastInput = str;
                        }
                    } else {
                        hideBottomBar();
                        hideDict();
                        mDelButton.setVisibility(View.GONE);
                        mResultTv.setText("");
                        mResultTv.setVisibility(View.GONE);
                        mSugDataAdapter.clearItems();
                        mSuggestRV.setVisibility(View.GONE);
                        // This history query runs on the calling thread, unlike loaddataFromDb.
                        // The history list is shown again only for typed entry (entryMode 1).
                        ArrayList<WordHistory> mHistoryList = WordHistoryTable.queryHistory();
                        if (CollectionUtils.isEmpty(mHistoryList)) {
                            mHistoryRV.setVisibility(View.GONE);
                            clearLL.setVisibility(View.GONE);
                        }
                        if (CollectionUtils.isNotEmpty(mHistoryList) && (entryMode == 1)) {
                            mHistoryRV.setVisibility(View.VISIBLE);
                            if (CollectionUtils.isNotEmpty(mHistoryList)) {
                                clearLL.setVisibility(View.VISIBLE);
                            }
                            mHistoryDataAdapter.setItems(mHistoryList);
                        } else {
                            mHistoryRV.setVisibility(View.GONE);
                            clearLL.setVisibility(View.GONE);
                        }
                    }
                    // In voice mode the delete button is hidden after any change.
                    if (entryMode == 4) {

                        mDelButton.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private TextView retryBtn;

    /**
     * Area codes given to the dictation builder: 0 for Chinese and 2 for English; showCh2En and
     * showEn2Ch switch them.
     */
    private final static int AREA_ENGLISH = 2;
    private final static int AREA_CHINESE = 0;
    int AREA = AREA_CHINESE;

    /**
     * Collapse state for the dictionary sections; updatePage resets it and onCollapseChange flips
     * and rebroadcasts it.
     */
    private FlagSettings mState = new FlagSettings();

    /**
     * Dictation state; the field stays null until initStatus, and startListening only starts from
     * IDLE, PAUSED or STOPPED.
     */
    enum WorkingStatus {
        IDLE,
        RECORDING,
        PAUSED,
        STOPPED;
    }

    /**
     * Final dictation segments joined with ", "; initStatus replaces it with an empty buffer for
     * each session.
     */
    StringBuilder mBufferResult;
    WorkingStatus mWorkingStatus;
    private ImageView voiceImg;
    private VoiceView voiceView;
    private View voiceBar;
    private IDictationProcessManager mDictationMngr;

    /**
     * Binds the voice bar. A microphone tap on an empty box only shows the speak prompt for the
     * current AREA. Otherwise it shows loading, stops dictation in voice mode with a search
     * report, sets isStop and moves the text into the edit box.
     */
    private void initVoiceView() {
        voiceBar = findViewById(R.id.voiceBar);
        mVoiceImRl = findViewById(R.id.voice_im_rl);
        voiceView = (VoiceView) findViewById(R.id.wave_speech);
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        voiceImg = (ImageView) findViewById(R.id.iv_speech_search_mik);
        voiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ThrottleUtils.allowAction()) {
                    return;
                }
                stopAllPlay();
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    String toastMsg = AREA == AREA_CHINESE ? getString(R.string.speak_chinese) : getString(R.string.speak_english);
                    toastTv.setText(toastMsg);
                    toastTv.setVisibility(View.VISIBLE);
                } else {
                    showLoading();
                    if (entryMode == 4) {
                        stopRecover(false);
                        String str = mEditText.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            if (StringCheckUtils.containsChinese(str)) {
                                mTranslateReporter.reportSearchSelect(str);
                            } else {
                                mTranslateReporter.reportSearchResult(str);
                            }
                        }
                    }
                    // Makes the next non-empty partial result skip writing the box, so a late
                    // partial does not overwrite the stopped text.
                    isStop = true;
                    showInputEt();

                }
            }
        });
    }

    /**
     * Idle voice screen: lists and result panels hidden, tap-to-speak prompt for the current AREA,
     * microphone button shown.
     */
    private void showNormalVoice() {
        mHistoryRV.setVisibility(View.GONE);
        clearLL.setVisibility(View.GONE);
        mSuggestRV.setVisibility(View.GONE);
        hideBottomBar();
        hideDict();
        if (AREA == AREA_CHINESE) {
            toastTv.setText(R.string.click_to_say_ch);
        } else {
            toastTv.setText(R.string.click_to_say_en);
        }
        toastTv.setVisibility(View.VISIBLE);
        mVoiceImRl.setVisibility(View.VISIBLE);
        mVoiceIm.setVisibility(View.VISIBLE);
    }

    /**
     * Without network, falls back to the idle voice screen with a toast. Otherwise suggestions and
     * history are turned off for dictated text, the voice bar and speak prompt are shown, and
     * initStatus runs before startListening; a null status would fail startListening's state check
     * and nothing would record.
     */
    private void showVoice(boolean imClickEvent) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            mDelButton.setVisibility(View.GONE);
            isShowSuggest = false;
            isNeedHistory = false;
            mHistoryRV.setVisibility(View.GONE);
            clearLL.setVisibility(View.GONE);
            mSuggestRV.setVisibility(View.GONE);
            showVoiceView();
            if (AREA == AREA_CHINESE) {
                toastTv.setText(R.string.speak_chinese);
            } else {
                toastTv.setText(R.string.speak_english);
            }
            toastTv.setVisibility(View.VISIBLE);
            mVoiceImRl.setVisibility(View.GONE);
            mVoiceIm.setVisibility(View.GONE);
            hideBottomBar();
            hideDict();
            initStatus();
            startListening();
        } else {
            showNormalVoice();
            ToastUtils.show(TextTranslatorActivity.this, getApplicationContext().getString(R.string.no_network_alert));
        }
    }

    private void showVoiceView() {
        voiceBar.setVisibility(View.VISIBLE);
    }

    private void hideVoiceView() {
        voiceBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Microphone state machine: IDLE, PAUSED and STOPPED start a new throttled session, and
        // RECORDING stops and shows the result.
        if (view.getId() == R.id.iv_speech_search_mik) {
            switch (mWorkingStatus) {
                case IDLE:
                    if (!ThrottleUtils.allowAction()) {
                        return;
                    }
                    startListening();
                    break;
                case RECORDING:
                    stopRecover(true);
                    break;
                case PAUSED:
                case STOPPED:
                    if (!ThrottleUtils.allowAction()) {
                        return;
                    }
                    startListening();
                    break;
            }
        } else if (view.getId() == R.id.feedback) {
            Intent intent = new Intent(this, RecorrectActivity.class);
            intent.putExtra(RecorrectActivity.TRANSLATE_STRING, "" + mEditText.getText().toString().trim());
            intent.putExtra(RecorrectActivity.TRANSLATE_FROM, LanguageCodes.getFromLanguage(direction));
            intent.putExtra(RecorrectActivity.TRANSLATE_TO, LanguageCodes.getToLanguage(direction));
            startActivity(intent);
            mReporter.countCorrection();
        } else if (view.getId() == R.id.sound_top_pronunciation1
                || view.getId() == R.id.sound_top_own1) {
            // Row 1 plays the UK audio and row 2 the US audio. mSpeakBean is set by the last
            // successful translation.
            mp3Play(mSpeakBean.getUkAudioUrl(), PLAY_MP3_FIRST);
        } else if (view.getId() == R.id.sound_top_pronunciation2
                || view.getId() == R.id.sound_top_own2) {
            mp3Play(mSpeakBean.getUsAudioUrl(), PLAY_MP3_SECOND);
        } else if (view.getId() == R.id.usual_shadow || view.getId() == R.id.folder_wrapper) {
            if (mIsExpand) {
                foldView();
            } else {
                expandView();
            }
        }
    }

    /**
     * Recording began: the keyboard hides and the wave starts from zero amplitude.
     */
    @Override
    public void onBegin() {
        hideInput();
        voiceView.updateAmplitude(0.0);
    }

    @Override
    public void onEnd(int errorCode, Exception ex, long sessionId) {
    }

    private long mLastSilentToast;

    @Override
    public void onSilent(final boolean isTimeOut) {
        // Handles silence at most once every 5 seconds; a timeout in that window releases the
        // manager.
        if (System.currentTimeMillis() - mLastSilentToast > 5000) {
            if (isTimeOut) {
                if (mDictationMngr != null) {
                    mDictationMngr.release();
                }
            }
            mLastSilentToast = System.currentTimeMillis();
        }
    }

    @Override
    public void onEndWithoutResult() {
        // A session that ends without text releases the manager.
        if (mDictationMngr != null) {
            mDictationMngr.release();
        }
    }

    /**
     * Posted to the UI thread through voiceImg: the current text is shown or the prompt restored,
     * then the manager is released if the callback asks for it. Exceptions and errors while
     * posting are only logged.
     */
    @Override
    public void onError(final String errorMessage, final int errorCode, final int consumeTime,
                        final Exception ex, final boolean release) {
        try {
            if (voiceImg != null) {
                voiceImg.post(new Runnable() {
                    @Override
                    public void run() {
                        stopRecover(true);
                        if (release) {
                            if (mDictationMngr != null) {
                                mDictationMngr.release();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            SogouLogger.error("handy", e.toString());
        } catch (Throwable e) {
            SogouLogger.error("handy", e.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 23 and above in voice mode, a missing microphone permission only shows a long
        // toast; no permission request is made here.
        if (Build.VERSION.SDK_INT >= 23 && entryMode == 4
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.permission_audio_unsure, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Final segments are appended to mBufferResult on the UI thread, joined with ", "; for example
     * "a" then "b" gives "a, b". An empty result is ignored, and the last segment releases the
     * manager.
     */
    @Override
    public void onResult(final String result, long begin, long end,
                         final boolean isLast) {
        voiceImg.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(result)) {
                    toastTv.setVisibility(View.GONE);
                    if (mBufferResult.length() > 0) {
                        mBufferResult.append(", ");
                    }
                    mBufferResult.append(result);
                    showInputEt();
                    if (isLast) {
                        if (mDictationMngr != null) {
                            mDictationMngr.release();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set by the microphone tap and cleared by the next non-empty partial result.
     */
    private boolean isStop = false;

    /**
     * Each non-empty partial result puts the buffer plus the partial text into the box with no
     * separator, unless isStop asks for one skip; for example, an empty buffer and partial "hel"
     * give "hel".
     */
    @Override
    public void onPartialResult(final String result, long timestamp, int index) {
        voiceImg.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(result)) {
                    toastTv.setVisibility(View.GONE);
                    showInputEt();
                    if (!isStop) {
                        setEditText(mBufferResult.toString() + result);
                    }
                    isStop = false;
                }
            }
        });
    }

    /**
     * setText fires mWatcher, so each dictation update can trigger a request; the cursor then
     * moves to the end.
     */
    private void setEditText(String str) {
        mEditText.setText(str);
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    public void onRawAudio(short[] shorts, long l) {
    }

    /**
     * The wave moves only while recording.
     */
    @Override
    public void onVolume(double v) {
        if (mWorkingStatus == WorkingStatus.RECORDING) {
            voiceView.updateAmplitude(v);
        }
    }

    /**
     * Must run before startListening for a new session.
     */
    public void initStatus() {
        mWorkingStatus = WorkingStatus.IDLE;
        mBufferResult = new StringBuilder();
    }

    /**
     * Builds a new manager for each start, with the current time as its id and the current AREA,
     * registers this listener, and sets RECORDING before start so volume updates are drawn. It
     * does nothing while already recording, and exceptions are printed.
     */
    public void startListening() {
        try {
            LogUtil.log("startlistening,mWorkingStatus:" + mWorkingStatus);
            long sgid = System.currentTimeMillis();
            if (mWorkingStatus == WorkingStatus.IDLE || mWorkingStatus == WorkingStatus.PAUSED
                    || mWorkingStatus == WorkingStatus.STOPPED) {
                mDictationMngr = DictationProcessManager.newBuilder(sgid, getApplicationContext(), "123")
                        .setArea(AREA).setApiVersion(6040).build();
                mDictationMngr.registerDictationProcessListener(this);
                mWorkingStatus = WorkingStatus.RECORDING;
                mDictationMngr.start();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Only a recording session can pause.
     */
    public void pauseListening() {
        if (mWorkingStatus == WorkingStatus.RECORDING) {
            mWorkingStatus = WorkingStatus.PAUSED;
            mDictationMngr.pause();
        }
    }

    /**
     * A null manager means no session, so there is nothing to stop.
     */
    public void stopListening() {
        try {
            if (mDictationMngr == null) {
                return;
            }
            mWorkingStatus = WorkingStatus.STOPPED;
            mDictationMngr.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends dictation. With text, the result UI is shown and setEditText fires the watcher; the
     * flags are set so a translation response arriving afterwards is saved to history and the next
     * change skips suggestions. With an empty box, the speak prompt returns and all result panels
     * hide. Exceptions are logged.
     */
    private void stopRecover(boolean feedback) {
        try {
            SogouLogger.debug("handy", "stopRecover");
            String str = mEditText.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                stopListening();
                toastTv.setVisibility(View.GONE);
                hideVoiceView();
                setEditText(mEditText.getText().toString().trim());
                hideInput();
                if (entryMode == 4) {
                    mVoiceImRl.setVisibility(View.VISIBLE);
                    mVoiceIm.setVisibility(View.VISIBLE);
                }
                showBottomBar();
                onShowTranslateDetail(mEditText.getText().toString());
                mSuggestRV.setVisibility(View.GONE);
                isShowSuggest = false;
                isNeedHistory = true;
                mHistoryRV.setVisibility(View.GONE);
                clearLL.setVisibility(View.GONE);
                soundRl.setVisibility(View.VISIBLE);
                mDelButton.setVisibility(View.GONE);
            } else {
                stopListening();
                if (AREA == AREA_CHINESE) {
                    toastTv.setText(R.string.click_to_say_ch);
                } else {
                    toastTv.setText(R.string.click_to_say_en);
                }
                toastTv.setVisibility(View.VISIBLE);
                hideVoiceView();
                setEditText(mEditText.getText().toString().trim());
                hideInput();
                if (entryMode == 4) {
                    mVoiceImRl.setVisibility(View.VISIBLE);
                    mVoiceIm.setVisibility(View.VISIBLE);
                }
                hideBottomBar();
                mSuggestRV.setVisibility(View.GONE);
                hideDict();
                isShowSuggest = false;
                isNeedHistory = true;
                mHistoryRV.setVisibility(View.GONE);
                clearLL.setVisibility(View.GONE);
                soundRl.setVisibility(View.GONE);
                mDelButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            SogouLogger.error("handy", e.toString());
        }
    }

    /**
     * Stops, releases and unregisters the manager, then clears it, so later calls return at the
     * null check.
     */
    private void cleanUp() {
        try {
            if (mDictationMngr == null) {
                return;
            }
            stopListening();
            mDictationMngr.release();
            mDictationMngr.unRegisterDictationProcessListener(this);
            mDictationMngr = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single timestamped record as collection JSON; either outcome is reported only when
     * the record is now collected.
     */
    private void reportCollectChange(final WordHistory wordHistory) {
        SortableRecord sr = new SortableRecord(wordHistory);
        sr.setTimestamp(System.currentTimeMillis());
        ArrayList<SortableRecord> mTempList = new ArrayList<>(1);
        mTempList.add(sr);
        String reportBody = CollectionJsonUtils.toCollectionJson(mTempList);
        TranslateApi.reportCollection(reportBody, new ResponseHandler<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                if (wordHistory.isCollected()) {
                    mTranslateReporter.reportImageSave();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                if (wordHistory.isCollected()) {
                    mTranslateReporter.reportImageShare();
                }
            }
        }, TextTranslatorActivity.class.getSimpleName());
    }

    /**
     * Sections 0 to 5 each flip one flag in mState. Any other section is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollapseChange(IndexedValue<StatsBean> event) {
        // Only StatsBean values are handled.
        if (event.value instanceof StatsBean) {
            switch (event.value.section) {
                case 0:
                    mState.setUsualExpanded(!mState.isUsualExpanded());
                    break;
                case 1:
                    mState.setContentExpanded(!mState.isContentExpanded());
                    break;
                case 2:
                    mState.setPhrasesExpanded(!mState.isPhrasesExpanded());
                    break;
                case 3:
                    mState.setPhrasalVerbsExpanded(!mState.isPhrasalVerbsExpanded());
                    break;
                case 4:
                    mState.setDerivativesExpanded(!mState.isDerivativesExpanded());
                    break;
                case 5:
                    mState.setOriginExpanded(!mState.isOriginExpanded());
                    break;
            }
            // Rebroadcasts the same state once per tab with its index; for example, three tabs
            // give three posts with indexes 0, 1 and 2.
            for (int i = 0; i < mTabList.size(); i++) {
                IndexedValue<FlagSettings> state = new IndexedValue<>(mState);
                state.index = i;
                EventBusHelper.post(state);
            }

        }
    }

    /**
     * Ends dictation, unbinds the audio service only if bound, reports the screen's lifetime for
     * typed and voice modes, stops speech and leaves the event bus before the base destroy.
     */
    @Override
    protected void onDestroy() {
        cleanUp();
        if (mServiceBound) {
            mServiceBound = false;
            unbindService(mServiceConnection);
        }
        long time = System.currentTimeMillis() - mStartTransTime;
        if (entryMode == 1) {
            mTranslateReporter.reportVoiceInput(time + "");
        } else if (entryMode == 4) {
            mTranslateReporter.reportSearchInput(time + "");
        }
        IflytekTts.getInstance().stop();
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Speech stops and, in voice mode, dictation ends with its text shown before the screen
     * pauses.
     */
    @Override
    protected void onPause() {
        IflytekTts.getInstance().stop();
        if (entryMode == 4) {
            stopRecover(true);
        }
        hideInput();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private UsageCounters mReporter;
    private InputModeReporter mTranslateReporter;

    private CustomTrLoadingDialog mLoadingDialog;

    /**
     * The loading dialog is not shown once the activity is finishing.
     */
    private void showLoading() {
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissDia() {
        mLoadingDialog.dismiss();
    }

    /**
     * On confirm, the list, the clear bar and the history table are all cleared.
     */
    private void showClearDialog(View view) {
        CustomAlertCallbackDialog.showDialogWithoutTitle(this, getString(R.string.comfirm_clear), new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String input) {
                mHistoryDataAdapter.clearItems();
                clearLL.setVisibility(View.GONE);
                WordHistoryTable.clearHistory();
            }

            @Override
            public void onDismiss() {
            }
        });
    }


}
