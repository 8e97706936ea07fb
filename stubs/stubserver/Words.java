// Part of the stand-in server (see StubServer): the English-Chinese word list and the translation done
// with it, both ways, longest match first; words it does not know stay as they are.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Words {
    /** Rows: word, part of speech, meanings, UK and US phonetics, example and its translation. */
    private final List<String[]> rows = new ArrayList<String[]>();
    private final Map<String, String[]> byWord = new HashMap<String, String[]>();
    private final Map<String, String> english = new HashMap<String, String>();
    private int longestMeaning;

    Words(List<String> lines) {
        for (String line : lines) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = Arrays.copyOf(line.split("\t", -1), 7);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i] == null ? "" : f[i].trim();
            }
            rows.add(f);
            byWord.put(f[0].toLowerCase(), f);
            for (String m : f[2].split("；")) {
                if (!english.containsKey(m)) {
                    english.put(m, f[0]);
                    longestMeaning = Math.max(longestMeaning, m.length());
                }
            }
        }
    }

    static boolean hasCjk(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isCjk(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    static boolean isCjk(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    String[] entry(String text) {
        return byWord.get(text.trim().toLowerCase());
    }

    /** The rows one of whose meanings is the Chinese text. */
    List<String[]> meaning(String chinese) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] f : rows) {
            if (Arrays.asList(f[2].split("；")).contains(chinese)) {
                found.add(f);
            }
        }
        return found;
    }

    /** English words and phrases (or, for Chinese, meanings) that start with the prefix. */
    List<String> prefixed(String prefix, int limit) {
        Set<String> found = new LinkedHashSet<String>();
        String p = prefix == null ? "" : prefix.trim().toLowerCase();
        for (String[] f : rows) {
            if (p.isEmpty() || found.size() >= limit) {
                break;
            }
            if (f[0].toLowerCase().startsWith(p)) {
                found.add(f[0]);
            }
            for (String m : f[2].split("；")) {
                if (m.startsWith(p) && found.size() < limit) {
                    found.add(m);
                }
            }
        }
        return new ArrayList<String>(found);
    }

    List<String> phrasesWith(String word) {
        List<String> found = new ArrayList<String>();
        for (String[] f : rows) {
            if (f[0].contains(" ") && !f[0].equalsIgnoreCase(word) && Arrays.asList(f[0].toLowerCase().split(" ")).contains(word.toLowerCase())) {
                found.add(f[0] + " " + f[2]);
            }
        }
        return found;
    }

    List<String> derivatives(String word) {
        List<String> found = new ArrayList<String>();
        for (String[] f : rows) {
            if (!f[0].contains(" ") && f[0].length() > word.length() && f[0].toLowerCase().startsWith(word.toLowerCase())) {
                found.add(f[0] + " " + f[2]);
            }
        }
        return found;
    }

    /** English to Chinese: phrases of up to three words first, then words; first meaning of each. */
    String toChinese(String text) {
        List<String> tokens = new ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[A-Za-z']+|\\s+|[^A-Za-z'\\s]").matcher(text);
        while (m.find()) {
            tokens.add(m.group());
        }
        StringBuilder out = new StringBuilder();
        boolean lastLatin = false;
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            if (t.trim().isEmpty()) {
                continue;
            }
            if (!Character.isLetter(t.charAt(0))) {
                out.append(punctuation(t, ",.?!:;", "，。？！：；"));
                lastLatin = false;
                continue;
            }
            String meaning = null;
            int used = 1;
            for (int n = 3; n >= 1 && meaning == null; n--) {
                StringBuilder phrase = new StringBuilder(t);
                int j = i;
                for (int k = 1; k < n && j + 2 < tokens.size() && tokens.get(j + 1).equals(" ") && Character.isLetter(tokens.get(j + 2).charAt(0)); k++) {
                    j += 2;
                    phrase.append(' ').append(tokens.get(j));
                }
                String[] f = phrase.toString().split(" ").length == n ? byWord.get(phrase.toString().toLowerCase()) : null;
                if (f != null) {
                    meaning = f[2].split("；")[0];
                    used = j - i + 1;
                }
            }
            if (meaning == null) {
                out.append(lastLatin ? " " : "").append(t);
                lastLatin = true;
            } else {
                out.append(meaning);
                lastLatin = false;
                i += used - 1;
            }
        }
        return out.toString();
    }

    /** Chinese to English: the longest known meaning at each place; other text kept. */
    String toEnglish(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            String word = null;
            int len = 1;
            if (isCjk(c)) {
                for (len = Math.min(longestMeaning, text.length() - i); len > 1 && !english.containsKey(text.substring(i, i + len)); len--) {
                }
                word = english.containsKey(text.substring(i, i + len)) ? english.get(text.substring(i, i + len)) : String.valueOf(c);
            } else if (Character.isLetterOrDigit(c)) {
                while (i + len < text.length() && Character.isLetterOrDigit(text.charAt(i + len)) && !isCjk(text.charAt(i + len))) {
                    len++;
                }
                word = text.substring(i, i + len);
            } else if (!Character.isWhitespace(c)) {
                out.append(punctuation(String.valueOf(c), "，。？！：；", ",.?!:;"));
            }
            if (word != null) {
                out.append(out.length() > 0 ? " " : "").append(word);
            }
            i += len;
        }
        return out.toString();
    }

    private static String punctuation(String c, String from, String to) {
        int at = from.indexOf(c);
        return at >= 0 && c.length() == 1 ? String.valueOf(to.charAt(at)) : c;
    }
}
