/*
 * Builds and fills one news row: createHolder inflates list_item_entry into an EntryHolder that
 * caches its four views, and bindHolder copies the title, read count, cover image and category
 * from the adapter's item at that position and passes row taps to the callback.
 */
package com.evrovan.translator.home.entryfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseAdapter;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.render.ItemRender;
import com.evrovan.translator.base.ImageLoader;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.utils.StringCheckUtils;

public class EntryRender implements ItemRender {
    private Context context;
    private BaseAdapter.OnItemClickListener<NewsItem> callback;

    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The casts require this render to be used only by EntryListAdapter, with holders made by
        // createHolder.
        bindHolder((EntryListAdapter) adapter, (EntryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public EntryRender(Context context, BaseAdapter.OnItemClickListener<NewsItem> callback) {
        this.context = context;
        this.callback = callback;
    }

    public EntryHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entry, parent, false);
        return new EntryHolder(view);
    }

    public void bindHolder(EntryListAdapter adapter, final EntryHolder holder, final int position) {
        final NewsItem item = adapter.getItems().get(position);
        if (item != null) {
            // Appending "" turns a null title or category into the text "null".
            holder.titleView.setText(item.getTitle() + "");
            // 阅读数添加默认值
            if (item.getReadNum() < 0) item.setReadNum(200);
            holder.numView.setText(StringCheckUtils.formatReadCount(item.getReadNum()));
            ImageLoader.getInstance().loadUrl(context, holder.imageView, item.getCoverImg());
            holder.fromView.setText(item.getCategory() + "");
            // A new listener is set on each bind and captures this item and position, so a
            // recycled row reports its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's views once per holder so that binds need no repeated findViewById.
     */
    static class EntryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView numView;
        TextView fromView;
        ImageView imageView;
        public EntryHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.list_text);
            numView = (TextView) v.findViewById(R.id.list_num);
            fromView = (TextView) v.findViewById(R.id.list_from);
            imageView = (ImageView) v.findViewById(R.id.list_img);
        }
    }
}
