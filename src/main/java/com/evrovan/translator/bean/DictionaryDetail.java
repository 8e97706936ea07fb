/*
 * Plain holders with getters and setters and no logic, nested as Synonyms, which holds Wordbook
 * senses, which hold Definition, Example and Meaning, and Meaning again holds a Definition and
 * Examples. Nothing initializes the lists, so any of them may be null until set.
 */
package com.evrovan.translator.bean;

import java.util.List;

/** The dictionary detail of a word: one Synonyms per part of speech, with its numbered senses
 *  (Wordbook), definitions, examples and branch meanings. */
public class DictionaryDetail {
    /**
     * One part of speech: pos names it, words are the words grouped under it, and items are its
     * numbered senses.
     */
    public static class Synonyms {
        private String pos;
        private List<String> words;
        private List<Wordbook> items;

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public List<String> getWords() {
            return words;
        }

        public void setWords(List<String> words) {
            this.words = words;
        }

        public List<Wordbook> getItems() {
            return items;
        }

        public void setItems(List<Wordbook> items) {
            this.items = items;
        }
    }

    public static class Wordbook {
        /**
         * The sense number is taken as given; nothing here checks its order or uniqueness.
         */
        private int number;
        /**
         * A single definition and a list of definitions are kept side by side and are set
         * independently.
         */
        private Definition definition;
        private List<Definition> definitions;
        private List<Example> examples;
        private List<Meaning> meanings;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public Definition getDefinition() {
            return definition;
        }

        public void setDefinition(Definition definition) {
            this.definition = definition;
        }

        public List<Definition> getDefinitions() {
            return definitions;
        }

        public void setDefinitions(List<Definition> definitions) {
            this.definitions = definitions;
        }

        public List<Example> getExamples() {
            return examples;
        }

        public void setExamples(List<Example> examples) {
            this.examples = examples;
        }

        public List<Meaning> getMeanings() {
            return meanings;
        }

        public void setMeanings(List<Meaning> meanings) {
            this.meanings = meanings;
        }
    }

    /**
     * Used both directly in a Wordbook sense and inside each Meaning.
     */
    public static class Definition {
        private String word;
        private String phonetic;
        private String meaning;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getMeaning() {
            return meaning;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }
    }

    public static class Example {
        private String sentence;
        private String translation;

        public String getSentence() {
            return sentence;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }

    /**
     * A branch meaning pairs one Definition with its own examples.
     */
    public static class Meaning {
        private Definition definition;
        private List<Example> examples;

        public Definition getDefinition() {
            return definition;
        }

        public void setDefinition(Definition definition) {
            this.definition = definition;
        }

        public List<Example> getExamples() {
            return examples;
        }

        public void setExamples(List<Example> examples) {
            this.examples = examples;
        }
    }
}
