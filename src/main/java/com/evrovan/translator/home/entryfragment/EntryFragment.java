/*
 * Drives the home tab: a collapsing header whose text entry box and camera, voice and dialogue
 * buttons slide, shrink and fade into the toolbar as the app bar scrolls, above a paged news feed.
 * EntryPresenterImpl loads the feed and calls back through the EntryView methods, which build
 * EntryListAdapter on the first page and later replace or append items and set the load-more
 * footer. createRootViewDone fixes the order: it finds views and adds listeners, schedules a
 * post-layout pass that records start and end positions and sets mIsInit, then creates the
 * presenter and starts the first load. Header clicks are reported to the presenter and ask
 * EntryPermissionHelper for camera or audio permission, and onRequestPermissionsResult hands
 * results back to it; on resume a recent screenshot may be offered in a popup over the camera
 * button.
 */
package com.evrovan.translator.home.entryfragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseAdapter;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.BaseFragment;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.camera.activity.CameraActivity;
import com.evrovan.translator.camera.activity.ShowPicActivity;
import com.evrovan.translator.model.CounterFlag;
import com.evrovan.translator.feature.screenshot.PhotoPopupHelper;
import com.evrovan.translator.feature.screenshot.ScreenshotManager;
import com.evrovan.translator.feature.screenshot.ScreenshotReporter;
import com.evrovan.translator.push.PushHelper;
import com.evrovan.translator.translate.DialogueTranslatorActivity;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.StringCheckUtils;
import com.evrovan.translator.utils.TranslatorNavigator;
import com.evrovan.translator.web.news.NewsDetailActivity;
import com.evrovan.translator.widgets.AppBarLayoutWrapper;
import com.evrovan.translator.widgets.ExposeRecyclerView;
import com.evrovan.translator.widgets.SectionDecoration;
import com.evrovan.translator.widgets.loadMore.BaseLoadMoreAdapter;
import com.evrovan.translator.widgets.loadMore.LoadMoreRecyclerView;
import com.wlx.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Serves as the presenter's feed view, the app bar offset listener, the click handler for the
 * header and error views, and the list's load-more listener.
 */
@RuntimePermissions
public class EntryFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, EntryListContract.EntryView, LoadMoreRecyclerView.OnLoadMoreListener {
    /**
     * Each pair gives the value at the expanded end (MAX, offset 0) and the collapsed end (MIN,
     * offset equal to the full scroll range): the entry box shrinks to 70%, the buttons to 50%,
     * and the dialogue button fades to fully transparent.
     */
    private static final float MAX_TEXT_SCALE = 1.0f;
    private static final float MIN_TEXT_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.0f;
    private static final float MAX_ALPHA = 1.0f;
    private static final float MIN_IMG_SCALE = 0.5f;
    private static final float MAX_IMG_SCALE = 1.0f;
    /**
     * Scratch values rewritten on every offset change by animateText and animateTheView; nothing
     * reads them between calls.
     */
    private float mCurrentX;
    private float mCurrentY;
    private float mCurrentScale = 1.0f;
    private float mCurrentAlpha = 1.0f;
    /**
     * Frame holding the entry box; it is moved and scaled as one unit during collapse.
     */
    private FrameLayout mTextView;
    private TextView mVoiceTv;
    private TextView mCameraTv;
    /**
     * Entry box position when expanded (start) and its target in the collapsed toolbar (end),
     * filled once by initAppBarAnimation.
     */
    private float mTextStartX;
    private float mTextStartY;
    private float mTextEndX;
    private float mTextEndY;
    private ExposeRecyclerView mRecyclerView;
    private RelativeLayout mHomeCamera;
    private RelativeLayout mHomeVoice;
    private RelativeLayout mHomeDialogue;
    private EntryListAdapter mAdapter;
    private RelativeLayout mRl;
    private AppBarLayoutWrapper mAppBarLayout;
    private View mErrorWrapper, mRefreshView;
    /**
     * Expanded (start) and collapsed (final) positions of the three buttons, also filled once
     * after layout; all three share one start Y and one final Y.
     */
    private float mCameraStartX;
    private float mCameraFinalX;
    private float mDialogueStartX;
    private float mDialogueFinalX;
    private float mVoiceStartX;
    private float mVoiceFinalX;
    private float mCameraStartY;
    private float mCameraFinalY;
    private float mDialogueStartY;
    private float mDialogueFinalY;
    private float mVoiceStartY;
    private float mVoiceFinalY;
    private ImageView mCameraImg;
    private ImageView mVoiceImg;
    private View mToolbarWrapper;
    private View mToolbar;


