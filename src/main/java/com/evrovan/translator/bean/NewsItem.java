package com.evrovan.translator.bean;

import android.text.TextUtils;

/** One feed article: unique id, title, cover image, read count, feedId, link, source (the feed's
 *  type) and category (column name). The table's names read the same fields. */
public class NewsItem {
    private Long id;
    private String title;
    private String coverImg;
    private long readNum;
    private String feedId;
    private String link;
    private String source;
    private String category;

    public NewsItem() {
    }

    public NewsItem(long uniqueId, String title, String coverImg, long readNum, String feedId, String link, String type, String name) {
        this.id = uniqueId;
        this.title = title;
        this.coverImg = coverImg;
        this.readNum = readNum;
        this.feedId = feedId;
        this.link = link;
        this.source = type;
        this.category = name;
    }

    /** The list's view type: 0 for an article row. */
    public int getType() {
        return 0;
    }

    public long getUniqueId() {
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public long getReadNum() {
        return readNum;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The feed's own "type", kept in the table's type column. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** The same article (same feedId) fetched again is equal, so a refresh finds the overlap. */
    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof NewsItem && !TextUtils.isEmpty(feedId) && feedId.equals(((NewsItem) o).feedId);
    }

    @Override
    public int hashCode() {
        return feedId == null ? 0 : feedId.hashCode();
    }
}
