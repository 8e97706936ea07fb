/*
 * Hosts three bottom tabs (translate, collect and mine) as fragments that share one container. A
 * tab switch adds the target fragment if needed, hides the others and shows the target in one
 * transaction, then updates the tab highlight and mCurrentTab. onCreate builds the views and
 * fragments, opens the translate tab, forwards notification extras to the news detail screen and
 * may start an update check. The results of that check arrive as IntRange events and drive an
 * update bar. The bar's buttons either ignore the update, start the download, or install the
 * downloaded APK.
 */
package com.evrovan.translator.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.model.CounterFlag;
import com.evrovan.translator.model.IntRange;
import com.evrovan.translator.home.entryfragment.EntryFragment;
import com.evrovan.translator.test.DebugActivity;
import com.evrovan.translator.utils.ApkUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.ExpiryChecker;
import com.wlx.common.util.NetworkUtils;
import com.evrovan.translator.web.news.NewsDetailActivity;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntryActivity extends BaseActivity implements View.OnClickListener, HomeContract.View {
    boolean mBackexist = false;
    /**
     * TAB_NONE is the value mCurrentTab holds before the first switch.
     */
    public static final int TAB_NONE = -1;
    public static final int TAB_TRANSLATE = 0;
    public static final int TAB_COLLECT = 1;
    public static final int TAB_MINE = 2;

    public static final int TIME_DISMISS_TIPS = 6000;

    View mTabTranslate;
    View mTabCollect;
    View mTabMine;
    View mUpdateView;
    TextView mDownloadTextView;
    TextView mIgnoreTextView;
    TextView mTitleTextView;

    HomePresenter mPresenter;
    /**
     * Set only by showDownloadComplete. Once true, the download button installs the APK instead of
     * starting a download, and ignoring no longer calls checkUpdate.
     */
    boolean mDownloadCompleted;


    EntryFragment mEntryFragment;
    CollectFragment mCollectFragment;
    ProfileFragment mProfileFragment;


    int mCurrentTab = TAB_NONE;

    public void showDownloadComplete() {
        mDownloadCompleted = true;
        mUpdateView.setVisibility(View.VISIBLE);
        mDownloadTextView.setText(R.string.new_version_install);
        mTitleTextView.setText(R.string.new_version_completed);
    }

    public void showDownloadView() {
        mUpdateView.setVisibility(View.VISIBLE);
    }

    public void showDownloadFailed() {
        Toast.makeText(this, R.string.new_version_download_error, Toast.LENGTH_LONG).show();
        mUpdateView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isNeedEventBus() {
        // Returning false means the event bus is not registered automatically. The activity
        // registers itself in onCreate only when an update check starts. It unregisters on ignore,
        // on install, on an end value of 14, and in onDestroy.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initFragment, because the tab switches there call
        // switchBottomStyle, which uses the tab views.
        setContentView(R.layout.activity_entry);
        initView();
        initFragment();
        jumpDetail(getIntent());
        mPresenter = new HomePresenter(this);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The check runs only with a network connection and when at least one of these holds:
            // ExpiryChecker reports the stored check time as expired, the stored tip flag is not
            // true, or the stored version code is greater than the installed one.
            if (ExpiryChecker.isExpired(Prefs.getInstance().getLong("TIME_THREE_DAY_CHECK_UPDATE", 0L))
                    || !Prefs.getInstance().getBoolean("DOWNLOAD_TIP_SHOW", false)
                    || Prefs.getInstance().getInt("DOWNLOAD_VERISON_CODE", 0) > DensityUtils.getVersionCode()) {
                // The timestamp is written before the request, so a failed request is not retried
                // until the stored time expires again.
                Prefs.getInstance().putLong("TIME_THREE_DAY_CHECK_UPDATE", System.currentTimeMillis());
                // Registration comes before the request so that the events it produces are
                // received.
                EventBusHelper.register(this);
                mPresenter.requestUpdateCheck();
            }
        }

    }

    private void initDebug(){
        TextView textView = (TextView) findViewById(R.id.debug_tv);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryActivity.this, DebugActivity.class);
                startActivity(intent);

            }
        });
    }
    @Override
    protected BasePresenter getBasePrensenter() {
        return mPresenter;
    }

    @Override
    protected String getCancleTag() {
        return EntryActivity.class.getSimpleName();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background, so this activity is not finished.
            // super's key handling is skipped for Back only.
            moveTaskToBack(true);
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isNeedUMengState() {
        return super.isNeedUMengState();
    }

    private void initView() {
        mTabTranslate = findViewById(R.id.tab_translate);
        mTabCollect = findViewById(R.id.tab_collect);
        mUpdateView = findViewById(R.id.ll_new_version);
        mTitleTextView = (TextView) findViewById(R.id.tv_tips);
        mTabMine = findViewById(R.id.tab_mine);
        mIgnoreTextView = (TextView) findViewById(R.id.tv_version_ignore);
        mDownloadTextView = (TextView) findViewById(R.id.tv_version_donwload);
        mIgnoreTextView.setOnClickListener(this);
        mDownloadTextView.setOnClickListener(this);
        mTabTranslate.setOnClickListener(this);
        mTabCollect.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
    }

    private void jumpDetail(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A detail screen opens only when the extras carry a non-empty "noti_title". All the
            // extras are copied across. onNewIntent does the same for later intents.
            if (!TextUtils.isEmpty(extras.getString("noti_title"))) {
                Intent detailIntent = new Intent(this, NewsDetailActivity.class);
                detailIntent.putExtras(intent.getExtras());
                startActivity(detailIntent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_translate:
                // Only the translate tab posts a visible flag of true; the other two tabs post
                // false.
                sendVisibileEvent(true);
                tabSwitch(TAB_TRANSLATE);
                break;

            case R.id.tab_collect:
                // Without a network the collect tab does not open: a toast appears and the current
                // tab stays selected.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    sendVisibileEvent(false);
                    tabSwitch(TAB_COLLECT);
                } else {
                    Toast.makeText(this, R.string.no_network_alert, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tab_mine:
                sendVisibileEvent(false);
                tabSwitch(TAB_MINE);
                break;

            case R.id.tv_version_ignore:
                // Ignoring calls checkUpdate only before a download completes. In both cases the
                // activity stops listening for update events and hides the bar.
                if (!mDownloadCompleted) {
                    mPresenter.checkUpdate();
                }
                EventBusHelper.unregister(this);
                mUpdateView.setVisibility(View.GONE);
                break;
            case R.id.tv_version_donwload:
                if (!mDownloadCompleted) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        mPresenter.requestDownload();
                        Toast.makeText(this, R.string.new_version_downloading, Toast.LENGTH_SHORT).show();
                        mUpdateView.setVisibility(View.GONE);
                    } else {
                        // If there is no network, the bar stays visible and a later tap can
                        // start the download.
                        Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The presenter is stopped before installing the file at ApkUtils.getApkPath.
                    // The bar is then hidden and the activity stops listening for update events.
                    mPresenter.onStop();
                    ApkUtils.installApk(this, new File(ApkUtils.getApkPath(this)));
                    mUpdateView.setVisibility(View.GONE);
                    EventBusHelper.unregister(this);
                }
                break;
        }
    }

    private void sendVisibileEvent(boolean visibile) {
        CounterFlag isVisibileEvent = new CounterFlag();
        // Each post carries a new flag object with count reset to 0.
        isVisibileEvent.count = 0;
        isVisibileEvent.visible = visibile;
        EventBusHelper.post(isVisibileEvent);
    }


    private void initFragment() {
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            // Fragments are looked up by the same class-name tags that the add*IfNotAdd methods
            // use. After the activity is recreated, existing fragments are reused instead of being
            // added again.
            mCollectFragment = (CollectFragment) mFragmentManager
                    .findFragmentByTag(CollectFragment.class.getName());
            if (mCollectFragment == null) {
                mCollectFragment = new CollectFragment();
            }
            mProfileFragment = (ProfileFragment) mFragmentManager.findFragmentByTag(ProfileFragment.class.getName());
            if (mProfileFragment == null) {
                mProfileFragment = new ProfileFragment();
            }

            mEntryFragment = (EntryFragment) mFragmentManager.findFragmentByTag(EntryFragment.class.getName());
            if (mEntryFragment == null) {
                mEntryFragment = new EntryFragment();
            }
            // Trace: mCurrentTab goes from -1 to 2 to 0. The first switch adds the profile
            // fragment. The second adds the entry fragment and hides the profile one. The collect
            // fragment is not added until its tab is first selected.
            tabSwitch(TAB_MINE);
            tabSwitch(TAB_TRANSLATE);

        } catch (Throwable t) {
            // Any failure is only printed, which can leave no tab shown and the fragment fields
            // partly set.
            t.printStackTrace();
        }
    }

    public void tabSwitch(int toTab) {
        // Order: the transaction runs, then the highlight changes, then mCurrentTab is updated.
        tabSwitch(mCurrentTab, toTab);
        switchBottomStyle(toTab);
        setCurrentTab(toTab);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpDetail(intent);
    }

    private void tabSwitch(int fromTab, final int toTab) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (toTab) {
            case TAB_TRANSLATE:
                showTranslateFrag(mFragmentTransaction);
                break;

            case TAB_COLLECT:
                showCollectFrag(mFragmentTransaction);
                break;

            case TAB_MINE:
                showMineFrag(mFragmentTransaction);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a switch commit after the state is saved.
        // executePendingTransactions applies it at once, so isAdded is already true on the next
        // switch and a fragment is never added twice.
        mFragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }


    private void showMineFrag(FragmentTransaction transaction) {
        if (mEntryFragment != null) {
            // Hiding a fragment does not pause it, so the entry fragment's onPause is called
            // directly when leaving the translate tab.
            mEntryFragment.onPause();
        }
        addMineFragmentIfNotAdd(transaction);
        hideFragments(transaction, mEntryFragment, mCollectFragment);
        transaction
                .show(mProfileFragment);
    }

    private void showTranslateFrag(FragmentTransaction transaction) {
        addTranslateFragmentIfNotAdd(transaction);

        hideFragments(transaction, mCollectFragment, mProfileFragment);
        transaction
                .show(mEntryFragment);
    }

    private void showCollectFrag(FragmentTransaction transaction) {
        if (mCollectFragment != null) {
            // The first time this tab opens, the collect fragment is not yet resumed and its flag
            // is still true, so this call does nothing and its own onResume loads the data.
            // Showing a hidden fragment does not resume it, so this call is what reloads the list
            // on later visits.
            mCollectFragment.upDateUI();
        }
        if (mEntryFragment != null) {
            mEntryFragment.onPause();
        }
        addCollectFragmentIfNotAdd(transaction);
        hideFragments(transaction, mProfileFragment, mEntryFragment);
        transaction
                .show(mCollectFragment);
    }

    public void setCurrentTab(int currentTab) {
        this.mCurrentTab = currentTab;
    }

    private void switchBottomStyle(int toTab) {
        switch (toTab) {
            case TAB_TRANSLATE:
                mTabTranslate.setSelected(true);
                mTabCollect.setSelected(false);
                mTabMine.setSelected(false);
                break;

            case TAB_COLLECT:
                mTabTranslate.setSelected(false);
                mTabCollect.setSelected(true);
                mTabMine.setSelected(false);
                break;

            case TAB_MINE:
                mTabTranslate.setSelected(false);
                mTabCollect.setSelected(false);
                mTabMine.setSelected(true);
                break;
        }
    }


    private void hideFragments(FragmentTransaction mFragmentTransaction,
                               Fragment... fragments) {
        // Null entries are skipped. All three fields are set in initFragment, so a null appears
        // only if that method failed.
        if (fragments != null && fragments.length > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    mFragmentTransaction.hide(fragment);
                }
            }
        }
    }


    private void addCollectFragmentIfNotAdd(FragmentTransaction mFragmentTransaction) {
        // This check relies on the pending transactions having run, as tabSwitch ensures.
        if (!mCollectFragment.isAdded()) {
            mFragmentTransaction
                    .add(R.id.fragment_container, mCollectFragment,
                            CollectFragment.class.getName());
        }
    }

    private void addTranslateFragmentIfNotAdd(FragmentTransaction mFragmentTransaction) {
        if (!mEntryFragment.isAdded()) {
            mFragmentTransaction
                    .add(R.id.fragment_container, mEntryFragment,
                            EntryFragment.class.getName());
        }
    }

    private void addMineFragmentIfNotAdd(FragmentTransaction mFragmentTransaction) {
        if (!mProfileFragment.isAdded()) {
            mFragmentTransaction
                    .add(R.id.fragment_container,
                            mProfileFragment, ProfileFragment.class.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdateStatus(IntRange intRange) {
        // Only events with start equal to 98 are handled, and any other end value is ignored. An
        // end of 10 shows the bar. 11 shows a toast and hides the bar. 12 shows the completion
        // state. 14 hides the bar and unregisters.
        if (intRange.start == 98) {
            switch (intRange.end) {
                case 10:
                    showDownloadView();
                    break;
                case 11://出现错误；
                    showDownloadFailed();
                    break;
                case 12://下载完成；
                    // The completion prompt and the presenter notice appear only after the stored
                    // time has expired. The time is then reset, so they are not repeated until it
                    // expires again.
                    if (ExpiryChecker.isExpired(Prefs.getInstance().getLong("LAST_SUGGEST_UPDATE_TIME", 0L))) {
                        showDownloadComplete();
                        Prefs.getInstance().putLong("LAST_SUGGEST_UPDATE_TIME", System.currentTimeMillis());
                        mPresenter.notifyUpdateAvailable();
                    }
                    break;
                case 14:
                    mUpdateView.setVisibility(View.GONE);
                    EventBusHelper.unregister(this);
                    break;
            }
        }
    }

}
