/*
 * Builds the dictionary detail page for one translation result. Each show method turns one list
 * from the parsed entry into a collapsible section, and an empty list adds nothing. Sections are
 * stacked into mFatherLayout in the order they are called, each followed by a thin separator, and
 * each is stored in a fixed slot of mCollapsibleLayouts, from 0 (usual meanings) to 5 (origin).
 * Text is formatted by mFormatter and, when pictures are enabled, drawn through mPicHandler, so
 * setPicHandler must run before a section is built for pictures to appear in it. Expand taps post
 * the slot number and pass the state to the presenter, while FlagSettings events for this page
 * reapply stored states to every slot that was built.
 */
package com.evrovan.translator.translate.worddetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.base.BaseFragment;
import com.evrovan.translator.base.IndexedValue;
import com.evrovan.translator.bean.FlagSettings;
import com.evrovan.translator.bean.KeyValue;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.bean.SentenceBundle;
import com.evrovan.translator.bean.StatsBean;
import com.evrovan.translator.bean.DictionaryDetail;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.style.ItalicStyle;
import com.evrovan.translator.utils.text.TextFormatter;
import com.evrovan.translator.utils.style.TextStyleManager;
import com.evrovan.translator.widgets.CollapsibleLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also an event-bus subscriber through onCollapseStates; it is registered in createRootViewDone
 * and unregistered in onDestroy, so events only arrive between those two calls.
 */
public class WordDetailFragment extends BaseFragment implements WordContract.View {

    /**
     * Vertical container that holds every section and separator, in call order; it must be found
     * in createRootViewDone before any show method runs.
     */
    private LinearLayout mFatherLayout;
    private WordPresenter mPresenter;
    private PicSpanRenderer mPicHandler;
    public static final String WORD_DETAIL_PAGE = "word_detail_page";
    public static final String WORD_DETAIL_DATA = "word_detail_data";
    /**
     * Page position read from the arguments; it selects this page's result from the parent
     * fragment and filters incoming FlagSettings events.
     */
    private int mPage;
    /**
     * One slot per section type, indexed 0 to 5 to match the slot numbers passed to
     * addToFatherView and read back in onCollapseStates.
     */
    private final CollapsibleLayout[] mCollapsibleLayouts = new CollapsibleLayout[6];
    private TextFormatter mFormatter = TextFormatter.getInstance();

