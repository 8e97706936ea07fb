package com.evrovan.translator.bean;

import java.util.List;

/** One page of the news feed: the reply code, the next cursor (version) and the items. */
public class NewsWrapper {
    private String ret;
    private String version;
    private List<NewsItem> items;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }
}
