/*
 * A NewsItem whose getType returns 1, marking the feed's top entry.
 */
package com.evrovan.translator.home.entryfragment;

import com.evrovan.translator.bean.NewsItem;

/**
 * 信息流顶部条目
 */
public class TopEntryItem extends NewsItem {
    @Override
    public int getType() {
        return 1;
    }
}
