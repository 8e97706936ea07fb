/*
 * Feeds canned JSON replies to each reply parser and checks which fields land in the returned
 * beans, including what comes back for malformed input. Replies are written with single quotes and
 * turned into JSON by body(). The feed test encrypts a page with the app's AES helper, URL-encodes
 * it into a content field, and checks that only the same key gives a page back. The plain
 * Application config keeps the app's own application class from starting.
 */
package com.evrovan.translator.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.translator.bean.DictionaryDetail;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.bean.ProgressInfo;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.bean.TranslateOutput;
import com.evrovan.translator.utils.AesCrypto;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {

    /**
     * Every single quote becomes a double quote, so a test reply cannot hold a literal apostrophe;
     * the null media type leaves the body with no content type.
     */
    private static ResponseBody body(String json) {
        return ResponseBody.create(null, json.replace('\'', '"'));
    }

    @Test
    public void translationRepliesFillTheirSlots() throws Exception {
        String reply = "{'from':'en','to':'zh-CHS','text':'good','dit':'好','orig_text':'good','errorCode':'0',"
                + "'from_phonetic':{'usa':{'phonetic':'ɡʊd','source':'http://a.example/us.mp3'},"
                + "'uk':{'phonetic':'ɡʊd.','source':'http://a.example/uk.mp3'}}}";
        // The dit field becomes the translation, while from, to and text map across under the same
        // names.
        TranslateMeta meta = new ResultParser().parseBody(body(reply));
        assertEquals("好", meta.getTranslation());
        assertEquals("en", meta.getFrom());
        assertEquals("zh-CHS", meta.getTo());
        assertEquals("good", meta.getText());

        // Reads the same meta, plus from_phonetic's usa and uk entries, each giving a phonetic
        // string and a source URL.
        TranslateOutput out = new PhoneticParser().parseBody(body(reply));
        assertEquals("好", out.getMeta().getTranslation());
        assertEquals("ɡʊd", out.getUsPhonetic());
        assertEquals("http://a.example/us.mp3", out.getUsAudioUrl());
        assertEquals("ɡʊd.", out.getUkPhonetic());
        assertTrue(out.hasUkAudio());

        // A reply with no from_phonetic still gives the translation and reports no audio for
        // either accent.
        TranslateOutput noPhonetic = new PhoneticParser().parseBody(body("{'dit':'好'}"));
        assertEquals("好", noPhonetic.getMeta().getTranslation());
        assertFalse(noPhonetic.hasUkAudio() || noPhonetic.hasUsAudio());

        // Maps text to the record's text and dit to its result.
        SortableRecord rec = new TranslateParser().parseBody(body(reply));
        assertEquals("good", rec.getText());
        assertEquals("好", rec.getResult());
        // Input that is not JSON gives an object with null fields, not a null return or an
        // exception, for both of these parsers.
        assertNull(new TranslateParser().parseBody(body("not json")).getResult());
        assertNull(new ResultParser().parseBody(body("not json")).getTranslation());
    }

    @Test
    public void versionReply() {
        ProgressInfo info = new VersionParser().parseBody(body(
                "{'info':'new','downloadUrl':'http://d.example/app.apk','versionCode':12,'size':4096}"));
        assertEquals("http://d.example/app.apk", info.getDownloadUrl());
        assertEquals(12, info.getVersionCode());
        assertEquals(4096, info.getSize());
    }

    @Test
    public void dictionaryEntry() {
        // Each entry in the outer content array holds its own content array of parts of speech;
        // each part has numbered core senses with a detail, examples and branch sub-senses.
        String reply = "{'content':[{'word':'good','headerAdditionInfo':'adj.',"
                + "'rarelyWordDict':{'isHaveRarelyWord':1,'rarelyWordList':[{'path':'//p.example/r.png','rarelyWord':'囧'}]},"
                + "'usual':[{'pos':'adj.','values':['好的','优良的']}],"
                + "'content':[{'item':{'pos':'adj.','posCoreInfoList':['好'],'core':[{'index':'1',"
                + "'detail':{'en':'of high quality','zh':'好的'},'example':[{'en':'a good book','zh':'一本好书'}],"
                + "'branch':[{'detail':{'en':'kind','zh':'善良的'},'example':[{'en':'be good','zh':'乖'}]}]}]}}],"
                + "'phrases':['good at'],'phrasalVerbs':['make good'],'derivatives':['goodness'],'origin':['Old English']}]}";
        DictionaryParser parser = new DictionaryParser();
        // Words, rarely-used words and usual meanings are kept on the parser itself and read
        // through its getters after parseBody, while per-entry data sits on the returned bodies.
        List<NewsBody> entries = parser.parseBody(body(reply));
        assertEquals(1, entries.size());
        NewsBody entry = entries.get(0);
        assertEquals("good", parser.getWords().get(0));
        assertEquals("adj.", entry.getHeaderInfo());
        assertTrue(parser.hasRarelyWord());
        assertEquals("囧", parser.getRarelyWordList().get(0).getValue());
        // The usual values are joined with a slash: ['好的','优良的'] gives "好的/优良的".
        assertEquals("好的/优良的", parser.getUsuals().get(0).getJoinedText());
        DictionaryDetail.Synonyms pos = entry.getSynonyms().get(0);
        assertEquals("adj.", pos.getPos());
        DictionaryDetail.Wordbook sense = pos.getItems().get(0);
        // The index string "1" is read as the int 1.
        assertEquals(1, sense.getNumber());
        // The definition's word comes from the detail's zh text, not from its en text.
        assertEquals("好的", sense.getDefinition().getWord());
        assertEquals("一本好书", sense.getExamples().get(0).getTranslation());
        // Branch items become the sense's meanings, each with its own definition.
        assertEquals("善良的", sense.getMeanings().get(0).getDefinition().getWord());
        assertEquals("goodness", entry.getDerivatives().get(0).getText());
        assertEquals("Old English", entry.getOrigins().get(0).getText());
        assertEquals(1, entry.getPhrasalVerbs().size());
    }

    @Test
    public void feedReplyIsDecryptedWithTheKey() throws Exception {
        String json = "{'ret':'0','version':'c2','data':[{'title':'T','cover_img':'http://i.example/c.jpg',"
                + "'readnum':7,'feedId':'f1','link':'http://n.example/1','type':'news','id':42,'column_name':'Tech'}]}";
        // The JSON is given double quotes, encrypted with key "k", then URL-encoded as UTF-8 so it
        // fits inside a JSON string; the parser must undo these steps in reverse order.
        String content = URLEncoder.encode(AesCrypto.getInstance().encrypt(json.replace('\'', '"'), "k"), "utf-8");
        NewsWrapper page = new ArticleParser("k").parseBody(body("{'content':'" + content + "'}"));
        assertEquals("c2", page.getVersion());
        NewsItem item = page.getItems().get(0);
        assertEquals("T", item.getTitle());
        assertEquals("http://i.example/c.jpg", item.getCoverImg());
        assertEquals("f1", item.getFeedId());
        assertEquals("http://n.example/1", item.getLink());
        // readnum and id are JSON numbers read into int getters, and column_name becomes the
        // category.
        assertEquals(7, item.getReadNum());
        assertEquals(42, item.getUniqueId());
        assertEquals("Tech", item.getCategory());

        // A different key gives a null page, not an exception.
        assertNull(new ArticleParser("other").parseBody(body("{'content':'" + content + "'}")));
    }
}
