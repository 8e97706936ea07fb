/*
 * Shows records in a single view type, so one CollectRender draws every row and reports row and
 * star clicks. That render is given the context and listener passed here.
 */
package com.evrovan.translator.adapter;

import android.content.Context;

import com.evrovan.translator.adapter.render.CollectRender;
import com.evrovan.translator.adapter.render.ItemRender;
import com.evrovan.translator.bean.SortableRecord;

public class CollectAdapter extends BaseAdapter<SortableRecord> {
    private CollectListener listener;
    private Context context;

    public CollectAdapter(CollectListener listener, Context context) {

        this.listener = listener;
        this.context = context;
    }

    @Override
    public ItemRender createRender(int viewType) {
        return new CollectRender(context, listener);
    }

    public interface CollectListener {
        void onClickCollect(SortableRecord rec);

        void onClickItem(SortableRecord rec);
    }

}
