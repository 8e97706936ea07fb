/*
 * Builds and fills the chat rows of a DialogueAdapter. Each render is tied to one view type,
 * chosen at construction, and that type fixes the layout it inflates. Binding shows a record's
 * text and result. A long press passes the position, the view and the record to the listener.
 * Tapping the sound view starts its loading state and then passes the position and that view to
 * the listener's onPlay.
 */
package com.evrovan.translator.adapter.render;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.DialogueAdapter;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.widgets.HornLoadingWrapperView;

public class DialogueRender implements ItemRender {
    /**
     * The constructor overwrites this value with the view type the adapter passes, which is the
     * row's side.
     */
    private int viewType = 2;
    private DialogueAdapter.DialogueListener listener;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return newHolder(parent);
    }

    @SuppressWarnings({"unchecked", "raw"})
    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The adapter must be a DialogueAdapter and the holder must be one made by newHolder, or
        // these casts fail.
        bindHolder((DialogueAdapter) adapter, (DialogueHolder) holder, position);
    }

    public DialogueRender(DialogueAdapter.DialogueListener listener, int viewType) {

        this.listener = listener;
        this.viewType = viewType;
    }

    public DialogueHolder newHolder(ViewGroup parent) {
        LayoutInflater inflater;

        // view type 2 uses the "ee" layout, every other type the "ch" layout
        if (viewType == 2) {
            inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(R.layout.adapter_dialogue_ee_item, parent, false);
            return new DialogueHolder(rootView);
        }
        inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.adapter_dialogue_ch_item, parent, false);
        return new DialogueHolder(rootView);
    }

    /**
     * The position is captured when the row is bound, so each listener reports that bind-time
     * position.
     */
    public void bindHolder(DialogueAdapter adapter, final DialogueHolder holder, final int position) {
        final SortableRecord item = adapter.getItems().get(position);
        holder.keyView.setText(item.text);
        holder.valueView.setText(item.result);
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(position, v, item);
                }
                // Returning false leaves the long press unconsumed, so the platform may carry on
                // with its own long-press handling.
                return false;
            }
        });
        holder.soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the same view whose loading state was just started.
                    holder.soundView.startLoading();
                    listener.onPlay(position, holder.soundView);
                }
            }
        });
    }

    static class DialogueHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;
        HornLoadingWrapperView soundView;
        View contentView;

        public DialogueHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.item_key);
            valueView = (TextView) itemView.findViewById(R.id.item_value);
            soundView = (HornLoadingWrapperView) itemView.findViewById(R.id.item_sound);
            contentView = itemView.findViewById(R.id.video_rec_item);
        }
    }
}
