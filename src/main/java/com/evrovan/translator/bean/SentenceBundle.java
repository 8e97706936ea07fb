package com.evrovan.translator.bean;

import java.util.List;

/** A titled group of sentences (a part of speech and its usual meanings). */
public class SentenceBundle {
    private String title;
    private List<Sentence> sentences;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    /** The sentences' texts joined with "/", as the detail page shows them. */
    public String getJoinedText() {
        StringBuilder joined = new StringBuilder();
        if (sentences != null) {
            for (int i = 0; i < sentences.size(); i++) {
                if (i > 0) {
                    joined.append("/");
                }
                joined.append(sentences.get(i).getText());
            }
        }
        return joined.toString();
    }

    public static class Sentence {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
