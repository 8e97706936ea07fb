/*
 * Receives a parsed NewsBody and pushes each non-null section of it to the WordContract.View. It
 * also records open and close toggles of six detail sections in usage counters. showResult first
 * hands any rare-word picture items to the view, then synonyms, phrases, phrasal verbs,
 * derivatives and origins, in that order. setTabState maps a section position from 0 to 5 to a log
 * method. Each log method increments an event counter on every call, but increments a users
 * counter only on the first such call of a day, tracked by a timestamp stored in Prefs under a key
 * for each section and direction.
 */
package com.evrovan.translator.translate.worddetail;

import android.text.format.DateUtils;

import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.bean.KeyValue;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.translate.report.UsageCounters;

import java.util.ArrayList;
import java.util.List;

public class WordPresenter implements WordContract.Presenter {
    private WordContract.View view;
    private UsageCounters stats;

    /**
     * Null until a result with rare words arrives.
     */
    private List<KeyValue> picItems;
    /**
     * Set to true once pictures are handed to the view; nothing here resets it.
     */
    private boolean picShown;

    /**
     * Starts as an empty NewsBody; it is replaced only by a non-null result.
     */
    private NewsBody result = new NewsBody();

    public WordPresenter(WordContract.View view) {
        this.view = view;

        stats = new UsageCounters();
    }

    /**
     * Returns null before any result with rare words.
     */
    public List<KeyValue> getPicItems() {
        return picItems;
    }

    public void onDestroy() {

    }

    @Override
    public void release() {
    }


    public void showResult(NewsBody result) {
        // A null result is ignored, so the previous result and view content remain.
        if (result == null) {
            return;
        }

        this.result = result;

        if (this.result.hasRareWords()) {
            picShown = true;
            // A new list is created for each result, so the view never receives a list the
            // presenter has changed earlier.
            picItems = new ArrayList<>();
            picItems.addAll(this.result.getRareWords());
            view.setPicHandler(picItems, true);
        }

        // Null sections are skipped, and the view keeps whatever it showed for them before.
        if (this.result.getSynonyms() != null) {
            view.showContentView(this.result.getSynonyms());
        }

        if (this.result.getPhrases() != null) {
            view.showPhrases(this.result.getPhrases());
        }

        if (this.result.getPhrasalVerbs() != null) {
            view.showPhrasesVerbs(this.result.getPhrasalVerbs());
        }

        if (this.result.getDerivatives() != null) {
            view.showDerivatives(this.result.getDerivatives());
        }

        if (this.result.getOrigins() != null) {
            view.showOrigin(this.result.getOrigins());
        }
    }

    public void setTabState(boolean checked, int pos) {
        // Positions outside 0 to 5 are ignored.
        switch (pos) {
            case 0:
                logUsual(checked);
                break;
            case 1:
                logContent(checked);
                break;
            case 2:
                logPhrases(checked);
                break;
            case 3:
                logPhrasesVerbs(checked);
                break;
            case 4:
                logDerivatives(checked);
                break;
            case 5:
                logOrigin(checked);
                break;
        }
    }

    public boolean isPicShown() {
        return picShown;
    }

    // each action is counted every time, its user counter at most once a day
    private void logUsual(boolean isOpen) {
        if (isOpen) {
            stats.countUsualOpen();

            // Zero means no stamp was ever stored. Example: a stamp from yesterday fails isToday,
            // so this call stores the current time and counts a user; a second open today finds
            // today's stamp and counts nothing more.
            long time = Prefs.getInstance().getLong("day_usual_open", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                // The stamp is written before the users counter is incremented.
                Prefs.getInstance().putLong2("day_usual_open", System.currentTimeMillis());
                stats.countUsualOpenUsers();
            }
        } else {
            // Closing keeps its own stamp, so an open and a close on the same day each count a
            // user once.
            stats.countUsualClose();

            long time = Prefs.getInstance().getLong("day_usual_close", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_usual_close", System.currentTimeMillis());
                stats.countUsualCloseUsers();
            }
        }
    }

    /**
     * Same daily pattern as logUsual, with the content keys and counters.
     */
    private void logContent(boolean isOpen) {
        if (isOpen) {
            stats.countContentOpen();

            long time = Prefs.getInstance().getLong("day_content_open", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_content_open", System.currentTimeMillis());
                stats.countContentOpenUsers();
            }
        } else {
            stats.countContentClose();

            long time = Prefs.getInstance().getLong("day_content_close", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_content_close", System.currentTimeMillis());
                stats.countContentCloseUsers();
            }
        }
    }

    /**
     * Same daily pattern for phrases. Changing these keys would make the stored stamps unreadable,
     * and the users counters would fire again that day.
     */
    private void logPhrases(boolean isOpen) {
        if (isOpen) {
            stats.countPhrasesOpen();

            long time = Prefs.getInstance().getLong("day_PHRASES_open", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_PHRASES_open", System.currentTimeMillis());
                stats.countPhrasesOpenUsers();
            }
        } else {
            stats.countPhrasesClose();

            long time = Prefs.getInstance().getLong("day_PHRASES_close", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_PHRASES_close", System.currentTimeMillis());
                stats.countPhrasesCloseUsers();
            }
        }
    }

    /**
     * Same daily pattern for phrasal verbs, with its own pair of keys.
     */
    private void logPhrasesVerbs(boolean isOpen) {
        if (isOpen) {
            stats.countPhrasalVerbsOpen();

            long time = Prefs.getInstance().getLong("day_phrases_verbs_open", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_phrases_verbs_open", System.currentTimeMillis());
                stats.countPhrasalVerbsOpenUsers();
            }
        } else {
            stats.countPhrasalVerbsClose();

            long time = Prefs.getInstance().getLong("day_phrases_verbs_close", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_phrases_verbs_close", System.currentTimeMillis());
                stats.countPhrasalVerbsCloseUsers();
            }
        }
    }

    /**
     * Same daily pattern for derivatives.
     */
    private void logDerivatives(boolean isOpen) {
        if (isOpen) {
            stats.countDerivativesOpen();

            long time = Prefs.getInstance().getLong("day_derivatives_open", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_derivatives_open", System.currentTimeMillis());
                stats.countDerivativesOpenUsers();
            }
        } else {
            stats.countDerivativesClose();

            long time = Prefs.getInstance().getLong("day_derivatives_close", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_derivatives_close", System.currentTimeMillis());
                stats.countDerivativesCloseUsers();
            }
        }
    }

    /**
     * Same daily pattern for origins; position 5 in setTabState leads here.
     */
    private void logOrigin(boolean isOpen) {
        if (isOpen) {
            stats.countOriginOpen();

            long time = Prefs.getInstance().getLong("day_origin_open", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_origin_open", System.currentTimeMillis());
                stats.countOriginOpenUsers();
            }
        } else {
            stats.countOriginClose();

            long time = Prefs.getInstance().getLong("day_origin_close", 0L);
            if ((time == 0) || (!DateUtils.isToday(time))) {
                Prefs.getInstance().putLong2("day_origin_close", System.currentTimeMillis());
                stats.countOriginCloseUsers();
            }
        }
    }
}