    /**
     * True unless the app bar is fully collapsed; passed along with the click reports.
     */
    private boolean mIsExpand;
    /**
     * Set only after the post-layout pass has recorded positions; until then offset changes are
     * ignored, so nothing is moved towards targets that are still zero.
     */
    private boolean mIsInit;
    private EntryPresenterImpl mPresenter;
    private PhotoPopupHelper mPopWindow;
    EditText editText;

    /**
     * Opens a tapped news item in NewsDetailActivity after checking the network and that the item
     * has a link; the click is reported to the presenter before the activity starts.
     */
    private BaseAdapter.OnItemClickListener<NewsItem> mCallback = new BaseAdapter.OnItemClickListener<NewsItem>() {

        @Override
        public void onItemClick(NewsItem data, int position) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.no_network_alert, Toast.LENGTH_SHORT).show();
                return;
            }
            if (data == null || TextUtils.isEmpty(data.getLink()))
                return;
            mPresenter.onEntryClick(data);
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            // The feed id goes in as a string, and the last extra joins the category and the
            // formatted read count with a bar.
            PushHelper.putFeedExtras(intent, data.getFeedId() + "",
                    data.getLink(), data.getCoverImg(), data.getTitle(), data.getCategory()
                            + "|" + StringCheckUtils.formatReadCount(data.getReadNum()));
            intent.putExtra("noti_list", true);
            getActivity().startActivity(intent);
        }
    };
    /**
     * Pixel offsets from dp set in createRootViewDone: a 1dp extra drop for the collapsed entry
     * box and 11dp for the buttons; DISTANCE_SCALE_MIN (60dp) is set in initAppBarAnimation.
     */
    private float ADD_DISTANCE_TEXT_Y;
    private float ADD_DISTANCE_Y;
    private int DISTANCE_SCALE_MIN;
    private View layoutView;

    @Override
    public void showNewsList(final List<NewsItem> selectedList, boolean isRefresh) {
        if (mAdapter == null) {
            mAdapter = new EntryListAdapter(getActivity(), mCallback, selectedList);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // Posted so the layout manager has laid out rows before positions 0 through the last
            // visible one are reported as exposed; if nothing is visible,
            // findLastVisibleItemPosition returns -1 and an empty list is sent.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    List<Integer> list = new ArrayList<>();
                    int last = layoutManager.findLastVisibleItemPosition();
                    for (int i = 0; i <= last; i++) {
                        list.add(i);
                    }
                    mPresenter.reportExposure(list);
                }
            });
        } else {
            if (isRefresh) {
                mAdapter.setItems(selectedList);
            } else {
                mAdapter.addItems(selectedList);
            }
        }
        // The count includes the header item EntryListAdapter inserts, so 5 news items plus the
        // header give 6 and the loading footer.
        if (mAdapter.getItems().size() > 5) {
            mRecyclerView.loadComplete(BaseLoadMoreAdapter.FOOTER_LOADING);
        } else {
            mRecyclerView.loadComplete(BaseLoadMoreAdapter.FOOTER_IDLE);
        }
    }

    @Override
    public void showError(int error) {
        // Without an adapter no page has arrived yet, so the full-screen error view is shown;
        // otherwise only the footer shows the error and the loaded items stay.
        if (mAdapter == null) {
            mErrorWrapper.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.loadComplete(BaseLoadMoreAdapter.FOOTER_ERROR);
        }
    }

    @Override
    public void showNoMore() {
        // Same split as showError: an empty first load shows the error view, while a later end of
        // data only idles the footer.
        if (mAdapter == null) {
            mErrorWrapper.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.loadComplete(BaseLoadMoreAdapter.FOOTER_IDLE);
        }
    }

    @Override
    public void startLoadMore() {
        // Offline load-more fails at once with the error footer instead of calling the presenter.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            mPresenter.loadMore();
        } else {
            mRecyclerView.loadComplete(BaseLoadMoreAdapter.FOOTER_ERROR);
        }
    }

    /**
     * View positions exist only after layout, so the capture runs in a runnable posted to the app
     * bar.
     */
    private void initAppBarAnimation() {
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                // Start positions are the laid-out ones. For the end X, scaling about the centre
                // pulls the left edge in by width * (1 - 0.7) / 2, so a 600px box is shifted 90px
                // left and then 13dp right, leaving its visible left edge 13dp from the start.
                mTextStartX = mTextView.getX();
                mTextStartY = mTextView.getY();
                //位置差*最大缩小*变化比例*(化简的屏幕居中公式)
                mTextEndX = -(mTextView.getWidth() * (MAX_TEXT_SCALE - MIN_TEXT_SCALE) / 2) + DensityUtils.dp2px(SogouApplication.getInstance(), 13);
                // The collapsed Y centres the entry box in the toolbar strip at the bottom of mRl,
                // then lowers it by 1dp.
                mTextEndY = mRl.getHeight() - mToolbarWrapper.getHeight() + (mToolbar.getHeight() - mTextView.getHeight()) / 2 + ADD_DISTANCE_TEXT_Y;

                mCameraStartX = mHomeCamera.getX();
                mDialogueStartX = mHomeDialogue.getX();
                mVoiceStartX = mHomeVoice.getX();
                // All buttons start at the voice button's Y and end at one Y near the bottom of
                // mRl: its height minus the voice icon height minus a quarter of that height, plus
                // 11dp; a 400px height and an 80px icon give 300px plus 11dp.
                mCameraStartY = mDialogueStartY = mVoiceStartY = mHomeVoice.getY();
                mCameraFinalY = mDialogueFinalY = mVoiceFinalY = mRl.getHeight() - mVoiceImg.getHeight() - (0.5f * mVoiceImg.getHeight()) / 2 + ADD_DISTANCE_Y;
                // Camera ends flush with the right edge of mRl.
                mCameraFinalX = mRl.getWidth() - mHomeCamera.getWidth();
                DISTANCE_SCALE_MIN = DensityUtils.dp2px(SogouApplication.getInstance(), 60);
                // Voice and dialogue line up to its left, each step being the expanded
                // voice-to-dialogue gap less 60dp; a camera final X of 880, a gap of 300 and 60dp
                // = 180px give voice 760 and dialogue 640.
                mDialogueFinalX = mCameraFinalX - 2 * (mVoiceStartX - mDialogueStartX) + 2 * DISTANCE_SCALE_MIN;
                mVoiceFinalX = mCameraFinalX - (mVoiceStartX - mDialogueStartX) + DISTANCE_SCALE_MIN;
                mIsInit = true;
            }
        });
    }

    /**
     * verticalOffset runs from 0 (expanded) to minus the total scroll range (collapsed); every
     * animated value is a straight line between its start and end at the fraction -verticalOffset
     * / range.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!mIsInit) return;
        // Keeps mRl at the app bar's current Y before its children are moved.
        mRl.setY(appBarLayout.getY());
        animateText(verticalOffset);
        mIsExpand = appBarLayout.getTotalScrollRange() != -verticalOffset;
        animateTheView(mHomeCamera, verticalOffset, mCameraFinalX, mCameraStartX, mCameraFinalY, mCameraStartY);
        animateTheView(mHomeVoice, verticalOffset, mVoiceFinalX, mVoiceStartX, mVoiceFinalY, mVoiceStartY);
        animateTheView(mHomeDialogue, verticalOffset, mDialogueFinalX, mDialogueStartX, mDialogueFinalY, mDialogueStartY);
    }

    private void animateText(int verticalOffset) {
        // With a range of 300 and an offset of -150, the box sits halfway between start and end,
        // at scale 1 + (0.7 - 1) * 0.5 = 0.85.
        mCurrentX = (mTextEndX - mTextStartX) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + mTextStartX;
        mCurrentY = (mTextEndY - mTextStartY) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + mTextStartY;

        mTextView.setX(mCurrentX);
        mTextView.setY(mCurrentY);

        mCurrentScale = (MIN_TEXT_SCALE - MAX_TEXT_SCALE) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + MAX_TEXT_SCALE;
        mTextView.setScaleX(mCurrentScale);
        mTextView.setScaleY(mCurrentScale);
    }

    private void animateTheView(View v, int verticalOffset, float finalX, float startX, float finalY, float startY) {
        // Same interpolation as animateText, but the scale shrinks towards 0.5, so half collapse
        // gives 0.75.
        mCurrentX = (finalX - startX) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + startX;
        mCurrentY = (finalY - startY) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + startY;
        v.setX(mCurrentX);
        v.setY(mCurrentY);
        mCurrentScale = (MIN_IMG_SCALE - MAX_IMG_SCALE) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + MAX_IMG_SCALE;
        v.setScaleX(mCurrentScale);
        v.setScaleY(mCurrentScale);
        // Runs for each of the three buttons on every offset, so labels and icons are set three
        // times; at full collapse the labels hide and the black icons are used, and at any other
        // offset the labels and normal icons return.
        if (mAppBarLayout.getTotalScrollRange() == -verticalOffset) {
            mCameraTv.setVisibility(View.INVISIBLE);
            mVoiceTv.setVisibility(View.INVISIBLE);
            mCameraImg.setImageResource(R.drawable.content_camera_ic_black);
            mVoiceImg.setImageResource(R.drawable.feed_voice_ic_black);
        } else {
            mCameraTv.setVisibility(View.VISIBLE);
            mVoiceTv.setVisibility(View.VISIBLE);
            mVoiceImg.setImageResource(R.drawable.home_entry_bar_btn_voice);
            mCameraImg.setImageResource(R.drawable.home_entry_bar_btn_carema);
        }
        // Only the dialogue button fades, from alpha 1 at offset 0 to 0 at full collapse (0.5
        // halfway), and it leaves the layout entirely once fully collapsed.
        if (v.getId() == R.id.home_dialogue) {
            if (mAppBarLayout.getTotalScrollRange() == -verticalOffset) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
            mCurrentAlpha = (MIN_ALPHA - MAX_ALPHA) / mAppBarLayout.getTotalScrollRange() * (-verticalOffset) + MAX_ALPHA;
            v.setAlpha(mCurrentAlpha);
        }
    }

    private void initListener() {
        mHomeDialogue.setOnClickListener(this);
        mHomeVoice.setOnClickListener(this);
        mHomeCamera.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added in initView; removing it stops offset callbacks once this
        // layout's views are gone.
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Needs layoutView set first; it finds every view that the animation, the list and the error
     * handling use, and registers the offset and load-more listeners.
     */
    private void initView() {
        mErrorWrapper = layoutView.findViewById(R.id.error_father);
        mRefreshView = layoutView.findViewById(R.id.error_refresh);
        mToolbar = layoutView.findViewById(R.id.toolbar_content);
        mCameraImg = ((ImageView) layoutView.findViewById(R.id.im_home_camera));
        mToolbarWrapper = layoutView.findViewById(R.id.toolbar);

        mVoiceImg = ((ImageView) layoutView.findViewById(R.id.im_home_voice));
        mTextView = (FrameLayout) layoutView.findViewById(R.id.home_edit_tv_ll);
        editText = (EditText) mTextView.findViewById(R.id.home_edit_ed);
        // Cursor at the start and focus on the entry box; onTabVisibilityChanged restores the
        // focus whenever the tab is shown.
        editText.setSelection(0);
        mTextView.findViewById(R.id.home_edit_tv).setOnClickListener(this);

        editText.requestFocus();
        mVoiceTv = (TextView) layoutView.findViewById(R.id.tv_home_voice);
        mCameraTv = (TextView) layoutView.findViewById(R.id.tv_home_camera);
        mRl = (RelativeLayout) layoutView.findViewById(R.id.rl);
        mHomeDialogue = (RelativeLayout) layoutView.findViewById(R.id.home_dialogue);
        mHomeVoice = (RelativeLayout) layoutView.findViewById(R.id.home_voice);
        mHomeCamera = (RelativeLayout) layoutView.findViewById(R.id.home_camera);
        mRecyclerView = (ExposeRecyclerView) layoutView.findViewById(R.id.recycleView);
        mRecyclerView.addItemDecoration(new SectionDecoration(getActivity()));
        // Zero-length remove and move animations and no change animation, so replaced or appended
        // items show without animating.
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        // Rows that become visible while scrolling are reported through the presenter, matching
        // the first report made in showNewsList.
        mRecyclerView.setExposeListener(new ExposeRecyclerView.ExposeListener() {
            @Override
            public void onExpose(List<Integer> list) {
                mPresenter.reportExposure(list);
            }
        });
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAppBarLayout = (AppBarLayoutWrapper) layoutView.findViewById(R.id.app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mRecyclerView.setMoreListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Delivered on the main thread by EventBus. Only events with count 0 are handled: a visible
     * event refocuses the entry box and signals page show, and a hidden one signals page hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabVisibilityChanged(CounterFlag flag) {
        if (flag.count != 0) return;
        if (flag.visible) {
            editText.requestFocus();
            mPresenter.onPageShow();
        } else {
            mPresenter.onPageHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screenshot popup is shown from onResume, so it is dismissed when the page pauses.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected boolean isNeedBusEvent() {
        return true;
    }

    /**
     * Each header button reports the click, with mIsExpand where the presenter takes it, before it
     * navigates or asks for a permission.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_edit_tv:
                mPresenter.reportEntryClick(mIsExpand);
                TranslatorNavigator.openTranslator(getActivity(), 1, null, null, 1);
                break;
            case R.id.home_dialogue:
                mPresenter.reportDialogueClick();
                // Audio requests pass 1 for the dialogue button and 0 for the voice button;
                // goTranslator treats 0 as voice and any other flag as dialogue.
                EntryPermissionHelper.requestAudioPermission(this, 1);
                break;
            case R.id.home_voice:
                mPresenter.reportVoiceClick(mIsExpand);
                EntryPermissionHelper.requestAudioPermission(this, 0);
                break;
            case R.id.home_camera:
                mPresenter.reportCameraClick(mIsExpand);
                EntryPermissionHelper.requestCameraPermission(this);
                break;
            case R.id.error_refresh:
                // Offline, the error view stays and only a toast is shown; otherwise the data is
                // reloaded and the error view hidden.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.network_error_please_retry, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPresenter.loadData();
                mErrorWrapper.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onPageShow();
        ScreenshotManager.getInstance(getContext()).findLatestScreenshot(new ScreenshotManager.ScreenshotListener() {
            @Override
            public void onFound(final String path, long time, int width, int height) {
                // 延迟500毫秒显示
                mCameraImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Not shown once the page has been paused or hidden meanwhile.
                        if (!isResumed() || isHidden()) {
                            return;
                        }
                        // The popup is anchored to the camera label with offsets of -36dp and 0; a
                        // show is reported only when showPhotoPopup returns true.
                        if (mPopWindow.showPhotoPopup(
                                true,
                                DensityUtils.dp2px(getContext(), -36),
                                0,
                                getContext(),
                                mCameraTv,
                                path,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the screenshot as a file URI with the text
                                        // handling type, then closes the popup and reports the
                                        // click.
                                        ShowPicActivity.startActivity(
                                                v.getContext(),
                                                "file://" + path,
                                                ShowPicActivity.PHOTO_TYPE,
                                                ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT,
                                                0
                                        );
                                        mPopWindow.dismiss();
                                        new ScreenshotReporter().reportHomePopupClick();
                                    }
                                }
                        )) {
                            new ScreenshotReporter().reportHomePopupShow();
                        }
                    }
                }, 500);
            }

            @Override
            public void onNotFound() {

            }
        });
    }

    @Override
    protected void createRootViewDone(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = mRootView;
        ADD_DISTANCE_TEXT_Y = DensityUtils.dp2px(SogouApplication.getInstance(), 1);
        ADD_DISTANCE_Y = DensityUtils.dp2px(SogouApplication.getInstance(), 11);
        initView();
        initListener();
        initAppBarAnimation();
        mPresenter = new EntryPresenterImpl(this);
        mPresenter.loadData();
        mPopWindow = new PhotoPopupHelper();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_translate;
    }

    @Override
    protected BasePresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Page hide is signalled on stop, pairing with the page show in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onPageHide();
    }

    /**
     * Runs once audio permission is granted: flag 0 goes through
     * TranslatorNavigator.openTranslator, and any other flag starts DialogueTranslatorActivity.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void goTranslator(int flag) {
        if (flag == 0) {
            TranslatorNavigator.openTranslator(getActivity(), 4, null, null, 1);
        } else {
            startActivity(new Intent().setClass(getActivity(), DialogueTranslatorActivity.class));
        }
    }

    /**
     * Both denial and never-ask-again only show the same long toast.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void audioDenied() {
        Toast.makeText(getContext(), R.string.permission_audio_unsure, Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void audioNerverAsked() {
        Toast.makeText(getContext(), R.string.permission_audio_unsure, Toast.LENGTH_LONG).show();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startCamera() {
        startActivity(new Intent().setClass(getActivity(), CameraActivity.class));
    }

    /**
     * Camera denial shows a long toast; never-ask-again shows the same text as a short one.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void cameraDenied() {
        Toast.makeText(getContext(), R.string.permission_camera_unsure, Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void cameraNerverAsked() {
        Toast.makeText(getContext(), R.string.permission_camera_unsure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        IflytekTts.getInstance().stop();
        mRecyclerView.clearOnScrollListeners();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EntryPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }
}
