/*
 * Counts feature use by firing fixed event names through Analytics.onEvent, with no arguments and
 * no return value. The class holds no state, so each call is independent. Ten methods count single
 * operations. Six sections (usual, content, phrases, phrasalVerbs, derivatives, origin) each get
 * four events: open and close, each in a "_user" and a "_num" form. The two forms are separate
 * events, so a caller that wants both must call both methods.
 */
package com.evrovan.translator.translate.report;

import com.evrovan.translator.app.analytics.Analytics;

public class UsageCounters {

    // 1. just for operation count
    //单词搜索
    public void countWordSearch() {
        // Only this fixed string is passed, and no word, language or count goes with the event.
        Analytics.onEvent("sogoutran_word_num");
    }

    //句子搜索
    public void countSentenceSearch() {
        Analytics.onEvent("sogoutran_sentence_num");
    }

    //中译英
    public void countZhToEnTranslate() {
        // Translation direction is not worked out here; the caller picks countZhToEnTranslate or
        // countEnToZhTranslate.
        Analytics.onEvent("sogoutran_zhtoen_num");
    }

    //英译中
    public void countEnToZhTranslate() {
        Analytics.onEvent("sogoutran_entozh_num");
    }

    //原文试听
    public void countOriginalAudioPlay() {
        // Original and translated audio are counted as separate events, and neither method plays
        // any audio itself.
        Analytics.onEvent("sogoutran_originaltext_audio_num");
    }

    //译文试听
    public void countTranslatedAudioPlay() {
        Analytics.onEvent("sogoutran_translatedtext_audio_num");
    }

    //复制
    public void countCopy() {
        Analytics.onEvent("sogoutran_copy_num");
    }

    //全屏
    public void countFullscreen() {
        Analytics.onEvent("sogoutran_fullscreen_num");
    }

    //纠错
    public void countCorrection() {
        Analytics.onEvent("sogoutran_correction_num");
    }

    //返回
    public void countReturn() {
        Analytics.onEvent("sogoutran_return_num");
    }

    // 2. 各模块打开/关闭的用户数和次数


    //常用 打开
    public void countUsualOpenUsers() {
        // Apart from the "_user" suffix, this works exactly like countUsualOpen. Nothing here
        // checks whether the event was already sent, so repeated calls fire it again.
        Analytics.onEvent("sogoutran_usual_open_user");
    }

    //常用 关闭
    public void countUsualCloseUsers() {
        Analytics.onEvent("sogoutran_usual_close_user");
    }

    //常用 打开
    public void countUsualOpen() {
        Analytics.onEvent("sogoutran_usual_open_num");
    }

    //常用 关闭
    public void countUsualClose() {
        Analytics.onEvent("sogoutran_usual_close_num");
    }



    //内容 打开
    public void countContentOpenUsers() {
        Analytics.onEvent("sogoutran_content_open_user");
    }

    //内容 关闭
    public void countContentCloseUsers() {
        Analytics.onEvent("sogoutran_content_close_user");
    }

    //内容 打开
    public void countContentOpen() {
        Analytics.onEvent("sogoutran_content_open_num");
    }

    //内容 关闭
    public void countContentClose() {
        Analytics.onEvent("sogoutran_content_close_num");
    }


    //短语 打开
    public void countPhrasesOpenUsers() {
        Analytics.onEvent("sogoutran_phrases_open_user");
    }

    //短语 关闭
    public void countPhrasesCloseUsers() {
        Analytics.onEvent("sogoutran_phrases_close_user");
    }

    //短语 打开
    public void countPhrasesOpen() {
        Analytics.onEvent("sogoutran_phrases_open_num");
    }

    //短语 关闭
    public void countPhrasesClose() {
        Analytics.onEvent("sogoutran_phrases_close_num");
    }



    //短语动词 打开
    public void countPhrasalVerbsOpenUsers() {
        // This event name spells phrasalVerbs in camel case, unlike the all-lower-case section
        // names used elsewhere in this class.
        Analytics.onEvent("sogoutran_phrasalVerbs_open_user");
    }

    //短语动词 关闭
    public void countPhrasalVerbsCloseUsers() {
        Analytics.onEvent("sogoutran_phrasalVerbs_close_user");
    }

    //短语动词 打开
    public void countPhrasalVerbsOpen() {
        Analytics.onEvent("sogoutran_phrasalVerbs_open_num");
    }

    //短语动词 关闭
    public void countPhrasalVerbsClose() {
        Analytics.onEvent("sogoutran_phrasalVerbs_close_num");
    }



    //衍生词 打开
    public void countDerivativesOpenUsers() {
        Analytics.onEvent("sogoutran_derivatives_open_user");
    }

    //衍生词 关闭
    public void countDerivativesCloseUsers() {
        Analytics.onEvent("sogoutran_derivatives_close_user");
    }

    //衍生词 打开
    public void countDerivativesOpen() {
        Analytics.onEvent("sogoutran_derivatives_open_num");
    }

    //衍生词 关闭
    public void countDerivativesClose() {
        Analytics.onEvent("sogoutran_derivatives_close_num");
    }



    //词源 打开
    public void countOriginOpenUsers() {
        Analytics.onEvent("sogoutran_origin_open_user");
    }

    //词源 关闭
    public void countOriginCloseUsers() {
        Analytics.onEvent("sogoutran_origin_close_user");
    }

    //词源 打开
    public void countOriginOpen() {
        Analytics.onEvent("sogoutran_origin_open_num");
    }

    //词源 关闭
    public void countOriginClose() {
        // Each close name matches its open name word for word except for "close" in place of
        // "open", and this holds for every section here.
        Analytics.onEvent("sogoutran_origin_close_num");
    }

}
