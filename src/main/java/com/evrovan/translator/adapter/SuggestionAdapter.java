/*
 * Feeds Attachment items to one SuggestionRender, built once for the default view type. That
 * render passes row and top-button clicks to the listener given to the constructor.
 */
package com.evrovan.translator.adapter;

import android.content.Context;

import com.evrovan.translator.adapter.render.ItemRender;
import com.evrovan.translator.adapter.render.SuggestionRender;
import com.evrovan.translator.bean.Attachment;

/**
 * Lists Attachment items by their text. The listener receives row positions rather than items.
 */
public class SuggestionAdapter extends BaseAdapter<Attachment> {

    private Context context;
    private SuggestionListener listener;

    public SuggestionAdapter(Context context, SuggestionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ItemRender createRender(int viewType) {
        return new SuggestionRender(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SuggestionListener {
        void onTop(int position);

        void onItemClick(int position);
    }
}
