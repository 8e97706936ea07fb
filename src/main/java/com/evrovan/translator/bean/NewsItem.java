package com.evrovan.translator.bean;

import android.text.TextUtils;

/** One feed article: id (unique id), title, url (cover image), time (read count), summary
 *  (feedId), image (link), source (type), category (column name). The table's names
 *  (uniqueId, coverImg, readNum, feedId, link, name) read the same fields. */
public class NewsItem {
    private Long id;
    private String title;
    private String url;
    private long time;
    private String summary;
    private String image;
    private String source;
    private String category;

    public NewsItem() {
    }

    public NewsItem(long uniqueId, String title, String coverImg, long readNum, String feedId, String link, String type, String name) {
        this.id = uniqueId;
        this.title = title;
        this.url = coverImg;
        this.time = readNum;
        this.summary = feedId;
        this.image = link;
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

    public String getUrl() {
        return url;
    }

    public String getCoverImg() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public long getReadNum() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSummary() {
        return summary;
    }

    public String getFeedId() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
        return o == this || o instanceof NewsItem && !TextUtils.isEmpty(summary) && summary.equals(((NewsItem) o).summary);
    }

    @Override
    public int hashCode() {
        return summary == null ? 0 : summary.hashCode();
    }
}
