/*
 * Lists word history entries through one WordHistoryRender for the default view type. The listener
 * is told about deletes by row position and about item clicks by entry.
 */
package com.evrovan.translator.adapter;

import android.content.Context;

import com.evrovan.translator.adapter.render.ItemRender;
import com.evrovan.translator.adapter.render.WordHistoryRender;
import com.evrovan.translator.bean.WordHistory;

public class WordHistoryAdapter extends BaseAdapter<WordHistory> {
    private Context context;
    private WordHistoryListener listener;

    public WordHistoryAdapter(Context context, WordHistoryListener listener) {

        this.context = context;
        this.listener = listener;
    }

    @Override
    public ItemRender createRender(int viewType) {
        return new WordHistoryRender(context, listener);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public interface WordHistoryListener {

        void onDelete(int position);

        void onItemClick(WordHistory wordHistory);

    }
}
