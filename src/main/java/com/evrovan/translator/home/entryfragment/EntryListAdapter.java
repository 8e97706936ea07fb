/*
 * Feeds the news list: any non-empty list set on it gets a header item at index 0, rows are
 * rendered by type (0 by EntryRender, 1 by EntryTopRender), and the footer renderer depends on
 * whether any items exist.
 */
package com.evrovan.translator.home.entryfragment;

import android.content.Context;

import com.evrovan.translator.adapter.BaseAdapter;
import com.evrovan.translator.adapter.render.ItemRender;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.widgets.loadMore.BaseLoadMoreAdapter;
import com.evrovan.translator.widgets.loadMore.FooterRenderer;

import java.util.List;

public class EntryListAdapter extends BaseLoadMoreAdapter<NewsItem> {
    private Context context;
    private BaseAdapter.OnItemClickListener<NewsItem> callback;

    public EntryListAdapter(Context context, BaseAdapter.OnItemClickListener<NewsItem> callback, List<NewsItem> data) {
        this.context = context;
        this.callback = callback;
        setItems(data);
    }

    @Override
    public void setItems(List<NewsItem> data) {
        // Inserts into the caller's own list, so the list passed in gains the header; an empty
        // list stays empty and gets no header.
        if (data.size() > 0) {
            // 添加顶部标签
            data.add(0, new TopEntryItem());
        }
        super.setItems(data);
    }

    @Override
    protected FooterRenderer createFooterRenderer() {
        // Decided when the footer renderer is created: loading if any item exists, idle if none.
        return items.size() > 0 ? new EntryBottomRender(FOOTER_LOADING) : new EntryBottomRender(FOOTER_IDLE);
    }

    @Override
    public ItemRender createRender(int viewType) {
        // With an item count of 2, type 1 falls back to the base renderer instead of
        // EntryTopRender.
        return viewType == 0 ? new EntryRender(context, callback) :
                viewType == 1 ?
                        // 如果只有顶部标签，就不显示了
                        (getItemCount() == 2 ? super.createRender(viewType) : new EntryTopRender(viewType)) :
                        super.createRender(viewType);
    }

    @Override
    protected int getContentViewType(int position) {
        return items.get(position).getType();
    }
}
