/*
 * Shows one dictionary entry as a row of tag tabs, each switching a child WordDetailFragment in
 * the word_father container. initData parses the JSON string passed to newInstance with a
 * DictionaryParser. Its word list becomes the tab titles. Its usual data goes to the host
 * TextTranslatorActivity, together with a PicSpanRenderer that is enabled only when rare words
 * exist. A tab click restyles the old and new tab views and calls showFragment, which creates
 * detail fragments lazily, caches them by index and hides the current one before showing the
 * chosen one. The host must be a TextTranslatorActivity.
 */
package com.evrovan.translator.translate.worddetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.BaseFragment;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.parser.DictionaryParser;
import com.evrovan.translator.translate.TextTranslatorActivity;
import com.evrovan.translator.utils.text.TextFormatter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class WordFragment extends BaseFragment {
    /**
     * Tab titles, never null after initData.
     */
    private List<String> mTabList;
    /**
     * Detail fragments keyed by tab index; an entry is added the first time its tab is shown.
     */
    private SparseArray<WordDetailFragment> mDetailFragmentMap;
    /**
     * Index of the tab styled as selected; mCurrentPage is the index of the fragment to hide on
     * the next switch.
     */
    private int mLastTabPos = 0;
    private int mCurrentPage = 0;
    private final TextFormatter mFormatter = TextFormatter.getInstance();
    private TagFlowLayout mFlowLayout;
    private TextTranslatorActivity mActivity;
    private DictionaryParser mParser;

    public static WordFragment newInstance(String data) {
        WordFragment fragment = new WordFragment();
        Bundle args = new Bundle();
        // initData reads the data back under the same key.
        args.putString(WordDetailFragment.WORD_DETAIL_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity makes this cast throw ClassCastException.
        mActivity = (TextTranslatorActivity) activity;
    }

    @Override
    protected void createRootViewDone(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFlowLayout = (TagFlowLayout) mRootView.findViewById(R.id.detail_tabs);
        // Must run before the adapter is built, because the adapter and getView read mTabList.
        initData();
        final TagAdapter<String> adapter = new TagAdapter<String>(mTabList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.translate_detail_title, mFlowLayout, false);
                tv.setText(mFormatter.format(mTabList.get(position)));
                return tv;
            }
        };

        mFlowLayout.setAdapter(adapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A click on the already selected tab changes nothing and returns false.
                if (mLastTabPos != position) {
                    View lastView = parent.getChildAt(mLastTabPos);
                    changeSelectedStatus(lastView, false);
                    mLastTabPos = position;
                    changeSelectedStatus(view, true);
                    showFragment(position);
                    return true;
                }
                return false;
            }
        });
        // the first tab starts out selected once the tags are laid out
        mFlowLayout.post(new Runnable() {
            @Override
            public void run() {
                // With no tags nothing is styled.
                int count = adapter.getCount();
                if (count > 0) {
                    for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                        View view = mFlowLayout.getChildAt(i);
                        if (i == 0) {
                            changeSelectedStatus(view, true);
                        } else {
                            changeSelectedStatus(view, false);
                        }
                    }
                }
            }
        });
        // On this first call mCurrentPage is 0 and the map already holds the new fragment, so the
        // transaction hides and then shows that same fragment.
        showFragment(0);
    }

    @Nullable
    public NewsBody getTransResult(int position) {
        List<NewsBody> result = mParser.getEntries();
        // Returns null when the parser has no entries or the position is past the end; a negative
        // position would throw.
        return result != null && result.size() > position ? mParser.getEntries().get(position) : null;
    }

    private void showFragment(int index) {
        if (mDetailFragmentMap == null) {
            mDetailFragmentMap = new SparseArray<>();
        }
        WordDetailFragment fragment = mDetailFragmentMap.get(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = WordDetailFragment.newInstance(index);
            mDetailFragmentMap.put(index, fragment);
            transaction.add(R.id.word_father, fragment);
        }
        // Only one detail fragment is visible at a time; fragments created earlier stay added but
        // hidden.
        transaction.hide(mDetailFragmentMap.get(mCurrentPage)).show(fragment);
        transaction.commit();
        mCurrentPage = index;
    }

    private void initData() {
        mParser = new DictionaryParser();
        // Concatenating with "" turns a missing argument into the text "null" instead of a null
        // string.
        mParser.parseBody(ResponseBody.create(MediaType.parse("application/json"), "" + getArguments().getString(WordDetailFragment.WORD_DETAIL_DATA)));

        mTabList = mParser.getWords();
        // An empty list keeps the adapter and its getView working when the parser found no words.
        if (mTabList == null) {
            mTabList = new ArrayList<>();
        }

        // Without rare words the renderer stays disabled and sets plain text.
        PicSpanRenderer picHandler = new PicSpanRenderer();
        if (mParser.hasRarelyWord()) {
            picHandler.setEnabled(true);
            picHandler.setPicItems(mParser.getRarelyWordList());
        }
        mActivity.showUsualView(mParser.getUsuals(), picHandler);
    }

    private void changeSelectedStatus(View view, boolean isSelected) {
        // Each tab view must contain an oxford_title TextView, or this throws.
        TextView textView = (TextView) view.findViewById(R.id.oxford_title);
        if (isSelected) {
            // Selected tabs get white text on green; the rest get grey text on grey.
            textView.setTextColor(SogouApplication.getInstance().getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.green_rectangle);
        } else {
            textView.setTextColor(SogouApplication.getInstance().getResources().getColor(R.color.text_666666));
            view.setBackgroundResource(R.drawable.gray_rectangle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_word;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
