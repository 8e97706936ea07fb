/*
 * A plain holder for one entry with getters and setters. Phrases, phrasal verbs, derivatives and
 * origins each use a nested class holding a single text. Whether rare words exist is a separate
 * int flag, kept apart from the rareWords list.
 */
package com.evrovan.translator.bean;

import java.util.List;

/** A dictionary entry: the word, its header info, whether it has rare words and which, its
 *  pronunciation and phonetic, usual meanings (sentences), the detail per part of speech
 *  (synonyms), phrases, phrasal verbs, derivatives and origins. */
public class NewsBody {
    private String word;
    private String headerInfo;
    /**
     * Each KeyValue pairs a picture path as its key with the rare word as its value.
     */
    private List<KeyValue> rareWords;
    private String pronunciation;
    private String phonetic;
    /**
     * Each bundle is one titled group whose sentences are shown joined.
     */
    private List<SentenceBundle> sentences;
    /**
     * One Synonyms per part of speech, each carrying its numbered senses.
     */
    private List<DictionaryDetail.Synonyms> synonyms;
    private List<Image> phrases;
    private List<Video> phrasalVerbs;
    private List<Link> derivatives;
    private List<Tag> origins;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(String headerInfo) {
        this.headerInfo = headerInfo;
    }

    public List<KeyValue> getRareWords() {
        return rareWords;
    }

    public void setRareWords(List<KeyValue> rareWords) {
        this.rareWords = rareWords;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public List<SentenceBundle> getSentences() {
        return sentences;
    }

    public void setSentences(List<SentenceBundle> sentences) {
        this.sentences = sentences;
    }

    public List<DictionaryDetail.Synonyms> getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(List<DictionaryDetail.Synonyms> synonyms) {
        this.synonyms = synonyms;
    }

    public List<Image> getPhrases() {
        return phrases;
    }

    public void setPhrases(List<Image> phrases) {
        this.phrases = phrases;
    }

    public List<Video> getPhrasalVerbs() {
        return phrasalVerbs;
    }

    public void setPhrasalVerbs(List<Video> phrasalVerbs) {
        this.phrasalVerbs = phrasalVerbs;
    }

    public List<Link> getDerivatives() {
        return derivatives;
    }

    public void setDerivatives(List<Link> derivatives) {
        this.derivatives = derivatives;
    }

    public List<Tag> getOrigins() {
        return origins;
    }

    public void setOrigins(List<Tag> origins) {
        this.origins = origins;
    }

    /**
     * Set apart from rareWords; nothing here ties the two together.
     */
    private int rareWordFlag;

    public boolean hasRareWords() {
        // Any nonzero flag counts, so 2 gives true; the result ignores whether the rareWords list
        // is empty.
        return rareWordFlag != 0;
    }

    public void setRareWordFlag(int rareWordFlag) {
        this.rareWordFlag = rareWordFlag;
    }

    /** A phrase. */
    public static class Image {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** A phrasal verb. */
    public static class Video {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** A derivative. */
    public static class Link {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** An origin. */
    public static class Tag {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
