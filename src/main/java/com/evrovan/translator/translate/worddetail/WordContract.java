/*
 * Declares what the word-detail presenter and view exchange. The presenter adds nothing to
 * BasePresenter, and the view receives each section of an entry as a list, plus picture items for
 * inline placeholders.
 */
package com.evrovan.translator.translate.worddetail;

import android.support.annotation.NonNull;

import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.KeyValue;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.bean.DictionaryDetail;

import java.util.List;

public class WordContract {
    interface Presenter extends BasePresenter {

    }

    interface View {
        void showContentView(@NonNull List<DictionaryDetail.Synonyms> contents);

        /**
         * isShow tells the view whether the items' pictures should be drawn.
         */
        void setPicHandler(List<KeyValue> items, boolean isShow);

        void showPhrases(@NonNull List<NewsBody.Image> phrases);

        void showPhrasesVerbs(@NonNull List<NewsBody.Video> phrasesVerbs);

        void showDerivatives(@NonNull List<NewsBody.Link> derivatives);

        void showOrigin(@NonNull List<NewsBody.Tag> origins);
    }
}