    /**
     * The position is stored in the arguments rather than a field, so it is still there when the
     * system recreates the fragment and createRootViewDone reads it back.
     */
    public static WordDetailFragment newInstance(int position) {
        WordDetailFragment fragment = new WordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(WORD_DETAIL_PAGE, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    //简单释义，总是新建显示，没有动态逻辑显示
    // 其他组件每个出现在前一个组件下方
    public void showUsualView(List<SentenceBundle> sentences) {
        // A null list throws here. An empty one builds no section, so slot 0 stays null and
        // onCollapseStates skips it.
        if (sentences.size() == 0) {
            return;
        }
        // A new section is built on every call, so calling this twice stacks two sections on
        // screen.
        CollapsibleLayout usualLayout = new CollapsibleLayout(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        usualLayout.setTitleText("简单释义");
        usualLayout.setCustomView(content, true);
        for (int i = 0; i < sentences.size(); i++) {
            SentenceBundle s = sentences.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dict_usual, content, false);
            TextView usualText1 = (TextView) view.findViewById(R.id.usual_text1);
            // A row with an empty title hides its first line instead of leaving a blank gap.
            if (!TextUtils.isEmpty(s.getTitle())) {
                usualText1.setText(s.getTitle());
            } else {
                usualText1.setVisibility(View.GONE);
            }
            TextView usualText2 = (TextView) view.findViewById(R.id.usual_text2);
            // When the sentence list is null, the second line keeps whatever text the inflated
            // layout gave it.
            if (s.getSentences() != null) {
                StringBuilder textContent = new StringBuilder();
                for (int j = 0; j < s.getSentences().size(); j++) {
                    // The last sentence gets no separator, so the texts "a", "b" and "c" become
                    // "a/b/c".
                    if (j == s.getSentences().size() - 1) {
                        textContent.append(s.getSentences().get(j).getText());
                    } else {
                        textContent.append(s.getSentences().get(j).getText() + "/");
                    }
                }
                // When pictures are enabled the formatted text goes through the picture handler,
                // which also sets it on the view.
                if (!mPicHandler.isEnabled()) {
                    usualText2.setText(mFormatter.format(textContent));
                } else {
                    mPicHandler.setTextWithPics(usualText2, mFormatter.format(textContent), getActivity());
                }
            }
            content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        // The 15 dp is converted to pixels for this screen and adds space below the last row.
        content.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 15.0f));
        addToFatherView(usualLayout, 0);
    }

    /**
     * Registers the section under its slot, appends it to mFatherLayout, and adds a 0.5 dp
     * separator line after it. On every expand or collapse, the slot number is posted as a
     * StatsBean section and passed to the presenter as the tab state. Calling this twice with the
     * same slot replaces the array entry but leaves both views on screen.
     */
    private void addToFatherView(final CollapsibleLayout usualLayout, final int index) {
        // The listener captures index, so each section reports its own slot no matter when it is
        // toggled.
        usualLayout.setListener(new CollapsibleLayout.ExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                // This IndexedValue<StatsBean> also reaches onCollapseStates because the bus
                // matches on the event class, IndexedValue; the instanceof check there drops it.
                StatsBean bean = new StatsBean();
                bean.section = index;
                EventBusHelper.postEvent(new IndexedValue<StatsBean>(bean));
                mPresenter.setTabState(isExpand,index);
            }
        });
        mCollapsibleLayouts[index] = usualLayout;
        mFatherLayout.addView(usualLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getActivity(), 0.5f)));
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_eeeeee));
        mFatherLayout.addView(view);
    }

    /**
     * Inserts the italic open tag at textStartAt and appends the close tag at the end. Everything
     * from textStartAt to the current end is wrapped, and the tags are resolved later by
     * mFormatter.format.
     */
    private void makeItalicColor(int textStartAt, SpannableStringBuilder spannableTextBuilder) {
        // Inserting the open tag shifts all later text to the right. For "ab\ncd" with textStartAt
        // 3, the result is "ab\n", then the open tag, then "cd", then the close tag.
        spannableTextBuilder.insert(textStartAt, TextStyleManager.getInstance().getOpenTag(ItalicStyle.class));
        spannableTextBuilder.append(TextStyleManager.getInstance().getCloseTag(ItalicStyle.class));

    }

    public WordFragment getFatherFragment() {
        // Throws ClassCastException if the parent is not a WordFragment; when the fragment is not
        // nested, the parent is null and getResult fails.
        return (WordFragment) getParentFragment();
    }

    //每个词性和词的意思 词性和词意放在不放在列表中都可以
    @Override
    public void showContentView(final List<DictionaryDetail.Synonyms> synonyms) {
        // A null list throws here. An empty list leaves slot 1 empty.
        if (synonyms.size() == 0) {
            return;
        }
        CollapsibleLayout contentLayout = new CollapsibleLayout(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setTitleText("释义");
        contentLayout.setCustomView(content, true);
        // One block is built per part of speech, and each holds its numbered items.
        for (int i = 0; i < synonyms.size(); i++) {//各个词性
            DictionaryDetail.Synonyms baseInfo = synonyms.get(i);
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dict_content, content, false);
            TextView contentText1 = (TextView) view.findViewById(R.id.content_text1);//词性
            // The part-of-speech label is set to VISIBLE explicitly as well as hidden, so every
            // row state comes from the data rather than from the layout default.
            if (!TextUtils.isEmpty(baseInfo.getPos())) {
                contentText1.setText(baseInfo.getPos());
                contentText1.setVisibility(View.VISIBLE);
            } else {
                contentText1.setVisibility(View.GONE);
            }
            TextView contentText2 = (TextView) view.findViewById(R.id.content_text_info);
            if (baseInfo.getWords() != null) {
                StringBuilder textContent = new StringBuilder();
                for (int j = 0; j < baseInfo.getWords().size(); j++) {
                    // The words are joined with no separator, so ["run", "ran"] gives "runran".
                    textContent.append(baseInfo.getWords().get(j));
                }
                // A list whose words are all empty is hidden the same way as a null list.
                if (TextUtils.isEmpty(textContent)) {
                    contentText2.setVisibility(View.GONE);
                } else {
                    contentText2.setText(mFormatter.format(textContent));
                    contentText2.setVisibility(View.VISIBLE);
                }
            } else {
                contentText2.setVisibility(View.GONE);
            }
            TextView contentAS = (TextView) view.findViewById(R.id.content_as);//原型
            // The header line from the result is shown only above the first part of speech; every
            // later block hides it.
            if (i == 0) {
                // getResult asks the parent fragment again, so a null result or an empty header
                // hides the line.
                String source = getResult() == null ? null : getResult().getHeaderInfo();
                if (getResult() == null || TextUtils.isEmpty(source)) {
                    contentAS.setVisibility(View.GONE);
                } else {
                    contentAS.setText(mFormatter.format(source));
                    contentAS.setVisibility(View.VISIBLE);
                }
            } else {
                contentAS.setVisibility(View.GONE);
            }
            if (baseInfo.getItems() != null) {//将每一个词根和其他信息项 组成一个列表
                for (int j = 0; j < baseInfo.getItems().size(); j++) {//可以拿到所有的list,没有再进行获取
                    DictionaryDetail.Wordbook contentItem = baseInfo.getItems().get(j);
                    LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dict_content_item, view, false);
                    TextView contentNo = (TextView) item.findViewById(R.id.content_no);//数字
                    // A number of 0 uses INVISIBLE rather than GONE, so the view still takes its
                    // width and the item text stays aligned with the numbered items.
                    if (contentItem.getNumber() == 0) {
                        contentNo.setVisibility(View.INVISIBLE);
                    } else {
                        contentNo.setText(contentItem.getNumber() + "");
                        contentNo.setVisibility(View.VISIBLE);
                    }
                    TextView contentTV = (TextView) item.findViewById(R.id.content_tv);//词根
                    DictionaryDetail.Definition def = contentItem.getDefinition();
                    SpannableStringBuilder spld = new SpannableStringBuilder();
                    // If the definition is null, textStartAt stays 0 and the italic tags wrap the
                    // whole text, examples included.
                    int textStartAt = 0;
                    if (def != null) {
                        if (!TextUtils.isEmpty(def.getPhonetic())) {
                            spld.append(def.getPhonetic() + "\n");
                        }
                        if (!TextUtils.isEmpty(def.getWord())) {
                            spld.append(def.getWord() + "\n");
                        }
                        if (!TextUtils.isEmpty(def.getMeaning())) {
                            spld.append(def.getMeaning() + "\n");
                        }
                        // Marks where the examples begin. Phonetic "/r/" and word "run" give
                        // "/r/\n" plus "run\n", so textStartAt is 8 and only the text after that
                        // is italic.
                        textStartAt = spld.length();
                    }
                    //词根对应的原句
                    List<DictionaryDetail.Example> example = contentItem.getExamples();
                    if (example != null) {
                        for (int k = 0; k < example.size(); k++) {//一个词义的例子可以由多行内容组成
                            DictionaryDetail.Example sentenceText = example.get(k);
                            // The last example gets no trailing newline, so the text does not end
                            // with an empty line.
                            if (k == example.size() - 1) {
                                if (!TextUtils.isEmpty(sentenceText.getSentence())) {
                                    spld.append(sentenceText.getSentence());
                                }
                                if (!TextUtils.isEmpty(sentenceText.getTranslation())) {
                                    spld.append(sentenceText.getTranslation());
                                }
                            } else {
                                if (!TextUtils.isEmpty(sentenceText.getSentence())) {
                                    spld.append(sentenceText.getSentence() + "\n");
                                }
                                if (!TextUtils.isEmpty(sentenceText.getTranslation())) {
                                    spld.append(sentenceText.getTranslation() + "\n");
                                }

                            }
                            // Runs once per example, always with the same textStartAt. With two
                            // examples, two open tags sit at that offset and two close tags end
                            // the text.
                            makeItalicColor(textStartAt, spld);
                        }
                    }
                    // This block checks mPresenter.isPicShown(), while the rest of the fragment
                    // checks mPicHandler.isEnabled().
                    if (!mPresenter.isPicShown()) {
                        contentTV.setText(mFormatter.format(spld));
                    } else {
                        mPicHandler.setTextWithPics(contentTV, mFormatter.format(spld), getActivity());
                    }
                    // Each definition becomes its own row, holding a phonetic line and a word
                    // line, added under the item text.
                    List<DictionaryDetail.Definition> definitions = contentItem.getDefinitions();//每行音标 翻译 都是一个整体
                    if (definitions != null) {
                        for (int k = 0; k < definitions.size(); k++) {
                            View proItem = LayoutInflater.from(getActivity()).inflate(R.layout.dict_content_pro_item, item, false);
                            View contentDetailNo = proItem.findViewById(R.id.content_detail_no);
                            DictionaryDetail.Definition proInfo = definitions.get(k);
                            // Only the first definition row shows its marker. Later rows keep the
                            // marker's space with INVISIBLE so their text lines up.
                            if (k == 0) {
                                contentDetailNo.setVisibility(View.VISIBLE);//数字
                            } else {
                                contentDetailNo.setVisibility(View.INVISIBLE);

                            }
                            TextView contentDetail1 = (TextView) proItem.findViewById(R.id.content_detail1);
                            TextView contentDetail2 = (TextView) proItem.findViewById(R.id.content_detail2);
                            // In both branches an empty word or phonetic is skipped, and the view
                            // keeps the text its layout gave it. The word gets a trailing newline.
                            if (!mPicHandler.isEnabled()) {
                                if (!TextUtils.isEmpty(proInfo.getWord()))
                                    contentDetail2.setText(mFormatter.format(proInfo.getWord() + "\n"));
                                if (!TextUtils.isEmpty(proInfo.getPhonetic()))
                                    contentDetail1.setText(mFormatter.format(proInfo.getPhonetic()));
                            } else {
                                if (!TextUtils.isEmpty(proInfo.getWord()))
                                    mPicHandler.setTextWithPics(contentDetail2, mFormatter.format(proInfo.getWord() + "\n"), getActivity());
                                if (!TextUtils.isEmpty(proInfo.getPhonetic()))
                                    mPicHandler.setTextWithPics(contentDetail1, mFormatter.format(proInfo.getPhonetic()), getActivity());
                            }
                            item.addView(proItem);

                        }
                    }
                    //每个音标动词型 里面的 简要和例句
                    List<DictionaryDetail.Meaning> listMean = contentItem.getMeanings();
                    if (listMean != null) {//拿到list，展示每个list
                        for (int k = 0; k < listMean.size(); k++) {
                            // A fresh builder is used for each meaning, so italic tags never cross
                            // into the next meaning's view.
                            final SpannableStringBuilder spl = new SpannableStringBuilder();
                            final DictionaryDetail.Meaning meanInfo = listMean.get(k);
                            final View mean = LayoutInflater.from(getActivity()).inflate(R.layout.dict_content_item_detail, item, false);
                            final TextView contentItemText = (TextView) mean.findViewById(R.id.content_item_text);
                            //展示音标 词性，词义
                            DictionaryDetail.Definition detailItem = meanInfo.getDefinition();
                            if (detailItem != null) {
                                if (!TextUtils.isEmpty(detailItem.getPhonetic())) {
                                    spl.append(detailItem.getPhonetic() + "\n");
                                }
                                if (!TextUtils.isEmpty(detailItem.getWord())) {
                                    spl.append(detailItem.getWord() + "\n");
                                }
                            }
                            // Examples start right after the phonetic and word lines. With a null
                            // definition this is 0, and the italic covers everything.
                            int meaningStartAt = spl.length();
                            //展示每一个词义的例句
                            List<DictionaryDetail.Example> sentence = meanInfo.getExamples();
                            if (sentence != null) {
                                for (DictionaryDetail.Example sentenceInfo : sentence) {//从examplebean中取一个一个
                                    if (!TextUtils.isEmpty(sentenceInfo.getSentence())) {
                                        spl.append(sentenceInfo.getSentence() + "\n");
                                    }
                                    if (!TextUtils.isEmpty(sentenceInfo.getTranslation())) {
                                        spl.append(sentenceInfo.getTranslation() + "\n");
                                    }
                                    // Here too the tags are added once per example at the same
                                    // start offset, and every example line, the last one included,
                                    // ends with a newline.
                                    makeItalicColor(meaningStartAt, spl);
                                }
                            }


                            if (!mPicHandler.isEnabled()) {
                                contentItemText.setText(mFormatter.format(spl));
                            } else {
                                mPicHandler.setTextWithPics(contentItemText, mFormatter.format(spl), getActivity());
                            }
                            item.addView(mean);
                        }
                    }
                    // The item is added only after its definition rows and meaning views are
                    // attached, so they appear in the order they were built.
                    view.addView(item);
                }
            }
            // Blocks are added in list order under the section's content.
            content.addView(view);
        }
        content.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 15.0f));
        // Slot 1; its expand state is read with isContentExpanded in onCollapseStates.
        addToFatherView(contentLayout, 1);
    }


    @Override
    public void showPhrases(@NonNull List<NewsBody.Image> images) {
        // An empty list builds nothing and leaves slot 2 null.
        if (images.size() > 0) {
            CollapsibleLayout phrasesLayout = new CollapsibleLayout(getActivity());
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            phrasesLayout.setTitleText("短语");
            phrasesLayout.setCustomView(content, false);
            for (int i = 0; i < images.size(); i++) {
                NewsBody.Image image = images.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dict_phrases_item, content, false);
                TextView phrasesText = (TextView) view.findViewById(R.id.dict_phraser_text);
                if (!mPicHandler.isEnabled()) {
                    phrasesText.setText(mFormatter.format(image.getText()));
                } else {
                    mPicHandler.setTextWithPics(phrasesText, mFormatter.format(image.getText()), getActivity());
                }
                content.addView(view);
            }
            // Slot 2, matched to isPhrasesExpanded in onCollapseStates.
            addToFatherView(phrasesLayout, 2);
        }
    }

    @Override
    public void showPhrasesVerbs(@NonNull List<NewsBody.Video> videos) {
        // An empty list builds nothing and leaves slot 3 null.
        if (videos.size() > 0) {
            CollapsibleLayout phrasesVerbsLayout = new CollapsibleLayout(getActivity());
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            phrasesVerbsLayout.setTitleText("短语动词");
            phrasesVerbsLayout.setCustomView(content, false);

            for (int i = 0; i < videos.size(); i++) {
                NewsBody.Video video = videos.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dict_phrases_item, content, false);
                TextView phrasesVerbsText = (TextView) view.findViewById(R.id.dict_phraser_text);
                phrasesVerbsText.setText(video.getText());

                // The formatted text below replaces the raw text set just above.
                if (!mPicHandler.isEnabled()) {
                    phrasesVerbsText.setText(mFormatter.format(video.getText()));
                } else {
                    mPicHandler.setTextWithPics(phrasesVerbsText, mFormatter.format(video.getText()), getActivity());
                }
                content.addView(view);
            }
            // Slot 3, matched to isPhrasalVerbsExpanded in onCollapseStates.
            addToFatherView(phrasesVerbsLayout, 3);
        }

    }


    @Override
    public void showDerivatives(@NonNull List<NewsBody.Link> derivatives) {
        // An empty list returns early and leaves slot 4 null.
        if (derivatives.size() == 0) {
            return;
        }
        CollapsibleLayout derivativesLayout = new CollapsibleLayout(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        derivativesLayout.setTitleText("派生词");
        derivativesLayout.setCustomView(content, false);

        for (int i = 0; i < derivatives.size(); i++) {
            NewsBody.Link derivative = derivatives.get(i);
            // Derivatives use the same row layout as origins.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dict_origin_item, content, false);
            TextView derivativesText = (TextView) view.findViewById(R.id.dict_origin_text);
            if (!mPicHandler.isEnabled()) {
                derivativesText.setText(mFormatter.format(derivative.getText()));
            } else {
                mPicHandler.setTextWithPics(derivativesText, mFormatter.format(derivative.getText()), getActivity());
            }
            content.addView(view);
        }
        // Slot 4, matched to isDerivativesExpanded in onCollapseStates.
        addToFatherView(derivativesLayout, 4);
    }


    /**
     * Runs on the main thread because it changes view visibility. Only events whose index equals
     * mPage act. Each slot follows its section's flag, from 0 (usual meanings) to 5 (origin).
     * Null slots are sections that were never added and are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCollapseStates(IndexedValue<FlagSettings> states){
        // Bus events are matched on the class IndexedValue only, so this check is what keeps out
        // the StatsBean events that addToFatherView posts.
        if (states.value instanceof FlagSettings){
            // Several pages can be alive at once, and each receives every event, so the index
            // keeps one page's flags from collapsing another page.
            if (states.getIndex() == mPage) {
                FlagSettings bean = states.getValue();
                if (mCollapsibleLayouts[0] != null) {
                    if (bean.isUsualExpanded()) {
                        mCollapsibleLayouts[0].changeContentVisible(true);
                    } else {
                        mCollapsibleLayouts[0].changeContentVisible(false);
                    }
                }
                if (mCollapsibleLayouts[1] != null) {
                    if (bean.isContentExpanded()) {
                        mCollapsibleLayouts[1].changeContentVisible(true);
                    } else {
                        mCollapsibleLayouts[1].changeContentVisible(false);
                    }
                }
                if (mCollapsibleLayouts[2] != null) {
                    if (bean.isPhrasesExpanded()) {
                        mCollapsibleLayouts[2].changeContentVisible(true);
                    } else {
                        mCollapsibleLayouts[2].changeContentVisible(false);
                    }
                }
                if (mCollapsibleLayouts[3] != null) {
                    if (bean.isPhrasalVerbsExpanded()) {
                        mCollapsibleLayouts[3].changeContentVisible(true);
                    } else {
                        mCollapsibleLayouts[3].changeContentVisible(false);
                    }
                }
                if (mCollapsibleLayouts[4] != null) {
                    if (bean.isDerivativesExpanded()) {
                        mCollapsibleLayouts[4].changeContentVisible(true);
                    } else {
                        mCollapsibleLayouts[4].changeContentVisible(false);
                    }
                }
                if (mCollapsibleLayouts[5] != null) {
                    if (bean.isOriginExpanded()) {
                        mCollapsibleLayouts[5].changeContentVisible(true);
                    } else {
                        mCollapsibleLayouts[5].changeContentVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void showOrigin(@NonNull List<NewsBody.Tag> origins) {
        // An empty list returns early and leaves slot 5 null.
        if (origins.size() == 0) {
            return;
        }
        CollapsibleLayout originLayout = new CollapsibleLayout(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        originLayout.setTitleText("词源");
        originLayout.setCustomView(content, false);

        for (int i = 0; i < origins.size(); i++) {
            NewsBody.Tag origin = origins.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dict_origin_item, content, false);
            final TextView originText = (TextView) view.findViewById(R.id.dict_origin_text);
            if (!mPicHandler.isEnabled()) {
                originText.setText(mFormatter.format(origin.getText()));
            } else {
                mPicHandler.setTextWithPics(originText, mFormatter.format(origin.getText()), getActivity());
            }
            content.addView(view);
        }
        // Slot 5, matched to isOriginExpanded in onCollapseStates.
        addToFatherView(originLayout, 5);
    }

    @Override
    public void setPicHandler(List<KeyValue> picItems, boolean enable) {
        // A false flag changes nothing, so once pictures are turned on they stay on for this
        // fragment. The items are taken from the presenter.
        if (enable) {
            mPicHandler.setEnabled(true);
            mPicHandler.setPicItems(mPresenter.getPicItems());
        }
    }

    public void showSupport() {
        // Appended below the sections present at call time; any section added later would appear
        // under this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_oxford_support, mFatherLayout, false);
        mFatherLayout.addView(view);
    }

    @Override
    protected void createRootViewDone(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check keeps a second root-view creation on the same instance from registering it
        // twice.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
        // Must come before the presenter is asked to show the result, because every section is
        // added to this layout.
        mFatherLayout = (LinearLayout) mRootView.findViewById(R.id.detail_father);
        mPresenter = new WordPresenter(this);
        mPresenter.onDestroy();
        // Created before showResult because every show method reads mPicHandler.isEnabled().
        mPicHandler = new PicSpanRenderer();
        // Read before getResult, which looks up the parent's result by this page number.
        mPage = getArguments().getInt(WORD_DETAIL_PAGE);
        // Hands this page's result from the parent fragment to the presenter; every field used by
        // the show methods is set by now.
        mPresenter.showResult(getResult());
    }

    /**
     * Returns whatever the parent holds for mPage, which may be null; showContentView checks for
     * null before reading the header.
     */
    private NewsBody getResult() {
        return getFatherFragment().getTransResult(mPage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_word_detail;
    }

    @Override
    protected BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in createRootViewDone, so no collapse events reach the
        // fragment after it is destroyed.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
