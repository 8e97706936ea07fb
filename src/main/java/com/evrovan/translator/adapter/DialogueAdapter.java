package com.evrovan.translator.adapter;

import android.content.Context;
import android.view.View;

import com.evrovan.translator.adapter.render.DialogueRender;
import com.evrovan.translator.adapter.render.ItemRender;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.widgets.HornLoadingWrapperView;

public class DialogueAdapter extends BaseAdapter<SortableRecord> {
    private DialogueListener listener;

    public DialogueAdapter(Context context, DialogueListener listener) {

        this.listener = listener;
    }

    @Override
    public ItemRender createRender(int viewType) {
        return new DialogueRender(listener, viewType);
    }

    /**
     * The record's side is the view type, and DialogueRender picks its layout from it: type 2
     * uses the "ee" layout, and every other value uses the "ch" layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).side;
    }

    public interface DialogueListener {
        void onPlay(int pos, HornLoadingWrapperView sender);

        void onLongClick(int pos, View sender, SortableRecord rec);
    }
}
