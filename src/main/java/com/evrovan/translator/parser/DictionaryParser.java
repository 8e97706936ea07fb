/*
 * Turns a dictionary lookup reply into a list of per-word NewsBody entries and keeps that list so
 * the getters can derive views from it. parseBody walks the "content" array and fills each entry
 * in turn: word, header, rare-word data, pronunciation and phonetic, usage sentences,
 * part-of-speech groups with numbered wordbooks, phrases, phrasal verbs, derivatives and origins.
 * The getters read only the stored entries, so they give null or empty results until parseBody has
 * run, and afterwards they reflect the latest parse. Any exception ends parsing early but keeps
 * what was built up to that point.
 */
package com.evrovan.translator.parser;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.translator.bean.DictionaryDetail;
import com.evrovan.translator.bean.KeyValue;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.bean.SentenceBundle;
import com.evrovan.translator.utils.StringCheckUtils;
import com.evrovan.translator.utils.TextFormatUtils;
import com.wlx.common.net.http.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictionaryParser implements ResponseParser {
   /**
    * Assigned only in parseBody, and always to a non-null list there, so it is null only before
    * the first parse.
    */
   private List<NewsBody> entries;
   /**
    * Rebuilt from entries on every getWords call rather than kept in step with parsing.
    */
   private List<String> words;

   @Override
   public Object parse(ResponseBody body) throws Exception {
      return this.parseBody(body);
   }

   @Nullable
   public List<NewsBody> getEntries() {
      return this.entries;
   }

   /**
    * Flattens the usage groups of every entry in entry order, and entries without sentences add
    * nothing. Returns null only before any parse. After a parse that found no sentences it returns
    * an empty list. Example: two entries with 2 and 0 groups give a list of 2.
    */
   @Nullable
   public List<SentenceBundle> getUsuals() {
      List<SentenceBundle> total = null;
      if (this.entries != null) {
         total = new ArrayList();

         for(int i = 0; i < this.entries.size(); ++i) {
            NewsBody entry = this.entries.get(i);
            List<SentenceBundle> group = entry.getSentences();
            if (group != null) {
               total.addAll(group);
            }
         }
      }

      return total;
   }

   /**
    * Unlike getUsuals this never returns null: with no entries or no rare words the list is empty.
    * Order follows the entries, then each entry's own list.
    */
   public List<KeyValue> getRarelyWordList() {
      List<KeyValue> list = new ArrayList();
      if (this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            NewsBody entry = this.entries.get(i);
            // Only entries whose hasRareWords() is true contribute their rare word lists.
            if (entry.hasRareWords()) {
               list.addAll(entry.getRareWords());
            }
         }
      }

      return list;
   }

   /**
    * Stops at the first entry whose hasRareWords() is true, and gives false when entries is null
    * or empty.
    */
   public boolean hasRarelyWord() {
      boolean has = false;
      if (this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            NewsBody entry = this.entries.get(i);
            if (entry.hasRareWords()) {
               has = true;
               break;
            }
         }
      }

      return has;
   }

   /**
    * Gives one word per entry in entry order, e.g. three entries give three words. The list is
    * created only inside the loop, so both an unparsed parser and a parse with zero entries give
    * null rather than an empty list.
    */
   @Nullable
   public List<String> getWords() {
      // Clearing first makes a second call rebuild the list instead of appending to the previous
      // one.
      this.words = null;
      if (this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            if (this.words == null) {
               this.words = new ArrayList();
            }

            NewsBody entry = this.entries.get(i);
            this.words.add(entry.getWord());
         }
      }

      return this.words;
   }

   /**
    * Parses the reply, stores the result in entries and returns that same list. Each element of
    * "content" becomes one entry, and optional sections that are absent are left unset on it. A
    * body that is not a JSON object, or one without "content", yields an empty list.
    */
   public List<NewsBody> parseBody(ResponseBody body) {
      List<NewsBody> list = new ArrayList();

      // The label lets the catch jump past the normal return, and both exits store and return the
      // same list.
      parsing: {
         try {
            JSONObject object = new JSONObject(body.string());
            JSONArray dataList = object.optJSONArray("content");
            if (dataList != null) {
               for(int i = 0; i < dataList.length(); ++i) {
                  NewsBody entry = new NewsBody();
                  // The entry is added before its fields are read, so if an exception occurs
                  // midway the partly filled entry stays in the returned list.
                  list.add(entry);
                  // A non-object element gives null here and the next call throws, which ends the
                  // whole parse with the entries collected so far.
                  JSONObject jobj = dataList.optJSONObject(i);
                  entry.setWord(jobj.optString("word"));
                  entry.setHeaderInfo(jobj.optString("headerAdditionInfo"));
                  JSONObject dic = jobj.optJSONObject("rarelyWordDict");
                  JSONArray array;
                  int j;
                  if (dic != null) {
                     // The flag defaults to 0 when "isHaveRarelyWord" is absent; rare words are set
                     // only when "rarelyWordList" is present.
                     entry.setRareWordFlag(dic.optInt("isHaveRarelyWord", 0));
                     array = dic.optJSONArray("rarelyWordList");
                     if (array != null) {
                        List<KeyValue> rareList = new ArrayList();

                        for(j = 0; j < array.length(); ++j) {
                           KeyValue keyValue = new KeyValue();
                           JSONObject json = array.optJSONObject(j);
                           keyValue.setKey(json.optString("path"));
                           keyValue.setValue(json.optString("rarelyWord"));
                           rareList.add(keyValue);
                        }

                        entry.setRareWords(rareList);
                     }
                  }

                  // Keys are matched literally, including "pronuciation"; changing the spelling
                  // here stops the pronunciation from being read.
                  entry.setPronunciation(jobj.optString("pronuciation"));
                  entry.setPhonetic(jobj.optString("phonetic"));
                  // Each "usual" element becomes a SentenceBundle titled by its "pos", with one
                  // Sentence per string in "values". A missing "values" leaves the bundle without
                  // sentences.
                  array = jobj.optJSONArray("usual");
                  if (array != null) {
                     List<SentenceBundle> usuals = new ArrayList();

                     for(j = 0; j < array.length(); ++j) {
                        JSONObject obj = array.optJSONObject(j);
                        SentenceBundle usual = new SentenceBundle();
                        usuals.add(usual);
                        usual.setTitle(obj.optString("pos"));
                        JSONArray values = obj.optJSONArray("values");
                        if (values != null) {
                           List<SentenceBundle.Sentence> sentences = new ArrayList();

                           for(int k = 0; k < values.length(); ++k) {
                              SentenceBundle.Sentence sentence = new SentenceBundle.Sentence();
                              sentence.setText(values.optString(k));
                              sentences.add(sentence);
                           }

                           usual.setSentences(sentences);
                        }
                     }

                     entry.setSentences(usuals);
                  }

                  array = jobj.optJSONArray("content");
                  JSONArray core;
                  // The synonyms list is attached to the entry before it is filled, so groups read
                  // before a failure remain visible on the entry.
                  if (array != null) {
                     List<DictionaryDetail.Synonyms> synonymses = new ArrayList();
                     entry.setSynonyms(synonymses);

                     for(j = 0; j < array.length(); ++j) {
                        JSONObject obj = array.optJSONObject(j);
                        // "item" is read without a null check, so an element lacking it throws at
                        // the next call and stops parsing.
                        JSONObject item = obj.optJSONObject("item");
                        DictionaryDetail.Synonyms synonym = new DictionaryDetail.Synonyms();
                        synonymses.add(synonym);
                        synonym.setPos(item.optString("pos"));
                        // "posCoreInfoList" gives the group's plain word list, while "core" below
                        // gives its numbered wordbooks.
                        core = item.optJSONArray("posCoreInfoList");
                        if (core != null) {
                           List<String> strings = new ArrayList();

                           for(int k = 0; k < core.length(); ++k) {
                              strings.add(core.optString(k));
                           }

                           synonym.setWords(strings);
                        }

                        core = item.optJSONArray("core");
                        if (core != null) {
                           List<DictionaryDetail.Wordbook> wordbooks = new ArrayList();

                           for(int k = 0; k < core.length(); ++k) {
                              JSONObject coreObj = core.optJSONObject(k);
                              DictionaryDetail.Wordbook wordbook = new DictionaryDetail.Wordbook();
                              // The index is stripped and parsed only when non-empty and numeric;
                              // a remainder such as "12" gives number 12, anything else leaves
                              // 0.
                              String index = TextFormatUtils.removeTagsAndSymbols(coreObj.optString("index"), true);
                              int number = 0;
                              if (!TextUtils.isEmpty(index) && StringCheckUtils.isNumeric(index)) {
                                 // If the check lets through a number beyond int range, parseInt
                                 // throws and the outer catch stops the parse.
                                 number = Integer.parseInt(index);
                              }

                              wordbook.setNumber(number);
                              JSONArray pros = coreObj.optJSONArray("professionalInfoList");
                              if (pros != null) {
                                 List<DictionaryDetail.Definition> definitions = new ArrayList();

                                 // Only elements with a "detail" object produce a definition and
                                 // the rest are skipped, so the list can be shorter than
                                 // "professionalInfoList".
                                 for(int m = 0; m < pros.length(); ++m) {
                                    JSONObject jDetail = pros.optJSONObject(m);
                                    JSONObject detail = jDetail.optJSONObject("detail");
                                    if (detail != null) {
                                       DictionaryDetail.Definition definition = new DictionaryDetail.Definition();
                                       definition.setWord(detail.optString("zh"));
                                       definition.setPhonetic(detail.optString("en"));
                                       definitions.add(definition);
                                    }
                                 }

                                 wordbook.setDefinitions(definitions);
                              }

                              // This single top-level definition is kept apart from the list above
                              // and also carries the "unknow" text as its meaning.
                              JSONObject detail = coreObj.optJSONObject("detail");
                              if (detail != null) {
                                 DictionaryDetail.Definition definition = new DictionaryDetail.Definition();
                                 definition.setPhonetic(detail.optString("en"));
                                 definition.setWord(detail.optString("zh"));
                                 definition.setMeaning(detail.optString("unknow"));
                                 wordbook.setDefinition(definition);
                              }

                              JSONArray examples = coreObj.optJSONArray("example");
                              JSONArray branch;
                              JSONObject exampleObj;
                              if (examples != null) {
                                 List<DictionaryDetail.Example> exampleList = new ArrayList();
                                 wordbook.setExamples(exampleList);

                                 for(int m = 0; m < examples.length(); ++m) {
                                    exampleObj = examples.optJSONObject(m);
                                    DictionaryDetail.Example example = new DictionaryDetail.Example();
                                    example.setTranslation(exampleObj.optString("zh"));
                                    example.setSentence(exampleObj.optString("en"));
                                    exampleList.add(example);
                                 }
                              }

                              // Each "branch" element becomes a Meaning with its own definition
                              // and examples. Unlike the top-level detail, its "detail" is read
                              // without a check, so a branch missing it throws and ends the parse.
                              branch = coreObj.optJSONArray("branch");
                              if (branch != null) {
                                 List<DictionaryDetail.Meaning> meanings = new ArrayList();
                                 wordbook.setMeanings(meanings);

                                 for(int m = 0; m < branch.length(); ++m) {
                                    DictionaryDetail.Meaning meaning = new DictionaryDetail.Meaning();
                                    JSONObject branchObj = branch.optJSONObject(m);
                                    DictionaryDetail.Definition definition = new DictionaryDetail.Definition();
                                    JSONObject branchDetail = branchObj.optJSONObject("detail");
                                    definition.setPhonetic(branchDetail.optString("en"));
                                    definition.setWord(branchDetail.optString("zh"));
                                    definition.setMeaning(branchDetail.optString("unknow"));
                                    meaning.setDefinition(definition);
                                    JSONArray branchExamples = branchObj.optJSONArray("example");
                                    if (branchExamples != null) {
                                       List<DictionaryDetail.Example> branchExampleList = new ArrayList();
                                       meaning.setExamples(branchExampleList);

                                       for(int n = 0; n < branchExamples.length(); ++n) {
                                          JSONObject branchExampleObj = branchExamples.optJSONObject(n);
                                          DictionaryDetail.Example branchExample = new DictionaryDetail.Example();
                                          branchExample.setTranslation(branchExampleObj.optString("zh"));
                                          branchExample.setSentence(branchExampleObj.optString("en"));
                                          branchExampleList.add(branchExample);
                                       }
                                    }

                                    // The meaning is added only after its examples are read, so a
                                    // failure inside a branch drops that meaning, even though the
                                    // meanings list is already on the wordbook.
                                    meanings.add(meaning);
                                 }
                              }

                              // The wordbook likewise joins the list only when complete, and the
                              // list reaches the synonym only after every "core" element is read.
                              wordbooks.add(wordbook);
                           }

                           synonym.setItems(wordbooks);
                        }
                     }
                  }

                  // Phrases and phrasal verbs pass through addParagraphBreaks, while derivatives
                  // and origins keep the raw strings. The phrases list is set on the entry before
                  // filling, and the other three only after their loops.
                  core = jobj.optJSONArray("phrases");
                  if (core != null) {
                     List<NewsBody.Image> images = new ArrayList();
                     entry.setPhrases(images);

                     for(j = 0; j < core.length(); ++j) {
                        NewsBody.Image image = new NewsBody.Image();
                        image.setText(TextFormatUtils.addParagraphBreaks(core.optString(j)));
                        images.add(image);
                     }
                  }

                  core = jobj.optJSONArray("phrasalVerbs");
                  if (core != null) {
                     List<NewsBody.Video> videos = new ArrayList();

                     for(j = 0; j < core.length(); ++j) {
                        NewsBody.Video video = new NewsBody.Video();
                        video.setText(TextFormatUtils.addParagraphBreaks(core.optString(j)));
                        videos.add(video);
                     }

                     entry.setPhrasalVerbs(videos);
                  }

                  core = jobj.optJSONArray("derivatives");
                  if (core != null) {
                     List<NewsBody.Link> links = new ArrayList();

                     for(j = 0; j < core.length(); ++j) {
                        NewsBody.Link link = new NewsBody.Link();
                        link.setText(core.optString(j));
                        links.add(link);
                     }

                     entry.setDerivatives(links);
                  }

                  core = jobj.optJSONArray("origin");
                  if (core != null) {
                     List<NewsBody.Tag> tags = new ArrayList();

                     for(j = 0; j < core.length(); ++j) {
                        NewsBody.Tag tag = new NewsBody.Tag();
                        tag.setText(core.optString(j));
                        tags.add(tag);
                     }

                     entry.setOrigins(tags);
                  }
               }
            }
         } catch (Exception e) {
            // Any exception, whether from reading the body, building the JSON or a missing nested
            // object, lands here and keeps the partial list.
            break parsing;
         }

         this.entries = list;
         return this.entries;
      }

      this.entries = list;
      return this.entries;
   }
}
